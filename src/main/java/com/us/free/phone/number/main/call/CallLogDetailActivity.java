/*
 * Shows one grouped call-log entry passed in the launching Intent under "key_call_log": a header
 * built from the latest call, a list of every call in the group, and an ad fragment. A tap on the
 * contact area opens the matching contact's detail screen for a result. A tap on the dial or call
 * button hands the latest call's E.164 number to PhoneNumberHelper. The toolbar's more button
 * opens a bottom sheet whose delete removes the whole group. Results go back to the caller:
 * RESULT_OK after a delete, or result code 5001 with a tab index when the contact screen asks to
 * switch tabs.
 */
package com.us.free.phone.number.main.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.BaseDialogActivity;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.FragmentUtils;
import com.free.base.view.ActivityTopToolBar;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.contacts.ContactDetailActivity;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.PhoneContact;
import com.us.free.phone.number.model.DataManager;
import ads.AdManager;
import adconfig.AdConfigHelper;
import toast.ToastUtils;
import utils.CountryFlags;

import java.util.List;

public class CallLogDetailActivity extends BaseDialogActivity {

    @BindView(R.id.rv_call_log)
    protected RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    protected ActivityTopToolBar activityTopToolBar;

    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;

    @BindView(R.id.tv_call_number)
    protected TextView tvContactPhoneNumber;

    @BindView(R.id.iv_contact_country_flag)
    protected ImageView ivContactCountryFlag;

    @BindView(R.id.tv_call_country)
    protected TextView tvContactCountry;

    @BindView(R.id.btn_open_contact)
    protected ImageButton openContactBtn;

    /**
     * Read from the Intent in initViews; openContact, callNumber and deleteCallLog all read it, so
     * they rely on initViews having got past its early finish.
     */
    private CallLogInfo callLogInfo;

    private CallLogDetailAdapter adapter;

    public CallLogDetailActivity() {
        super(R.layout.activity_call_log_detail);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        activityTopToolBar.setToolbarTitle(R.string.call_log_detail_title);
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
        // Without the parcelable extra there is nothing to show, so the screen closes; the toolbar
        // listeners above are already set, and the return skips every step below that would
        // dereference callLogInfo.
        if (getIntent() == null || getIntent().getParcelableExtra("key_call_log") == null) {
            finish();
            return;
        }

        callLogInfo = getIntent().getParcelableExtra("key_call_log");
        CallLogBean callLogBean = callLogInfo.getLatestCallLog();

        tvContactName.setText(callLogBean.getName());
        tvContactPhoneNumber.setText(callLogBean.getFormatNumber());
        // The flag and the geo/carrier line are filled only when PhoneNumberHelper derives a
        // region code from the E.164 form; otherwise this code leaves both views untouched.
        String countryCode = PhoneNumberHelper.getRegionCode(callLogBean.getFormatE164Number());
        if (!TextUtils.isEmpty(countryCode)) {
            ivContactCountryFlag.setImageBitmap(CountryFlags.getFlagBitmap(countryCode));
            tvContactCountry.setText(DataManager.getGeoAndCarrier(callLogBean.getFormatE164Number()));
        }

        List<CallLogBean> list = callLogInfo.getCallLogs();
        adapter = new CallLogDetailAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // This code only ever makes the open-contact button visible, when a saved contact matches
        // the latest call's raw number; openContact repeats the same lookup on tap.
        PhoneContact phoneContact = ContactManager.getInstance().findContactByNumber(callLogBean.getNumber());
        if (phoneContact != null) {
            openContactBtn.setVisibility(View.VISIBLE);
        }

        int adStyle = AdManager.getInstance().getAdStyle();
        FragmentUtils.addFragment(getSupportFragmentManager(), AdConfigHelper.createAdFragment(adStyle, 1, "voip_close", 1), R.id.ad_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the contact screen (request 3001, started in openContact) that
        // carries result 5001 is acted on; a missing tab index defaults to 2.
        if (requestCode == 3001 && resultCode == 5001 && data != null) {
            switchToTab(data.getIntExtra("key_switch_main_tab_index", 2));
        }
    }

    /**
     * Sends the tab index back with the same result code 5001 and closes, so a tab switch
     * requested by a screen above this one passes through to the caller.
     */
    protected void switchToTab(int index) {
        Intent intent = new Intent();
        intent.putExtra("key_switch_main_tab_index", index);
        setResult(5001, intent);
        finish();
    }

    @OnClick({R.id.layout_contact_info, R.id.btn_dial, R.id.btn_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_contact_info:
                openContact();
                break;
            case R.id.btn_dial:
            case R.id.btn_call:
                callNumber();
                break;
        }
    }

    private void openContact() {
        CallLogBean callLogBean = callLogInfo.getLatestCallLog();
        PhoneContact phoneContact = ContactManager.getInstance().findContactByNumber(callLogBean.getNumber());
        // With no matching contact the tap does nothing.
        if (phoneContact != null) {
            Intent intent = new Intent(this, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_contact", phoneContact);
            intent.putExtras(bundle);
            // Started for a result so onActivityResult can relay a tab switch.
            startActivityForResult(intent, 3001);
        }
    }

    private void callNumber() {
        CallLogBean callLogBean = callLogInfo.getLatestCallLog();
        // Does nothing when the group has no latest call; this activity is passed both as the
        // context and as the last argument.
        if (callLogBean != null) {
            PhoneNumberHelper.showCallInfoWithListener(this, null, callLogBean.getFormatE164Number(), null, this);
        }
    }

    private void showMoreMenu() {
        // No target fragment is passed; the callback set below is the only link from the sheet
        // back to this screen.
        CallLogDetailBottomSheet bottomSheet = CallLogDetailBottomSheet.newInstance(null);
        bottomSheet.setCallback(new CallLogDetailBottomSheet.SheetCallback() {
            @Override
            public void onDismiss() {
                // Closing the sheet changes nothing on this screen; a delete finishes it.
            }

            @Override
            public void onDelete() {
                deleteCallLog();
            }
        });
        bottomSheet.show(getSupportFragmentManager(), CallLogDetailBottomSheet.TAG);
    }

    private void deleteCallLog() {
        // Removes every call in the group, not only the latest, then reports RESULT_OK so the
        // caller can refresh before this screen closes.
        DataManager.removeCallRecord(callLogInfo.getCallLogs());
        ToastUtils.show(this, "delete success");
        setResult(RESULT_OK);
        finish();
    }

}
