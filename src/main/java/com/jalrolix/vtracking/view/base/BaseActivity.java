/*
 * Wraps each subclass screen in a shared frame: a toolbar, a horizontally scrolling area with the
 * screen's own content in the middle and optional left and right side panels, and a popup menu on
 * the right of the toolbar. Subclasses call setContentView with their layout, which is inflated
 * into the middle container, then may fill the side panels and set up the toolbar with
 * initActionBar. Taps on the toolbar icons, the hardware menu key and popup menu events all route
 * through onClick and onEvent, which open panels, show help, start logout or hand an action code
 * to UserController. Logout confirms with a dialog, posts the session token, then clears the
 * session either keeping or dropping saved data.
 */
package com.jalrolix.vtracking.view.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.vtracking.api.ApiController;
import com.jalrolix.vtracking.api.ResponseListener;
import com.jalrolix.vtracking.api.request.LogoutRequest;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.dto.UserDTO;
import com.jalrolix.vtracking.dto.view.LoginViewDTO;
import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.control.MyHorizontalScrollView;
import com.jalrolix.vtracking.view.control.menu.MenuBaseActivityDTO;
import com.jalrolix.vtracking.view.control.menu.MenuBaseActivityView;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;

public class BaseActivity extends GlobalBaseActivity {

	protected LoginViewDTO loginViewDTO;
	/**
	 * Static, so every instance shares these side panel widths in pixels, and each setContentView
	 * overwrites them; on screen size classes other than large, normal or small the last value set
	 * (400 at first) stays.
	 */
	public static int WIDTH_LEFT_VIEW = 400;
	public static int WIDTH_RIGHT_VIEW =400;

	public ImageView ivMenuLeft;
	protected ImageView ivMenuRight;
	protected ImageView ivBackView;
	protected TextView tvTitleView;

	protected LinearLayout llBaseActivity;
	protected LinearLayout llHeaderLeft;
	protected RelativeLayout llContentsLeft;
	protected RelativeLayout llActivityContentChilde;
	protected RelativeLayout llContentsRight;
	MyHorizontalScrollView scrollView;

	protected Toolbar toolbar;

	ImageView ivRefresh;
	AnimationDrawable anim;

	protected ImageView ivSearch;
	boolean isVisibilitySearch;
	boolean isVisibilityMenu;
	/**
	 * Read by setContentView, so a subclass must call setVisibilityToolbar(false) before
	 * setContentView for the toolbar to be hidden and the content to take the full height.
	 */
	boolean isVisibilityToolbar=true;

	protected int typeMap;
	protected boolean isLogined = false;
	/**
	 * Set by doLogout and cleared by the dialog's cancel paths; btnOk_Click sends the logout
	 * request only while it is true.
	 */
	protected boolean isLogout = false;
	protected boolean isFirstLoad = false;

	protected SessionManager session;
	AlertDialog dialogExit;

