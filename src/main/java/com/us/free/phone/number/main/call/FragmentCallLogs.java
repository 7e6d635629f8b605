/*
 * Call log tab that lists past calls and opens search, dialer, detail and phone setup screens.
 * onCreateView binds the views and wraps callLogs in an adapter. onResume refreshes the credits
 * view, fetching points again once after a call ends, and starts a background reload that refills
 * callLogs in place. Results for detail (4001) or search (4002) either reload the list or ask the
 * host to switch tabs. The host activity must implement ResultCallback, which onAttach checks.
 */
package com.us.free.phone.number.main.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.BaseDialogFragment;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.bean.MsgBean;
import com.free.base.view.MsgAlertView;
import com.free.base.view.roundedimageview.RoundedImageView;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.ResultCallback;
import com.us.free.phone.number.main.search.SearchActivity;
import com.us.free.phone.number.main.settings.SetPhoneActivity;
import com.us.free.phone.number.view.TopToolBar;
import com.us.free.phone.number.view.TotalCreditsView;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import logging.Logger;
import callback.PointsCallback;
import analytics.Analytics;
import popup.PopupHelper;

import org.pjsip.pjsua2.app.R;

import toast.ToastUtils;

public class FragmentCallLogs extends BaseDialogFragment {

	@BindView(R.id.tool_bar)
	protected TopToolBar callsToolBar;
	@BindView(R.id.content_wrapper)
	protected ViewGroup contentWrapper;
	@BindView(R.id.root_view)
	protected FrameLayout rootView;
	@BindView(R.id.calls_recycler_view)
	protected RecyclerView recyclerView;
	@BindView(R.id.iv_avatar)
	protected RoundedImageView ivAvatar;
	@BindView(R.id.msg_alert_view)
	protected MsgAlertView msgAlertView;

	private CallLogInfoAdapter callLogAdapter;
	/**
	 * The adapter's own list, changed in place so the adapter keeps seeing it.
	 */
	private List<CallLogInfo> callLogs = new ArrayList<>();

	/**
	 * Set in onAttach and cleared in onDetach, so every use checks it for null.
	 */
	private ResultCallback listener;

	public FragmentCallLogs() {
	}

	private void openCallLogDetail(CallLogInfo info) {
		Intent intent = new Intent(getContext(), CallLogDetailActivity.class);
		intent.putExtra("key_call_log", info);
		// The fragment's startActivityForResult sends the result back to this fragment's
		// onActivityResult.
		startActivityForResult(intent, 4001);
	}

	private void openDialer(View view) {
		// DialActivity opens only after the 300 ms popup animation ends.
		PopupHelper.from(getActivity(), view).setDuration(300).setBackgroundColor(R.color.colorPrimary).setListener(new PopupHelper.PopupCallback() {
			@Override
			public void onAnimationEnd() {
				DialActivity.start(getContext());
			}
		});
	}

	/**
	 * Acts only when the stored message type is "alert". The activity starts SetPhoneActivity, so
	 * result 9000 goes to the activity and not this fragment.
	 */
	public void promptPhoneNumberSetup() {
		MsgBean msgBean = AppPrefs.getMsgBean();
		Activity activity = getActivity();
		if (activity != null && msgBean != null && TextUtils.equals(msgBean.getType(), "alert")) {
			Intent intent = new Intent(activity, SetPhoneActivity.class);
			activity.startActivityForResult(intent, 9000);
			Analytics.logEvent("PhoneNo_Set", "PhoneNo_Setted", "home");
		}
	}

