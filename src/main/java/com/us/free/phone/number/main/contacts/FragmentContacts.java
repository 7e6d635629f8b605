/*
 * Shows the device contacts as a sectioned list with a star group, A to Z letter groups and a
 * trailing "#" group, and handles buttons, item taps and a letter side bar. Contacts come from the
 * ContactManager singleton: refresh() starts a fetch, and the manager calls onContactsUpdated,
 * which rebuilds the shared sections list through buildSections and has the adapter redraw. The
 * fragment registers as listener in onCreateView and unregisters in onDestroyView, so updates only
 * reach it while its views exist. The host context must implement ResultCallback, which is used to
 * open the drawer and to switch tabs when a child screen asks.
 */
package com.us.free.phone.number.main.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.BaseDialogFragment;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.PermissionUtils;
import com.free.base.invite.InviteCenterActivity;
import com.free.base.view.SideBar;
import com.us.free.phone.number.main.ResultCallback;
import com.us.free.phone.number.main.search.SearchActivity;
import com.us.free.phone.number.view.ContactTopToolBar;
import com.us.free.phone.number.view.TotalCreditsView;

import analytics.Analytics;
import animation.TransitionAnimator;
import listener.ContactsUpdateListener;
import logging.Logger;
import text.AppLogger;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pjsip.pjsua2.app.R;

public class FragmentContacts extends BaseDialogFragment implements ContactsUpdateListener {
	
	@BindView(R.id.ll_contact_list)
	protected FrameLayout contactListLayout;
	
	@BindView(R.id.ll_no_contact_permission)
	protected FrameLayout noContactPermissionLayout;
	
	@BindView(R.id.rv_contact)
	protected RecyclerView recyclerView;
	
	@BindView(R.id.tv_index_tips)
	protected TextView tvIndexTips;
	
	@BindView(R.id.sidebar)
	protected SideBar sideBar;
	
	@BindView(R.id.ctt_bar)
	protected ContactTopToolBar contactTopToolBar;
	
	@BindView(R.id.pb_contact_fetching)
	protected ProgressBar contactFetchInProgress;
	
	@BindView(R.id.tv_no_contact_tips)
	protected TextView tvNoContactTips;
	
	@BindView(R.id.tv_request_contacts_permission_tips)
	protected TextView tvRequestContactsPermissionTips;
	
	/**
	 * Backing list shared with sectionAdapter, which is built over this same instance; it is
	 * cleared and refilled in place so the adapter always sees the current rows and list positions
	 * equal adapter positions.
	 */
	private List<ContactsSection> sections = new ArrayList<>();
	private ContactsSectionAdapter sectionAdapter;
	
	private ResultCallback fragmentListener;
	
