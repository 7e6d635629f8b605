/*
 * A bottom-sheet menu for the contact detail screen with cancel, edit, add-to-home-screen, share
 * and delete items. onCreateDialog builds the dialog itself and binds the items to onClick, which
 * tells them apart by view id. Actions go to an ActionListener set by the host through
 * setListener. Every handled item then closes the sheet through closeSheet, which reports
 * onDismiss before dismissing.
 */
package com.us.free.phone.number.main.contacts;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.us.free.phone.number.R;

import toast.ToastUtils;

public class ContactDetailBottomSheet extends BottomSheetDialogFragment implements
    View.OnClickListener {

  /**
   * The host activity uses this as the fragment tag when it shows the sheet.
   */
  public static final String TAG = ContactDetailBottomSheet.class.getSimpleName();

  private ActionListener listener;
  private BottomSheetDialog dialog;

  private void closeSheet() {
    // Tells the listener before dismissing, so the host refreshes after every handled item; this
    // step is skipped silently when no listener is set.
    if (null != listener) {
      listener.onDismiss();
    }
    dismiss();
  }

  public static ContactDetailBottomSheet newInstance(Fragment target) {
    ContactDetailBottomSheet fragment = new ContactDetailBottomSheet();
    // The arguments bundle is empty. A non-null target is attached with request code 0.
    Bundle args = new Bundle();
    fragment.setArguments(args);
    if (target != null) {
      fragment.setTargetFragment(target, 0);
    }
    return fragment;
  }

  private void notifyShare() {
    if (null != listener) {
      listener.onShare();
    }
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  @OnClick({R.id.tvCancel, R.id.tvEditContactPeople, R.id.tvHomeScreen, R.id.tvShare, R.id.tvDelete})
  @Override
  public void onClick(View v) {
    // Each of the five listed ids closes the sheet; only an unlisted id leaves it open.
    boolean isNeedCloseSheet = true;
    switch (v.getId()) {
      case R.id.tvHomeScreen:
        // This item only shows a toast.
        ToastUtils.showText(requireActivity(), "add home screen");
        break;
      case R.id.tvShare:
        notifyShare();
        break;
      case R.id.tvEditContactPeople:
        if (null != listener) {
          listener.onEdit();
        }
        break;
      case R.id.tvDelete:
        if (null != listener) {
          listener.onDelete();
        }
        break;
      case R.id.tvCancel:
        break;
      default:
        isNeedCloseSheet = false;
        break;
    }

    if (isNeedCloseSheet) {
      closeSheet();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The content is set on the dialog rather than returned from a fragment view, so the views are
    // bound against the dialog.
    dialog = new BottomSheetDialog(getActivity());
    dialog.setContentView(R.layout.contact_more_menu_bottom_sheet);
    ButterKnife.bind(this, dialog);

    return dialog;
  }

  public interface ActionListener {
    void onShare();

    void onEdit();

    void onDelete();

    void onDismiss();
  }
}
