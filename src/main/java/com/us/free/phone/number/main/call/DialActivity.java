/*
 * Dialer screen that filters the call log by typed digits and opens a call sheet for the number
 * being dialed. Edits to the address field run filterCallLogs, which rebuilds visibleCallLogs from
 * allCallLogs in place. The call button, and fillPendingNumber, call onCallButtonClick, which
 * joins the calling-code label text with the typed digits and passes the result to showCallInfo.
 * Picking a country (request 2018) writes it to AppPrefs and redraws the country row. onResume
 * redraws the country row, handles any pending number and starts a background reload, and each
 * reload re-applies the current filter.
 */
package com.us.free.phone.number.main.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.BaseDialogActivity;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.bean.DialPlan;
import com.free.base.country.CountryListActivity;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.view.AddressText;
import com.free.base.view.CallButton;
import com.free.base.view.NumberPad;

import java.util.ArrayList;
import java.util.List;

import utils.CountryFlags;
import app.prefs.AppPrefs;
import logging.Logger;

import org.pjsip.pjsua2.app.R;

import toast.ToastUtils;

/**
 * The activity is its own CallButtonListener and is also handed as the callback to
 * CallInfoBottomSheet and PhoneNumberHelper, so those paths come back through onCallButtonClick.
 */
public class DialActivity extends BaseDialogActivity implements CallButton.CallButtonListener {

	private Unbinder unbinder;

	@BindView(R.id.address_text)
	protected AddressText addressText;
	@BindView(R.id.call_button)
	protected CallButton callButton;
	@BindView(R.id.number_pad)
	protected NumberPad numberPad;
	@BindView(R.id.layout_number_pad_controls)
	protected ViewGroup numberPadControls;
	@BindView(R.id.number_pad_layout)
	protected FrameLayout numberPadLayout;
	@BindView(R.id.tv_calling_code)
	protected TextView tvCallingCode;
	@BindView(R.id.tv_country_title)
	protected TextView tvCountryTitle;

	@BindView(R.id.calls_recycler_view)
	protected RecyclerView recyclerView;

	/**
	 * Only the show branch of toggleNumberPad reads this flag, to skip a repeat transition; hiding
	 * always runs its transition.
	 */
	private boolean numberPadVisible;
	/**
	 * onResume passes this to fillPendingNumber, which resets it to null after any dial attempt.
	 */
	private String pendingNumber;
	private CallInfoBottomSheet callInfoSheet;

	private CallLogInfoAdapter callLogAdapter;

	/**
	 * Full result of the latest reload; filterCallLogs only reads it and never changes it.
	 */
	private List<CallLogInfo> allCallLogs = new ArrayList<>();
	/**
	 * The adapter was built on this exact list, so it is changed in place with clear and add;
	 * assigning a new list would cut it off from the adapter.
	 */
	private List<CallLogInfo> visibleCallLogs = new ArrayList<>();

	public DialActivity() {
		super(R.layout.activity_dial);
	}