	public void loadCallLogs() {
		LoadCallLogsTask task = new LoadCallLogsTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK reloads the list. Code 5001 with data switches the host to the tab in the
		// extra, and to tab 2 when the extra is absent.
		if (requestCode == 4001 || requestCode == 4002) {
			if (resultCode == Activity.RESULT_OK) {
				loadCallLogs();
			} else if (resultCode == 5001) {
				if (data != null && listener != null) {
					int index = data.getIntExtra("key_switch_main_tab_index", 2);
					listener.switchToTab(index);
				}
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof ResultCallback) {
			this.listener = (ResultCallback) context;
		} else {
			// Any host without ResultCallback fails here on attach.
			throw new RuntimeException(context.toString() + " must implement ResultCallback");
		}
	}

	@OnClick({R.id.iv_avatar, R.id.iv_search, R.id.msg_alert_view, R.id.tv_dial})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_avatar:
				if (listener != null) {
					listener.openDrawer();
				}
				break;
			case R.id.iv_search:
				PopupHelper.from(getActivity(), view).setDuration(300).setBackgroundColor(R.color.colorPrimary).setListener(new PopupHelper.PopupCallback() {
					@Override
					public void onAnimationEnd() {
						Context context = getContext();
						// The fragment may be detached during the 300 ms animation, so it checks
						// before starting the activity.
						if (!isAdded() || context == null) {
							return;
						}

						Intent intent = new Intent(context, SearchActivity.class);
						startActivityForResult(intent, 4002);
					}
				});
				break;
			case R.id.msg_alert_view:
				promptPhoneNumberSetup();
				break;
			case R.id.tv_dial:
				openDialer(view);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are only logged.
		if (getArguments() != null) {
			Logger.debug("arguments = " + getArguments());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_logs, container, false);
		ButterKnife.bind(this, view);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		callLogAdapter = new CallLogInfoAdapter(callLogs);
		callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				try {
					CallLogBean bean = callLogs.get(position).getLatestCallLog();
					// A log with no latest call is skipped.
					if (bean != null) {
						PhoneNumberHelper.showCallInfoWithListener((AppCompatActivity) getActivity(), null, bean.getFormatE164Number(), bean.getCountryCode(), FragmentCallLogs.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		callLogAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				try {
					CallLogOperationDialog.show(getActivity(), callLogs.get(position))
							.setListener(new CallLogOperationDialog.OperationCallback() {
								@Override
								public void onDetailClick(CallLogInfo info) {
									openCallLogDetail(info);
								}

								@Override
								public void onCallClick() {
									ToastUtils.showToastRes(requireActivity(), R.string.call);
								}

								@Override
								public void onDeleteClick() {
									ToastUtils.showToastText(requireActivity(), "delete success");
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
				return true;
			}
		});
		callLogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.iv_more) {
					CallLogInfo info = callLogs.get(position);
					if (info != null) {
						openCallLogDetail(info);
					}
				}
			}
		});
		// The adapter is bound before setEmptyView, because the layout-id form inflates the empty
		// view against the bound RecyclerView.
		callLogAdapter.bindToRecyclerView(recyclerView);
		callLogAdapter.setEmptyView(R.layout.layout_call_empty_view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// after a finished call the credits are fetched again before the toolbar refreshes
		if (IncomingCallActivity.callEnded) {
			IncomingCallActivity.callEnded = false;
			MainActivity.fetchTotalPoints(new PointsCallback() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onSuccess() {
					TotalCreditsView totalCreditsView = callsToolBar.findViewById(R.id.tv_credits);
					totalCreditsView.updateCreditsView();
				}
			});
		} else {
			TotalCreditsView totalCreditsView = callsToolBar.findViewById(R.id.tv_credits);
			totalCreditsView.updateCreditsView();
		}
		// The reload runs in both branches, without waiting for the points fetch.
		loadCallLogs();
	}

	@SuppressLint("StaticFieldLeak")
	private class LoadCallLogsTask extends AsyncTask<Void, Void, List<CallLogInfo>> {

		@Override
		protected List<CallLogInfo> doInBackground(Void... voids) {
			return CallLogQuery.queryAllCallLogs();
		}

		@Override
		protected void onPostExecute(List<CallLogInfo> callLogInfoList) {
			super.onPostExecute(callLogInfoList);
			// The fragment may have detached while the query ran in the background, so late
			// results are dropped.
			if (!isAdded() || callLogInfoList == null) return;
			if (callLogAdapter != null) {
				try {
					// The adapter sees the list empty before the new entries are added.
					callLogs.clear();
					callLogAdapter.notifyDataSetChanged();
					callLogs.addAll(callLogInfoList);
					callLogAdapter.notifyDataSetChanged();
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
