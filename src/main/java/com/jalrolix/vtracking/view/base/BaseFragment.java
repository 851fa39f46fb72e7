package com.jalrolix.vtracking.view.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.common.SpannableObject;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.control.RightHeaderMenuBar;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

/**
 * This is the base Fragment for all Fragment inherit.
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		OnEventControlListener {

	public boolean isFinished = false;
	GlobalBaseActivity activity;

	// Header
	private View header;
	private TextView tvTitle;
	private LinearLayout viewRoot;
	private RightHeaderMenuBar menuBar;

	/**
	 * Just use for receive broadcast event and send The Receiver Will override
	 * in children class has to receive that event
	 * 
	 * @param actionCode
	 * @param data
	 */
	public void sendBroadcast(int actionCode, Bundle data) {
		this.activity.sendBroadcast(actionCode, data);
	}

	/**
	 * The Receiver Will override in children class has to receive that event
	 * 
	 * @param actionCode
	 * @param data
	 */
	protected void receiveBroadcast(int actionCode, Bundle data) {

	}

	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView and again in onDestroy;
	 * the second unregister throws, and the catch absorbs it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundle.getInt returns 0 for a missing key, so a broadcast without a sender hash
			// reaches every fragment whose hashCode is not 0.
			int actionCode = intent.getExtras().getInt("vtracking.action");
			int code = intent.getExtras().getInt("vtracking.hashCode");
			// skip broadcasts sent by this fragment itself
			if (code != BaseFragment.this.hashCode()) {
				receiveBroadcast(actionCode, intent.getExtras());
			}
		}
	};

	public void removeFragmentFromBackStack() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Pops by class name, so this only works if the entry was added with the class name as its
		// back-stack name; INCLUSIVE also removes every entry above it.
		fm.popBackStack(this.getClass().getName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		ft.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a GlobalBaseActivity or attaching throws ClassCastException; the field
		// is set before super so later callbacks can use it.
		this.activity = (GlobalBaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_base_fragment, null, false);
		viewRoot = (LinearLayout) view.findViewById(R.id.llMain);
		viewRoot.addView(container);
		// Reset here and in onResume; only onDestroy sets it to true.
		isFinished = false;

		// touch outside of a focus edit text to hide keyboard
		if (container != null) {
			container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					GlobalUtil.forceHideKeyboard(activity);
					return false;
				}
			});
		}

		// add header to fragment
		initHeaderview();
		// initHeaderview needs viewRoot and activity, so it must run after viewRoot is found and
		// after onAttach.
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Any failure here is swallowed, leaving the fragment without broadcasts and with no
			// sign of it.
			IntentFilter filter = new IntentFilter("com.jalrolix.vtracking.BROADCAST");
			// Only senders holding the app's broadcast permission reach the receiver.
			activity.registerReceiver(receiver, filter,
					"com.jalrolix.vtracking.permission.C2D_MESSAGE", null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		isFinished = false;
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		try {
			this.getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		isFinished = true;
		try {
			this.getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	
	private void initHeaderview(){
		LayoutInflater lm = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = lm.inflate(R.layout.layout_fragment_header, null);
		// Index 0 keeps the header above any body view already added to viewRoot.
		viewRoot.addView(header, 0);//index 0 is header of fragment, contain header and body

		// text title of header screen
		tvTitle = (TextView) header.findViewById(R.id.tvTitle);

	}

	/**
	 * Set visible/invisible for header view of fragment
	 * 
	 * @param isVisible
	 */
	protected void setHeaderVisbile(boolean isVisible) {
		// Only hiding is handled: passing true leaves the current visibility unchanged.
		if (!isVisible && header != null) {
			header.setVisibility(View.GONE);
		}
	}

	/**
	 * Change the title text of header fragment
	 * 
	 * @param title
	 */
	protected void setTitleHeaderView(String title) {
		// Before onCreateView the title view does not exist and the call is silently ignored.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Change the title text of header fragment
	 * 
	 * @param title
	 */
	protected void setTitleHeaderView(SpannableObject title) {
		if (tvTitle != null) {
			tvTitle.setText(title.getSpan());
		}
	}

	protected void setTitleHeaderView(SpannableString title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Change the background of header fragment
	 * 
	 * @param iconRcsId
	 */
	protected void setHeaderBackground(int iconRcsId) {
		// No null check, so this must only be called after onCreateView has created the header.
		header.setBackgroundResource(iconRcsId);
	}
	
	//===============================MENU BAR========================================
	public void enableMenuBar(OnEventControlListener listener) {
		// Must run before any addMenuItem, focus, text or remove call, which all dereference
		// menuBar. A second call adds another bar, and later calls act only on the newest one.
		menuBar = new RightHeaderMenuBar(getActivity());
		menuBar.setOnEventControlListener(listener);

		LinearLayout llMenuBar = (LinearLayout) header
				.findViewById(R.id.ll_menubarfrag);
		llMenuBar.addView(menuBar);
	}
	
	/**
	 * Add menu item and use data such as a resource id
	 * 
	 * @param data
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 */
	public void addMenuItem(int data, int action) {
		menuBar.addMenuItem(data, action, 0);
	}

	/**
	 * Add menu item and use data such as a resource id
	 * 
	 * @param text
	 *            is String
	 * @param data
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 */
	public void addMenuItem(String text, int data, int action) {
		menuBar.addMenuItem(text, data, action, 0);
	}

	/**
	 * Add menu item and use data such as a resource id
	 * 
	 * @param text
	 *            is String
	 * @param data
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 * @param visiable
	 *            : Gone - visiable and inVisiable type: View.***
	 */
	public void addMenuItem(String text, int data, int action, int visiable) {
		menuBar.addMenuItem(text, data, action, visiable);
	}

	/**
	 * Add menu item and use data such as a resource id
	 * 
	 * @param text
	 *            is String
	 * @param color
	 *            is color of text type int, such as: Color.RED.
	 * @param data
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 * @param visiable
	 *            : Gone - visiable and inVisiable type: View.***
	 */
	public void addMenuItem(String text, int color, int data, int action,
			int visiable) {
		menuBar.addMenuItem(text, color, data, action, visiable, 0);
	}

	/**
	 * 
	 * Add menu item at index and use data such as a resource id
	 * 
	 * @param text
	 *            is String
	 * @param color
	 *            is color of text type int, such as: Color.RED.
	 * @param data
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 * @param visiable
	 *            : Gone - visiable and inVisiable type: View.***
	 * @param position
	 *            : index of menu type int, such as : 1,2,3
	 */
	public void addMenuItemAtIndex(String text, int color, int data,
			int action, int visiable, int position) {
		// Passes 0 in the backgroundrsc slot used by the seven-argument overload.
		menuBar.addMenuItemAtIndex(text, color, data, action, visiable, 0, position);
	}
	
	/**
	 * 
	 * Add menu item at index and use data such as a resource id
	 * 
	 * @param text
	 *            is String
	 * @param color
	 *            is color of text type int, such as: Color.RED.
	 * @param resourceId
	 *            is resource id = R.drawable.***
	 * @param action
	 *            is ACT_****
	 * @param visiable
	 *            : Gone - visiable and inVisiable type: View.***
	 * @param position
	 *            : index of menu type int, such as : 1,2,3
	 */
	public void addMenuItemAtIndex(String text, int color, int resourceId,
			int action, int visiable, int backgroundrsc, int position) {
		menuBar.addMenuItemAtIndex(text, color, resourceId, action, visiable, backgroundrsc, position);
	}

	/**
	 * 
	 * set Focus for menu bar item menu and use data such as a resource id
	 * 
	 * @param index
	 *            : index of menu type int, such as : 1,2,3
	 */
	public void setMenuItemFocus(int index) {
		menuBar.setMenuItemFocus(index);
	}

	/**
	 * Change text of menu item with index and use the String
	 * 
	 * 
	 * @param index
	 *            : index of menu type int, such as : 1,2,3
	 * 
	 * @param text
	 *            is String
	 */
	public void changeTextMenuItemFocus(int index, String text) {
		menuBar.setTextAtIndex(index, text);
	}

	/**
	 * Remove All MenuBar Items
	 */
	public void removeAllMenu() {
		menuBar.removeAllMenu();
	}

	/**
	 * Remove a MenuBar Item with index
	 * 
	 * @param index
	 *            : index of menu type int, such as : 1,2,3
	 * 
	 */
	public void removeMenuAtIndex(int index) {
		menuBar.removeMenuAtIndex(index);
	}

	/**
	 * Implementation method of OnClickListener when users know events and
	 * handle events on view Just override it for your screens
	 */
	@Override
	public void onClick(View v) {
		
	}

	
	
	/**
	 * Implementation method of OnEventControllListener when users know event so
	 * that they can handle the events of the View Just override it for your
	 * screens
	 * 
	 */
	@Override
	public void onEvent(int eventType, View control, Object data) {
		switch (eventType) {
		case RESET_SESSION:
			 // Same reset flow as model code 215: drop cached data, then broadcast action 10.
			 activity.clearCachedData();
			 // 10: back to home screen
			 sendBroadcast(10,new Bundle());
			break;
		default:
			break;
		}
	}

	/**
	 * Handle events to notify an update data from the model is completed View
	 * will override it to take the data from the model and update data for the
	 * View
	 * 
	 * @param modelEvent
	 *            is that events have been initialized model in the model of MVC
	 */
	public void handleModelViewEvent(ModelEvent modelEvent) {
		// Only 201, 404 and 215 are handled here; any other code is ignored, so subclasses must
		// handle their own success codes.
		int code = modelEvent.getModelCode();
		switch (code) {
		case 201: {
			activity.showDialog(StringUtil
					.getString(R.string.TEXT_ERROR_COMMON));
			break;
		}

		case 404: {
			String alert = StringUtil
					.getString(R.string.TEXT_ERROR_NO_CONNECTION);
			activity.showDialog(alert);
			break;
		}
		case 215: {
			// session expired
			if (activity != null) {
				activity.clearCachedData();
			}
			sendBroadcast(10, new Bundle());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handle events to notify an error data from the model is completed HttpRequest
	 * will override it to take the data from the model and update data for the
	 * View
	 * 
	 * @param modelEvent
	 *            is that events have been initialized model in the model of MVC
	 */
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		// Runs before the switch, so the progress dialog closes even for codes with no dialog.
		activity.closeProgressDialog();
		int code = modelEvent.getModelCode();
		switch (code) {
		case 201:
		case 7:
		case 6:
		case 5:
		// 201, 5, 6 and 7 share the TEXT_ERROR_NO_CONNECTION text; code 1 alone is switched to
		// TEXT_NO_CONECTION, the same text as 246.
		case 1:{
			String alert = StringUtil.getString(R.string.TEXT_ERROR_NO_CONNECTION);
			if (code == 1) {
				alert = StringUtil.getString(R.string.TEXT_NO_CONECTION);
			}
			activity.showDialogConfirm(alert, true);
			break;
		}
			
		case 404: {
			String alert = StringUtil.getString(R.string.TEXT_ERROR_NO_CONNECTION);
			activity.showDialogConfirm(alert, true);
			break;
		}
		case 246: {
			String alert = StringUtil
					.getString(R.string.TEXT_NO_CONECTION);
			activity.showDialogConfirm(alert, true);
			break;
		}
		// Unlike handleModelViewEvent, this code does not clear data directly; the reset dialog
		// gets this fragment so its result can arrive through onEvent.
		case 215: {
			// session expired
			GlobalUtil.showDialogResetSession(this, StringUtil
					.getString(R.string.TEXT_ERROR_NO_CONNECTION), StringUtil
					.getString(R.string.TEXT_BUTTON_CLOSE),
					3, null, true, false);
			break;
		}
		default:
			break;
		}
	}

	
}