	/**
	 * Each edit refilters, including the clearAddress in refreshCountryInfo and the setAddress in
	 * fillPendingNumber.
	 */
	private void addAddressTextListener() {
		addressText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				filterCallLogs(editable.toString().trim());
			}
		});
	}

	/**
	 * Keeps entries whose latest call number contains the digits of the keyword; for example, "+1
	 * (555)" becomes "1555" and keeps "+15551234". A keyword with no digits becomes "", which
	 * every non-null number contains.
	 */
	private void filterCallLogs(String keyword) {
		recyclerView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(keyword)) {
			// match on digits only
			keyword = keyword.replaceAll("[^0-9]", "");
			callLogAdapter.setKeyword(keyword);
			visibleCallLogs.clear();
			for (CallLogInfo info : allCallLogs) {
				CallLogBean bean = info.getLatestCallLog();
				// While a keyword is set, entries with no latest call or no number are dropped,
				// although the empty-keyword branch shows them.
				if (bean == null || bean.getNumber() == null) {
					continue;
				}
				if (bean.getNumber().contains(keyword)) {
					visibleCallLogs.add(info);
				}
			}
		} else {
			callLogAdapter.setKeyword(null);
			visibleCallLogs.clear();
			visibleCallLogs.addAll(allCallLogs);
		}
		// A full refresh is needed because the list was rebuilt, not edited item by item.
		callLogAdapter.notifyDataSetChanged();
	}

	/**
	 * Request 4001 comes back to onActivityResult, which only acts on 2018.
	 */
	private void openCallLogDetail(CallLogInfo info) {
		Intent intent = new Intent(this, CallLogDetailActivity.class);
		intent.putExtra("key_call_log", info);
		startActivityForResult(intent, 4001);
	}

	/**
	 * The checks run in order: number validity, then network, then account lock. The first one
	 * that fails shows its message and ends the method. Any exception, including one from the
	 * dial-plan lookup, is printed and not passed on.
	 */
	private void showCallInfo(String number) {
		Logger.debug("number = " + number);

		try {
			if (!PhoneNumberHelper.isValidNumber(number)) {
				showWrongNumberDialog();
				return;
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				showNetworkUnreachableDialog();
				return;
			}
			if (AppPrefs.isLocked()) {
				ToastUtils.showMessageRes(this, R.string.account_locked);
				return;
			}

			if (!TextUtils.isEmpty(number)) {
				String countryCode = AppPrefs.getDefaultDialPlan().getCountryCode();
				callInfoSheet = CallInfoBottomSheet.newInstance(number, countryCode, null);
				callInfoSheet.setCallback(this);
				callInfoSheet.show(getSupportFragmentManager(), CallInfoBottomSheet.TAG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the address also resets the filter through the text watcher.
	 */
	private void refreshCountryInfo() {
		DialPlan dialPlan = AppPrefs.getDefaultDialPlan();
		addressText.clearAddress();
		if (dialPlan != null) {
			tvCountryTitle.setText(dialPlan.getCountryName());

			Bitmap bitmap = CountryFlags.getFlagBitmap(dialPlan.getCountryCode());
			Drawable start = new BitmapDrawable(getResources(), bitmap);
			// setCompoundDrawables draws each drawable at its current bounds, so both need bounds
			// set first or they take no space.
			start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());

			Drawable end = getResources().getDrawable(R.drawable.ic_arrow_down);
			end.setBounds(0, 0, end.getMinimumWidth(), end.getMinimumHeight());

			tvCountryTitle.setCompoundDrawables(start, null, end, null);
			// onCallButtonClick reads this label text back as the number prefix, so the label's
			// format becomes part of the number being dialed.
			tvCallingCode.setText(getString(R.string.label_calling_code, dialPlan.getCountryCallingCode()));
		}
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, DialActivity.class));
	}

	/**
	 * AppPrefs is written before refreshCountryInfo runs, because that method reads the default
	 * dial plan back from AppPrefs.
	 */
	private void applyCountryResult(Bundle bundle) {
		Logger.info("update home dial plan");
		String countryCode = bundle.getString("key_country_code");
		AppPrefs.setHomeDefaultCountryCode(countryCode);
		AppPrefs.getInstance().setDialPlan(PhoneNumberHelper.findDialPlan(countryCode));
		refreshCountryInfo();
	}

	/**
	 * Each call starts its own task on the shared pool, so reloads can overlap; each one that
	 * finishes replaces the lists in turn.
	 */
	public void loadCallLogs() {
		LoadCallLogsTask task = new LoadCallLogsTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A non-empty number is put into the field, which refilters the list, and then dialed at once;
	 * empty or null only clears the field.
	 */
	public void fillPendingNumber(String number) {
		pendingNumber = number;
		if (!TextUtils.isEmpty(number)) {
			addressText.setAddress(pendingNumber);
			onCallButtonClick();
		}
		pendingNumber = null;
	}

	public void toggleNumberPad(boolean visible) {
		if (visible) {
			if (numberPadVisible) return;
			numberPadVisible = true;
			// Starting the delayed transition before the visibility change makes numberPadLayout
			// animate that change.
			TransitionManager.beginDelayedTransition(numberPadLayout);
			numberPad.setVisibility(View.VISIBLE);
		} else {
			numberPadVisible = false;
			TransitionManager.beginDelayedTransition(numberPadLayout);
			numberPad.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCallButtonClick() {
		// The label text is added to the front exactly as it stands, with the typed part trimmed.
		String callingCode = tvCallingCode.getText().toString();
		String number = addressText.getText().toString().trim();
		showCallInfo(callingCode + number);
	}

	/**
	 * Binding has to come first, because every view field used below is null until then. Tapping
	 * the address opens the pad and dragging the list hides it.
	 */
	@Override
	protected void initViews() {
		unbinder = ButterKnife.bind(this);

		numberPadControls.setVisibility(View.VISIBLE);
		numberPad.setAddressWidget(addressText);
		numberPad.setCallingCodeWidget(tvCallingCode);
		addressText.setAddressTextListener(new AddressText.AddressListener() {
			@Override
			public void onAddressTap() {
				toggleNumberPad(true);
			}
		});

		addAddressTextListener();
		callButton.setCallButtonListener(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					toggleNumberPad(false);
				}
			}
		});

		// Click positions index visibleCallLogs, the list this adapter holds.
		callLogAdapter = new CallLogInfoAdapter(visibleCallLogs);
		callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				try {
					CallLogBean bean = visibleCallLogs.get(position).getLatestCallLog();
					// Dials the log's own E.164 number and country code, not the current dial
					// plan.
					PhoneNumberHelper.showCallInfoWithListener(DialActivity.this, null, bean.getFormatE164Number(), bean.getCountryCode(), DialActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		callLogAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				try {
					CallLogOperationDialog.show(DialActivity.this, visibleCallLogs.get(position))
							.setListener(new CallLogOperationDialog.OperationCallback() {
								@Override
								public void onDetailClick(CallLogInfo info) {
									openCallLogDetail(info);
								}

								@Override
								public void onCallClick() {
									ToastUtils.showToastRes(DialActivity.this, R.string.call);
								}

								@Override
								public void onDeleteClick() {
									ToastUtils.showToastText(DialActivity.this, "delete success");
								}

								@Override
								public void onDismiss() {
									// The list reloads each time the operations dialog is
									// dismissed.
									loadCallLogs();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true consumes the long press.
				return true;
			}
		});

		callLogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				int id = view.getId();
				if (id == R.id.iv_more) {
					CallLogInfo info = visibleCallLogs.get(position);
					if (info != null) {
						openCallLogDetail(info);
					}
				}
			}
		});

		recyclerView.setAdapter(callLogAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult requestCode = " + requestCode);

		// A country is applied only when request 2018 returns RESULT_OK with extras.
		if (requestCode == 2018 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				applyCountryResult(data.getExtras());
			}
		}
	}

	@OnClick({R.id.tv_calling_code, R.id.tv_country_title, R.id.iv_close})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.tv_calling_code:
			case R.id.tv_country_title:
				// Both country views open the same picker, and its result arrives under 2018.
				startActivityForResult(new Intent(this, CountryListActivity.class), 2018);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbinder is null if initViews never ran.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The country row is refreshed first; its clearAddress refilters the current list before
		// the reload starts.
		refreshCountryInfo();
		fillPendingNumber(pendingNumber);
		loadCallLogs();
	}

	/**
	 * The inner task holds a reference to the activity until it finishes.
	 */
	@SuppressLint("StaticFieldLeak")
	private class LoadCallLogsTask extends AsyncTask<Void, Void, List<CallLogInfo>> {

		@Override
		protected List<CallLogInfo> doInBackground(Void... voids) {
			return CallLogQuery.queryAllCallLogs();
		}

		@Override
		protected void onPostExecute(List<CallLogInfo> callLogInfoList) {
			super.onPostExecute(callLogInfoList);
			if (callLogInfoList == null) return;
			if (callLogAdapter != null) {
				try {
					// The visible list is refilled from the new full list through the typed
					// filter, which also sets the adapter keyword.
					visibleCallLogs.clear();
					// The adapter is told the list is empty before the new data goes in.
					callLogAdapter.notifyDataSetChanged();

					allCallLogs.clear();
					allCallLogs.addAll(callLogInfoList);

					filterCallLogs(addressText.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