	/**
	 * Rebuilds sections from the manager's current contacts. Letter groups are sorted with
	 * SectionComparator, while the "#" group is gathered separately in otherSections and appended
	 * after sorting, so it stays at the end whatever the comparator does. On a null or empty list
	 * the sections stay empty and the no-contact tip shows.
	 */
	private void buildSections() {
		this.sections.clear();
		List<PhoneContact> contacts = ContactManager.getInstance().getContacts();
		List<ContactsSection> otherSections = new ArrayList<>();

		if (contacts == null || contacts.isEmpty()) {
			tvNoContactTips.setVisibility(View.VISIBLE);
			return;
		}
		
		tvNoContactTips.setVisibility(View.GONE);

		// 准备 星标联系人的 数据
		// The star header is always added, even when no contact is starred. Starred contacts
		// appear here and again under their letter below.
		ContactsSection starSection = new ContactsSection(true, "★");
		starSection.setSortLetters("*");
		this.sections.add(starSection);
		for (PhoneContact starredContact : contacts) {
			if (starredContact.getStarred() == 1) {
				ContactsSection section = new ContactsSection(starredContact);
				section.setSortLetters("*");
				this.sections.add(section);
			}
		}
		
		// 准备 A-Z的 数据
		for (PhoneContact contact : contacts) {
			// A contact whose name conversion or grouping throws is logged and left out, because
			// the row is only added after its letter is worked out.
			ContactsSection section = new ContactsSection(contact);
			try {
				// Uses the first character of the converted full name, upper-cased. A contact
				// without a name goes to the "#" group.
				String convertedName = AppLogger.getInstance().convert(contact.getFullName());
				String sortLetter = convertedName.isEmpty() ? "#" : convertedName.substring(0,1).toUpperCase();
				// Example: a converted name starting with "m" gives "M" and joins the M group; one
				// starting with a digit or symbol is not a letter and lands in "#". A group header
				// is added only when hasHeader does not yet report one for that letter.
				if (sortLetter.matches("[A-Z]")) {
					section.setSortLetters(sortLetter.toUpperCase());
					if (!ContactsSectionAdapter.hasHeader(this.sections, sortLetter)) {
						ContactsSection sectionHeader = new ContactsSection(true, sortLetter);
						sectionHeader.setSortLetters(sortLetter.toUpperCase());
						this.sections.add(sectionHeader);
					}
					this.sections.add(section);
				} else {
					section.setSortLetters("#");
					if (!ContactsSectionAdapter.hasHeader(otherSections, "#")) {
						ContactsSection sectionHeader = new ContactsSection(true, "#");
						sectionHeader.setSortLetters("#");
						otherSections.add(sectionHeader);
					}
					otherSections.add(section);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Sorting runs before the "#" group is added, so that group is never mixed into the letter
		// order.
		Collections.sort(this.sections, new SectionComparator());
		this.sections.addAll(otherSections);
    }
	
	/**
	 * The null check covers a call made before onCreateView has built the adapter; the data is
	 * rebuilt either way.
	 */
	private void refreshList() {
		Logger.d("刷新联系人列表...");
		buildSections();
		if (this.sectionAdapter != null) {
			this.sectionAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called by ContactManager after a fetch; isAdded skips the work once the fragment is
	 * detached, and hiding the progress bar ends the spinner that refresh() showed.
	 */
	@Override
	public void onContactsUpdated() {
		Logger.d("onContactsUpdated...");
		if (isAdded()) {
            contactFetchInProgress.setVisibility(View.GONE);
            refreshList();
        }
		
	}
	
	/**
	 * Starts a new fetch: hides the permission and empty tips and shows the spinner, which stays
	 * until onContactsUpdated runs.
	 */
	public void refresh() {
		Logger.d("refresh");
		noContactPermissionLayout.setVisibility(View.GONE);
		tvNoContactTips.setVisibility(View.GONE);
		contactFetchInProgress.setVisibility(View.VISIBLE);
		ContactManager.getInstance().fetchContacts();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("FragmentContacts requestCode = " + requestCode 
				+ " resultCode = " + resultCode + " data = " + data);
		// 3001 comes back from the contact detail screen and 4002 from search, both started in
		// this class. RESULT_OK reloads the list; result code 5001 carries the tab index to switch
		// to, defaulting to 2 when the extra is absent.
		if (requestCode == 3001
				|| requestCode == 3002
				|| requestCode == 4002) {
			if (resultCode == Activity.RESULT_OK) {
				
				// 刷新本地联系人
				refreshList();
			} else if (resultCode == 5001 && data != null && this.fragmentListener != null) {
				
				int newTabIndex = data.getIntExtra("key_switch_main_tab_index", 2);
				this.fragmentListener.switchToTab(newTabIndex);
			}
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        // A host without ResultCallback fails here at attach time instead of on first use of the
        // listener.
        if (context instanceof ResultCallback) {
        	this.fragmentListener = (ResultCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ResultCallback");
        }
    }
	
	@OnClick({ R.id.btn_menu, 
		R.id.btn_nav_up, 
		R.id.btn_search,
		R.id.btn_add_contact, 
		R.id.btn_invite, 
		R.id.btn_contacts_permission })
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_menu:
				if (this.fragmentListener != null) {
					this.fragmentListener.openDrawer();
				}
			break;
			case R.id.btn_search:
				// The search screen opens only after the 300 ms reveal animation ends, and its
				// result returns to onActivityResult under 4002.
				TransitionAnimator.with(getActivity(), v)
					.duration(300L)
					.color(R.color.colorPrimary)
					.start(new TransitionAnimator.OnAnimationEndListener() {
						@Override
						public void onAnimationEnd() {
							Intent searchIntent = new Intent(getContext(), SearchActivity.class);
		                	startActivityForResult(searchIntent, 4002);
						}
					});
			break;
			case R.id.btn_invite:
				InviteCenterActivity.startActivity(getContext(), "contacts");
			break;
			case R.id.btn_add_contact:
				Analytics.logEvent("Contacts_Add");
				TransitionAnimator.with(getActivity(), v)
					.duration(300L)
					.color(R.color.colorPrimary)
					.start(new TransitionAnimator.OnAnimationEndListener() {
						@Override
						public void onAnimationEnd() {
							// If no app handles the insert intent, startActivity throws and the
							// user sees the unsupported-feature toast instead.
							try {
								Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
		    					intent.setType("vnd.android.cursor.dir/person");
		    					intent.setType("vnd.android.cursor.dir/contact");
		    					intent.setType("vnd.android.cursor.dir/raw_contact");
		    					intent.putExtra("phone", 1);
		    					startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.show(requireActivity(), R.string.tips_feature_unsupported);
							}
						}
					});
			break;
			case R.id.btn_contacts_permission:
				// ContactsPermissionHelper makes the request; the answer comes back through
				// onRequestPermissionsResult below.
				ContactsPermissionHelper.requestContacts(this);
			break;
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts_new, container, false);
        ButterKnife.bind(this, rootView);
        
        this.sectionAdapter = new ContactsSectionAdapter(this.sections);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.sectionAdapter);
        
        Spanned spanned = Html.fromHtml(getString(R.string.request_contacts_permission_tips, AppUtils.getAppName()));
        tvRequestContactsPermissionTips.setText(spanned);
        
        // Header rows are ignored; a contact row opens ContactDetailActivity with request code
        // 3001, so an OK result from there reloads the list.
        this.sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ContactsSection section = FragmentContacts.this.sections.get(position);
				if (!section.isHeader) {
					Intent intent = new Intent(getContext(), ContactDetailActivity.class);
					Bundle bundle = new Bundle();
					// The contact travels as a Serializable extra.
					bundle.putSerializable("key_contact", section.t);
					intent.putExtras(bundle);
                	FragmentContacts.this.startActivityForResult(intent, 3001);
				}
			}
		});
        
        sideBar.setTextView(this.tvIndexTips);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				// findSectionPosition gives -1 when the list has no header for the touched letter,
				// and then nothing scrolls. The offset call puts the header at the very top rather
				// than anywhere on screen.
				int sectionPosition = sectionAdapter.findSectionPosition(letter);
                if (sectionPosition != -1) {
                    recyclerView.scrollToPosition(sectionPosition);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(sectionPosition, 0);
                }
			}
		});
        
        TotalCreditsView totalCreditsView = this.contactTopToolBar.findViewById(R.id.btn_credits);
        totalCreditsView.updateCreditsView();
        
        ContactManager.getInstance().registerListener(this);
        
        // The first build shows whatever contacts the manager already holds, without waiting for a
        // new fetch.
        refreshList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerListener in onCreateView, so the manager stops calling into a
        // fragment whose views are gone.
        ContactManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host reference dropped, the click and result handlers, which null-check it, do
        // nothing after detach.
        this.fragmentListener = null;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	ContactsPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// When the permission is already granted, each resume goes through the helper again; the
		// credits view is refreshed on every resume as well as in onCreateView.
		if (PermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
			ContactsPermissionHelper.requestContacts(this);
		}
		
		TotalCreditsView totalCreditsView = this.contactTopToolBar.findViewById(R.id.btn_credits);
        totalCreditsView.updateCreditsView();
	}
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Only touches views when the fragment is attached and shown; the permission layout
    	// appears while READ_CONTACTS is missing and hides once it is granted.
    	if (isAdded() && isVisibleToUser) {
    		if (!PermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
    			this.noContactPermissionLayout.setVisibility(View.VISIBLE);
    		} else {
    			this.noContactPermissionLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
}
