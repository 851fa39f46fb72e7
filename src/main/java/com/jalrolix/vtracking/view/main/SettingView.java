/*
 * Settings screen with a tabbed ViewPager whose pages come from SettingAppAdapter; this activity
 * is passed to the adapter and receives its control events through onEvent. Event 35 carries the
 * old and new password in a map. requestChangePassword sends them to UserController together with
 * the session user name, and handleModelViewEvent reads the integer result. A result of 1 shows
 * the success message and stores the new password in the session; any other value shows the
 * mismatch message, and a failed request shows a confirm dialog.
 */
package com.jalrolix.vtracking.view.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.control.SettingAppAdapter;
import com.jalrolix.vtracking.view.control.sliding.page.PagerSlidingTabStrip;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.HashMap;

public class SettingView extends BaseActivity implements OnEventControlListener{
	
	private SettingAppAdapter settingAppAdapter;
	private ViewPager vpContentSetting;

	private PagerSlidingTabStrip tabsContentSetting;
	/**
	 * Kept from the request so the reply handler can save it in the session after a success.
	 */
	String newPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_setting_view);
		initActionBar(false, R.drawable.setting_white, StringUtil.getString(R.string.SETTING), false);
		initView();
	}
	
	private void initView() {
		tabsContentSetting = (PagerSlidingTabStrip) findViewById(R.id.tabsContentSetting);
		vpContentSetting = (ViewPager) findViewById(R.id.vpContentSetting);
		renderLayoutSettingApp();

		// Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		vpContentSetting.setPageMargin(pageMargin);

		// The pager already has its adapter here, because renderLayoutSettingApp runs first.
		tabsContentSetting.setViewPager(vpContentSetting);
	}
	
	private void renderLayoutSettingApp() {
		settingAppAdapter = new SettingAppAdapter(this, this);
		vpContentSetting.setAdapter(settingAppAdapter);
		settingAppAdapter.notifyDataSetChanged();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(int eventType, View control, Object data) {
		// Event 35 expects data to be a map with the keys "OldPassword" and "NewPassword"; other
		// events go to BaseActivity.
		switch (eventType) {
		case 35:
			HashMap<String, String> valueChangePassword = (HashMap<String, String>) data;
			requestChangePassword(valueChangePassword);
			break;

		default:
			super.onEvent(eventType, control, data);
			break;
		}
	}
	
	public void requestChangePassword(HashMap<String, String> valueChangePassword){
		
		showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
		newPassword = valueChangePassword.get("NewPassword");
		Bundle dataRoot = new Bundle();
		// If reading the session user throws, the stack trace is printed and the request is still
		// sent with the keys put before the exception.
		try {
			dataRoot.putString("Username", GlobalInfo.getInstance().getSessionManager().getUserDetails().getUserName());
			dataRoot.putString("OldPassword", valueChangePassword.get("OldPassword"));
			dataRoot.putString("NewPassword",newPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 35;
		actionEvent.viewData = dataRoot;
		actionEvent.isBlockRequest = true;
		actionEvent.sender = this;
		UserController.getInstance().handleViewEvent(actionEvent);	
	}
	
	/**
	 * Handle model view event
	 */
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch(actionEvent.action){
		case 35:
			closeProgressDialog();
			// 1 means the password was changed; any other integer is treated as a wrong old
			// password.
			int result = (Integer) modelEvent.getModelData();
			if(result==1){
				showDialog(StringUtil.getString(R.string.CHANGE_PASSWORD_SUCCESS));
				GlobalInfo.getInstance().getSessionManager().savePasword(newPassword);
			}else{
				showDialog(StringUtil.getString(R.string.NOT_SAME_OLD_PASSWORD));
			}
			break;
		}
	}
	
	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		// The dialog is closed for every failed action, before the switch on the action code.
		closeProgressDialog();
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch (actionEvent.action) {
		case 35:
			showDialogConfirm(StringUtil.getString(R.string.CHANGE_PASSWORD_FAIL), true);
			break;
		}
		super.handleErrorModelViewEvent(modelEvent);
	}
}