	PopupWindow popupMenu;
	ArrayList<MenuBaseActivityDTO> listItems;
	MenuBaseActivityDTO currentMenuItem;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = GlobalInfo.getInstance().getSessionManager();
		// A snapshot taken once at creation; onResume does not refresh it.
		isLogined = session.isLoggedIn();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The given layout is not used as the root: the shared frame is set first, so the
		// findViewById calls below and in initView can resolve, and the given layout is then
		// inflated into the middle container.
		super.setContentView(R.layout.layout_main_base_activity_view);
		llBaseActivity = (LinearLayout) findViewById(R.id.llBaseActivity);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.scrMain);
		llContentsLeft = (RelativeLayout) findViewById(R.id.llContentsLeft);
		llContentsRight = (RelativeLayout) findViewById(R.id.llContentsRight);
		llActivityContentChilde = (RelativeLayout) findViewById(R.id.llActivityContentChilde);

		toolbar = (Toolbar) findViewById(R.id.tbHeader);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle(null);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResID, llActivityContentChilde);

		// Side panel widths depend on the screen size class
		Configuration config = getResources().getConfiguration();
		// Density converts dp to pixels with rounding, e.g. a normal screen at density 2.0 gives
		// 250 * 2.0 + 0.5 = 500.5, cast to 500 px; a large screen at density 1.5 gives 500 * 1.5 +
		// 0.5 = 750.5, cast to 750 px.
		int sizeScreen = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		float d = getResources().getDisplayMetrics().density;
		if (sizeScreen == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			WIDTH_LEFT_VIEW = 500;
			WIDTH_RIGHT_VIEW = 500;
			int width = (int) (WIDTH_LEFT_VIEW * d + 0.5f);
			WIDTH_LEFT_VIEW  = width;
			WIDTH_RIGHT_VIEW = width;
		
		} else if (sizeScreen == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			WIDTH_LEFT_VIEW = 250;
			WIDTH_RIGHT_VIEW = 250;
			int width = (int) (WIDTH_LEFT_VIEW * d + 0.5f);
			WIDTH_LEFT_VIEW  = width;
			WIDTH_RIGHT_VIEW = (int) (WIDTH_RIGHT_VIEW * d + 0.5f);		
		
		} else if (sizeScreen == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			WIDTH_LEFT_VIEW = 160;
			WIDTH_RIGHT_VIEW = 160;
			WIDTH_LEFT_VIEW = (int) (WIDTH_LEFT_VIEW * d + 0.5f);
			WIDTH_RIGHT_VIEW = (int) (WIDTH_RIGHT_VIEW * d + 0.5f);
		}
		
		if(ConfigUtility.version > 10) {
			// permitAll lifts every StrictMode thread check on the calling thread, which here is
			// the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(policy); 
		}
			

		final Handler handler = new Handler();
		// Delayed 500 ms so the content has been measured; run earlier, getMeasuredWidth could
		// still be 0 and the scroll would land only WIDTH_RIGHT_VIEW pixels in.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int menuWidth = llActivityContentChilde.getMeasuredWidth()
								+ WIDTH_RIGHT_VIEW;
				scrollView.scrollTo(menuWidth, 0);
			}
		}, 500L);

		// Content height is the screen height less the action bar height and a further 25 px, e.g.
		// 1920 - 168 - 25 = 1727 px.
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				getWidthScreen(), getHeightScreen() - getActionBarHeight() - 25);

		if (!isVisibilityToolbar()) {
			parms = new LinearLayout.LayoutParams(
					getWidthScreen(), getHeightScreen());
			toolbar.setVisibility(View.GONE);
		}

		llActivityContentChilde.setLayoutParams(parms);

		// Runs last so the header views exist before initView looks them up and attaches
		// listeners.
		initView();
	}

	protected boolean isVisibilityToolbar() {
		return isVisibilityToolbar;
	}

	protected void setVisibilityToolbar(boolean isVisibilityToolbar) {
		this.isVisibilityToolbar = isVisibilityToolbar;
	}

	private int getActionBarHeight() {
		// getHeight is 0 before the toolbar is laid out, which is the case when called from
		// setContentView, so it then falls back to the theme's actionBarSize dimension; the result
		// stays 0 if the attribute cannot be resolved.
		int actionBarHeight = getSupportActionBar().getHeight();
		if (actionBarHeight != 0)
			return actionBarHeight;
		final TypedValue tv = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		} else if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		return actionBarHeight;
	}

	/**
	 * Inflates straight into the panel without resizing it, unlike the View overload below, which
	 * also sets the panel width to WIDTH_LEFT_VIEW.
	 */
	public void setLayoutContentLeft(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResID, llContentsLeft);
	}

	public void setLayoutContentLeft(View layoutContentLeft) {
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				WIDTH_LEFT_VIEW, LinearLayout.LayoutParams.MATCH_PARENT);
		llContentsLeft.setLayoutParams(parms);
		llContentsLeft.addView(layoutContentLeft);
	}

	public void setLayoutContentRight(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResID, llContentsRight);
	}

	public void setLayoutContentRight(View layoutContentRight) {
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				WIDTH_RIGHT_VIEW, LinearLayout.LayoutParams.MATCH_PARENT);
		llContentsRight.setLayoutParams(parms);
		llContentsRight.addView(layoutContentRight);
	}

	private void initView() {

		llHeaderLeft = (LinearLayout) findViewById(R.id.llHeaderLeft);

		ivMenuLeft = (ImageView) findViewById(R.id.ivMenuLeft);
		ivMenuLeft.setOnClickListener(this);

		ivBackView = (ImageView) findViewById(R.id.ivBackView);
		ivBackView.setOnClickListener(this);

		tvTitleView = (TextView) findViewById(R.id.tvTitleView);
		tvTitleView.setSelected(true);

		ivMenuRight = (ImageView) findViewById(R.id.ivMenuRight);
		ivMenuRight.setOnClickListener(this);

		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(this);
		
		ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
		
		intMenuActivity();
	}

	/**
	 * Passing true swaps in the refresh animation drawable and starts the frame animation cached
	 * from the first call; passing false only hides the icon.
	 */
	public void setRefresh(boolean isRefresh) {
		if (isRefresh) {
			ivRefresh.setVisibility(View.VISIBLE);
			ivRefresh.setImageDrawable(getResources().getDrawable(R.drawable.refresh_animation));
			if(anim == null) {
				anim = (AnimationDrawable) ivRefresh.getDrawable();
			}
			anim.start();
		} else {
			ivRefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * The title is always set with no icon, since 0 is passed as the drawable id.
	 */
	public void initActionBar(boolean isVisibilityMenu, int idIconView, String stTitle,
							  boolean isVisibilitySearch) {
		setTitleView(0, stTitle);

		setVisibilityMenu(isVisibilityMenu);

		this.isVisibilitySearch = isVisibilitySearch;
		if (isVisibilitySearch) {
			ivSearch.setVisibility(View.VISIBLE);
		} else {
			ivSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty title falls back to the app name string and leaves any icon set earlier in
	 * place.
	 */
	public void setTitleView(int idIconView, String stTitle) {
		if (!StringUtil.isNullOrEmpty(stTitle)) {
			tvTitleView.setText(stTitle);
			tvTitleView.setCompoundDrawablesWithIntrinsicBounds(idIconView, 0, 0, 0);
			tvTitleView.setCompoundDrawablePadding(25);
		} else {
			tvTitleView.setText(R.string.APP_NAME);
		}
	}

	/**
	 * Exactly one of the menu icon and the back icon is visible at a time.
	 */
	public void setVisibilityMenu(boolean isVisibilityMenu) {
		this.isVisibilityMenu = isVisibilityMenu;

		if (isVisibilityMenu) {
			ivMenuLeft.setVisibility(View.VISIBLE);
			ivBackView.setVisibility(View.GONE);
		} else {
			ivBackView.setVisibility(View.VISIBLE);
			ivMenuLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from initView, so the popup and its items exist once setContentView returns. listItems
	 * always has four entries, so get(0) is the setting item.
	 */
	public void intMenuActivity() {
		listItems = createListMenuActivity();
		popupMenu = popupWindow(listItems);
		currentMenuItem = listItems.get(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnCreate = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onClick(ivMenuRight);
			event.startTracking();
			isOnCreate = super.onKeyDown(keyCode, event);
		} else {
			isOnCreate = super.onKeyDown(keyCode, event);
		}
		return isOnCreate;
	}

	/**
	 * Builds a new list on each call; the third argument values 13 and 43 are the same codes that
	 * getActionWhenClickMenu handles as logout and help.
	 */
	public static ArrayList<MenuBaseActivityDTO> createListMenuActivity() {
		ArrayList<MenuBaseActivityDTO> itemSum = new ArrayList<MenuBaseActivityDTO>();

		itemSum.add(new MenuBaseActivityDTO(R.drawable.setting, StringUtil
		.getString(R.string.MENU_SETTING),
		26));
		
		itemSum.add(new MenuBaseActivityDTO(R.drawable.logout, StringUtil
		.getString(R.string.MENU_LOGOUT), 13));
		
		itemSum.add(new MenuBaseActivityDTO(R.drawable.help, StringUtil
		.getString(R.string.MENU_HELP), 43));

		itemSum.add(new MenuBaseActivityDTO(R.drawable.alert, StringUtil
		.getString(R.string.MENU_ALERT), 23));

		return itemSum;
	}

	public PopupWindow popupWindow(ArrayList<MenuBaseActivityDTO> listItems) {
		PopupWindow popupWindow = new PopupWindow(this);
		// set content view
		MenuBaseActivityView menu = new MenuBaseActivityView(GlobalInfo.getInstance().getAppContext(), listItems, this, false);
		// Focusable, so the popup takes key input while shown; its width is 345 dp halved, e.g. at
		// density 2.0 that is 690 px, then 345 px.
		popupWindow.setFocusable(true);
		int width = (int) (345 * getResources().getDisplayMetrics().density + 0.5f);
		popupWindow.setWidth(width / 2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(menu);

		return popupWindow;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The left and right panels are mutually exclusive: opening one hides the other, then
		// after 100 ms the scroll view scrolls to its own left or right coordinate within its
		// parent so the opened panel comes into view.
		if (v == ivMenuLeft) {
			if (llContentsLeft.isShown()) {
				llContentsLeft.setVisibility(View.GONE);
			} else {
				llContentsLeft.setVisibility(View.VISIBLE);
				llContentsRight.setVisibility(View.GONE);
				
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(scrollView.getLeft(), 0);
					}
				}, 100L);
			}
		} else if (v == ivBackView) {
			// Calls the superclass back handling directly, skipping any onBackPressed override in
			// this class's subclasses.
			super.onBackPressed();
		} else if (v == ivMenuRight) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				popupMenu.showAsDropDown(v);
			}
		} else if (v == ivSearch) {
			if (llContentsRight.isShown()) {
				llContentsRight.setVisibility(View.GONE);
			} else {
				llContentsRight.setVisibility(View.VISIBLE);
				llContentsLeft.setVisibility(View.GONE);
				
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(scrollView.getRight(), 0);
					}
				}, 100L);
			}
		}
	}
	
	public void gotoHelp() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://carrier.example/index.php/chi-tiet-ung-dung-so/vtracking"));
		startActivity(browserIntent);
	}

	public void doLogout() {
		isLogout = true;
		showDialogExit(StringUtil.getString(R.string.TEXT_CONFIRM_LOGOUT));
	}

	public void showDialogExit(String text) {
		// OK sends the logout request and finishes the activity at once, without waiting for the
		// response; cancel clears isLogout so a later OK elsewhere does not log out.
		AlertDialog exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setMessage(StringUtil.getString(R.string.TEXT_CONFIRM_LOGOUT));
		exitDialog.setButton(StringUtil.getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clearAndLogout();
				finish();
			}
		});
		exitDialog.setButton2(StringUtil.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isLogout = false;
				dialog.dismiss();
			}
		});
		exitDialog.show();
	}

	@Override
	public void btnCancel_Click(View v) {
		if(dialogExit!=null && dialogExit.isShowing()){
			isLogout = false;
			dialogExit.dismiss();
		} else {
			super.btnCancel_Click(v);
		}
	}

	@Override
	public void btnOk_Click(View v) {
		// The activity finishes whether or not a logout was pending.
		if (isLogout) {
			clearAndLogout();
		}
		finish();
	}

	/**
	 * Posts the current session token; on success the session is cleared with logoutUser when
	 * remember is set, otherwise with logoutWithoutSave, and both success and error close the
	 * progress dialog shown here.
	 */
	public void clearAndLogout() {
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.setRequsetParams(GlobalInfo.getInstance().getSessionManager().getToken());
		showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
		ApiController.doPostEntity(this, logoutRequest, new ResponseListener() {

			@Override
			public void processResponse(String response) {
				if(session.getRemember()){
					session.logoutUser();
				}else{
					session.logoutWithoutSave();
				}
				closeProgressDialog();
			}

			@Override
			public void processResponse(int error, String message) {
				// On error the session is left as it was and only a short toast is shown.
				Toast.makeText(BaseActivity.this, "Thao tác không thành công!", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}
		});
	}

	@Override
	public void onEvent(int eventType, View control, Object data) {
		switch (eventType) {
			// Event 44 dismisses the popup and reads data as the chosen action code; data that is
			// not an Integer throws ClassCastException, and null throws NullPointerException on
			// unboxing.
			case 44: {
				popupMenu.dismiss();
				int curentAction = (Integer) data;
				getActionWhenClickMenu(curentAction);
				break;
			}
			default:
				super.onEvent(eventType, control, data);
				break;
		}
	}

	/**
	 * Codes 13 and 43 are handled here; any other code, such as 26 or 23 from the menu list, is
	 * passed on to UserController with an empty bundle.
	 */
	protected void getActionWhenClickMenu(int action) {
		if(action == 13){ //dang xuat
			doLogout();
		}else if(action == 43){ //help
			gotoHelp();
		}else{
			ActionEvent e = new ActionEvent();	
			Bundle bundle = new Bundle();

			e.sender = this;
			e.viewData = bundle;
			e.action = action;
			UserController.getInstance().handleSwitchActivity(e);
			closeProgressDialog();
		}
	}

	public void goToMainView(){
		ActionEvent e = new ActionEvent();
		e.sender = this;
		Bundle bundle = new Bundle();
		if(loginViewDTO == null){
			loginViewDTO = new LoginViewDTO();
		}
		// Always replaces any existing user DTO with a new empty one, so the next screen receives
		// an empty UserDTO under "UserInfo" before this activity finishes.
		loginViewDTO.setUserDTO(new UserDTO());
		bundle.putSerializable("UserInfo", loginViewDTO.getUserDTO());
		e.viewData = bundle;
		e.action = 16;
		UserController.getInstance().handleSwitchActivity(e);
		finish();
	}
}
