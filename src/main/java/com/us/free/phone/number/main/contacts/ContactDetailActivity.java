/*
 * Shows one contact, which must arrive as the serializable extra "key_contact", and lets the user
 * star, call, share, edit or delete it. initViews binds the views, wires the toolbar, reads the
 * contact and then sets up the number list, star button and ad. onResume calls refreshContactView,
 * which re-reads the contact and refills the shared numbers list that both the list taps and the
 * call button index into. The toolbar's more button opens ContactDetailBottomSheet, whose listener
 * sends share, edit and delete here and calls refreshContactView when the sheet closes. A
 * confirmed delete sets RESULT_OK and finishes the activity.
 */
package com.us.free.phone.number.main.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.BaseDialogActivity;
import com.free.base.dialog.BaseDialog;
import com.free.base.dialog.MessageDialog;
import com.free.base.helper.util.FragmentUtils;
import com.free.base.view.ActivityTopToolBar;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.call.PhoneNumberHelper;

import adconfig.AdConfigHelper;
import ads.AdManager;
import logging.Logger;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailActivity extends BaseDialogActivity {

    @BindView(R.id.tvContactName)
    protected TextView tvContactName;

    @BindView(R.id.tvContactCompanyName)
    protected TextView tvContactCompanyName;

    @BindView(R.id.activity_top_tool_bar)
    protected ActivityTopToolBar activityTopToolBar;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.startButton)
    protected LikeButton starButton;

    private PhoneContact contact;
    /**
     * The same list object is handed to NumberListAdapter and is indexed by both click handlers,
     * so refreshContactView refills it in place rather than assigning a new list.
     */
    private List<String> numbers = new ArrayList<>();
    private NumberListAdapter numberAdapter;

    public ContactDetailActivity() {
        super(R.layout.activity_contact_detail);
    }

    private void refreshContactView() {
        Logger.d("刷新contact显示... isLike = " + contact.getStarred());

        // Refreshes before any field is read, so that changes made in the editor, by starring or
        // from the bottom sheet show up when the activity resumes or the sheet closes.
        contact.refresh();

        // The space is added only when the last name is non-empty: "Ann" and "Lee" give "Ann Lee",
        // while "Ann" and "" give "Ann".
        String name = "" + contact.getFirstName()
                + (TextUtils.isEmpty(contact.getLastName()) ? "" : " " + contact.getLastName());
        tvContactName.setText(name);

        // Starred is kept as an int, and only the value 1 turns the star on.
        boolean isLike = contact.getStarred() == 1;
        starButton.setLiked(isLike);

        tvContactCompanyName.setText(contact.getOrganization());

        List<String> phoneNumbers = contact.getNumbersOrAddresses();
        // When the contact returns null numbers, the previous entries stay in the list; the
        // adapter is notified in both cases.
        if (phoneNumbers != null) {
            numbers.clear();
            numbers.addAll(phoneNumbers);
        }

        numberAdapter.notifyDataSetChanged();
    }

    private void openEditor() {
        try {
            // Builds the contacts content URI from the contact's Android id and asks another app
            // to edit it.
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contact.getAndroidId()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtils.showMessage(this, R.string.toast_no_editor_app_found);
        }
    }

    private void showMoreMenu() {
        // A null target means the sheet sets no target fragment; it reports back only through the
        // listener set below.
        ContactDetailBottomSheet bottomSheet = ContactDetailBottomSheet.newInstance(null);
        bottomSheet.setListener(new ContactDetailBottomSheet.ActionListener() {
            @Override
            public void onShare() {
                ContactActions.shareContact(ContactDetailActivity.this);
            }

            @Override
            public void onEdit() {
                openEditor();
            }

            @Override
            public void onDelete() {
                showDeleteConfirm();
            }

            // The sheet calls this before it dismisses itself on every handled item, cancel and
            // delete included, so the view is refreshed after each action.
            @Override
            public void onDismiss() {
                refreshContactView();
            }
        });
        bottomSheet.show(getSupportFragmentManager(), ContactDetailBottomSheet.TAG);
    }

    public void showDeleteConfirm() {
        final BaseDialog dialog = new MessageDialog(this,
                getString(R.string.delete_contact_message, contact.getFullName()));
        // Cancel does nothing. OK deletes the contact and returns RESULT_OK so the caller can
        // reload its list.
        dialog.setDialogButtonListener(new BaseDialog.Listener() {
            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onOkClicked() {
                contact.delete();

                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    void starContact(boolean isStar) {
        // The guard makes a call before initViews has set contact do nothing.
        if (null != contact) {
            contact.starContact(isStar);
        }
    }

    @Override
    protected void initViews() {
        // Binding must come first, because every toolbar and view call below uses the bound
        // fields.
        ButterKnife.bind(this);

        activityTopToolBar.setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.color_3F5DF2));
        activityTopToolBar.setToolbarTitle(R.string.contact_details);
        activityTopToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activityTopToolBar.setMoreBtnVisibility(View.VISIBLE);
        activityTopToolBar.setOnMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        Intent intent = getIntent();
        // Finishes early, before the adapter, star listener or ad are set up, when the intent, its
        // extras or the contact extra is missing.
        if (null == intent || null == intent.getExtras() || null == intent.getExtras().getSerializable("key_contact")) {
            finish();
            return;
        }

        contact = (PhoneContact) intent.getExtras().getSerializable("key_contact");
        if (contact == null) {
            finish();
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        numberAdapter = new NumberListAdapter(numbers);
        recyclerView.setAdapter(numberAdapter);

        numberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String address = numbers.get(position);
                // Opens the call info only while the activity is resumed, so taps that arrive
                // while it is pausing are ignored.
                if (isResumed) {
                    PhoneNumberHelper.showCallInfoWithListener(ContactDetailActivity.this,
                            null, address, null, ContactDetailActivity.this);
                }
            }
        });

        starButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Both callbacks pass the button's current isLiked state, so starring and
                // unstarring take the same path.
                ContactActions.starContact(ContactDetailActivity.this, likeButton.isLiked());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                ContactActions.starContact(ContactDetailActivity.this, likeButton.isLiked());
            }
        });

        // The ad fragment is added last, so an activity that finished early above never adds it to
        // ad_container.
        int adId = AdManager.getInstance().getAdId();
        Fragment fragment = AdConfigHelper.createAdFragment(adId, 1, "voip_close", 1);
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.ad_container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContactView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed to ContactActions along with the request code.
        ContactActions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.call_button)
    public void onClick(View v) {
        // The call button always uses the first number and does nothing when the contact has none.
        if (null != numbers && !numbers.isEmpty()) {
            PhoneNumberHelper.showCallInfoWithListener(this, null, numbers.get(0), null, ContactDetailActivity.this);
        }
    }
}
