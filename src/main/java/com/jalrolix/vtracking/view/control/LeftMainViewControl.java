/*
 * Builds the left-hand vehicle panel: a filterable list of vehicles with a refresh button and a
 * last-sync label, plus the dialogs opened by tapping a row. The hosting activity calls
 * setRefresh(true) while loading, then updateVehicleListView or updateVehicleListOldView with the
 * rows. A row tap opens an options dialog. From it, journey and picture go through
 * VehicleController, the map position goes to the activity, and top-up and account balance go out
 * as MainController events. accountBalanceClick displays a balance response in its own dialog.
 * Most paths cast context to MonitoringCarsView. The dialog fields, the top-up edit fields and
 * phoneDevice/registerno are shared between these steps, so topUpClick must run before the captcha
 * and top-up helpers.
 */
package com.jalrolix.vtracking.view.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.CalendarUtil;
import com.jalrolix.vtracking.constants.Constants;
import com.jalrolix.vtracking.controller.MainController;
import com.jalrolix.vtracking.controller.VehicleController;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.AccountBalanceViewDTO;
import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.ImageDownLoaderCaptcha;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/***
 * Show all items in left view
 */
public class LeftMainViewControl extends LinearLayout implements View.OnClickListener{
	/** Context */
	public Context context;
	
	
	/** View */
	public LinearLayout view;
	
	/** ListView */
	ListView lvVehicle;
	
	/**
	 * Captcha image inside the top-up dialog; it is assigned only in topUpClick, so recaptcha
	 * needs that dialog to have been built first.
	 */
	ImageView imgviewCaptcha;
	ProgressBar progressBar;
	/**
	 * Spinner shown in place of the captcha while it downloads, assigned in topUpClick together
	 * with imgviewCaptcha.
	 */
	ProgressBar progress;
	
	/* Vehicle Adapter */
	private VehicleAdapter adapter = null;
	/**
	 * Copy of the delivered vehicle rows. updateVehicleListView replaces it and
	 * updateVehicleListOldView appends to it, while each adapter is built from the list passed in.
	 */
	private List<VehicleDTO> lstVehicles;
	
	/** Last syn time */
	TextView tvLastSync;
	/** Search box */
	EditText etSearch;
	/** Button Refresh */
	ImageView ivRefresh;

	private LinearLayout llNoNetworkError;
	
	/**
	 * Phone number and registration of the row whose balance was last requested;
	 * accountBalanceClick shows the phone and uses the registration as its dialog title.
	 */
	private String phoneDevice;
	private String registerno;
	/**
	 * When this is 1, starting a refresh hides the whole panel.
	 */
	public int scrollIndex = 0;
	private Handler timerHandler;
	
	SessionManager session;
	
	AlertDialog dialogSetting;
	/**
	 * Holds whichever of the top-up or account-balance dialog is open; each close path of either
	 * dialog sets it back to null.
	 */
	AlertDialog dialogTopUp;
	
	AnimationDrawable anim;
	Timer timer;
	
	/** Footer */
	TextView footer;
	/** Close */
	ImageView imvClose;
	/**
	 * Constructor for this class
	 * 
	 * @param context
	 * @param session
	 */
	public LeftMainViewControl(Context context, SessionManager session) {
		super(context);
		// Create view holder
		this.context = context;
		// Inflating left_menu into this layout must come first: findControl looks up views in it,
		// and initContentView uses the lvVehicle that findControl sets.
		view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.left_menu, this); 
		
		this.session = session;
		// Find control
		findControl();
		initContentView();
	}

	/**
	 * 
	 *  Function	: findControl
	 *  Param		: 
	 *  Functional Description		: Find control
	 */
	public void findControl() {		
		lvVehicle = (ListView) view.findViewById(R.id.lvVehicle);
		
		ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
		ivRefresh.setOnClickListener(this);
		
		tvLastSync = (TextView) view.findViewById(R.id.tvLastSync);
		
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Runs after every edit, programmatic ones included, so the list filter always follows
			// the box contents.
			public void afterTextChanged(Editable s) {
				if(adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
				
				// The close icon is visible only while the box holds text, so emptying the box by
				// any route also hides it.
				if(StringUtil.isNullOrEmpty(s.toString())) {
					imvClose.setVisibility(View.GONE);
				} else {
					imvClose.setVisibility(View.VISIBLE);
				}
			}
		});
		
		llNoNetworkError = (LinearLayout)view.findViewById(R.id.left_no_network_error_msg);
		
		imvClose = (ImageView) view.findViewById(R.id.imvClose);
		imvClose.setOnClickListener(this);
	}	
	
	/**
	 * 
	 * 	Function	: initContentView
	 *  Param		: 
	 *  Functional Description		: Init content view
	 */
	public void initContentView() {
		// Starts with an empty list; rows arrive through the update methods.
		lstVehicles = new ArrayList<VehicleDTO>();
		//show footer
		if(footer == null) {
			// Two footers are added: a zero-height one that is selectable and a 50-pixel
			// transparent one that is not, which leaves blank space below the last row. The footer
			// null check stops a second call from adding them again.
			TextView viewFooter = new TextView(context);
			viewFooter.setHeight(0);
			lvVehicle.addFooterView(viewFooter, null, true);
			
			footer = new TextView(context);
			footer.setHeight(50);
			footer.setBackgroundColor(getResources().getColor(R.color.TRANSPARENT));
			lvVehicle.addFooterView(footer, null, false);
		}
		
		lvVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Every handler in the dialog built below captures this vdto.
				final VehicleDTO vdto = (VehicleDTO) adapter.getItem(position);
				
				AlertDialog.Builder layerDialogSetting = new AlertDialog.Builder(context);

				
				// The dialog is built once and reused while dialogSetting is non-null, so every
				// handler inside it keeps the vdto of the row that built it. Each dismiss path,
				// back and a tap outside included, sets dialogSetting to null so the next click
				// builds a fresh dialog for its own row.
				if (dialogSetting == null) {
					layerDialogSetting.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialogSetting = null;
						}
					});
					View view = LayoutInflater.from(context).inflate(R.layout.custom_vehicle_detail_dialog, null);
					
					
					layerDialogSetting.setView(view);		
					
					TextView tvTopUp = (TextView) view.findViewById(R.id.tvTopUp);
					tvTopUp.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							// Top-up passes this row's phone and registration directly and leaves
							// the options dialog open underneath.
							topUpClick(vdto.getDevicePhoneNo(), vdto.getRegisterNo());
						}
					});
					
					TextView tvAccountBalance = (TextView) view.findViewById(R.id.tvAccountBalance);
					tvAccountBalance.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							// Kept in fields because accountBalanceClick later receives only the
							// balance response and reads the phone and title from here.
							phoneDevice = vdto.getDevicePhoneNo();
							registerno = vdto.getRegisterNo();
							gotoAccountBalance(phoneDevice);
						}
					});
					
					TextView tvVehiclePos = (TextView) view.findViewById(R.id.tvVehiclePos);
					TextView tvVehiclePicture = (TextView) view.findViewById(R.id.tvVehiclePicture);
					TextView tvJourneyReview = (TextView) view.findViewById(R.id.tvJourneyReview);
					
					tvJourneyReview.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dialogSetting.dismiss();
							dialogSetting = null;
							//go to journey view
							gotoJourneyView(vdto);
						}
					});
					
					tvVehiclePicture.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dialogSetting.dismiss();
							dialogSetting = null;
							
							gotoPictureView(vdto);
						}
					});
					
					Button btnCancel = (Button) view.findViewById(R.id.btnCustomCancel);
					btnCancel.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dialogSetting.dismiss();
							dialogSetting = null;
						}
					});
					
					tvVehiclePos.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dialogSetting.dismiss();
							dialogSetting = null;

							//go to vehicle on map
							int vehicleId = vdto.getVehicleID();
							
							// The selection is stored in the session before the activity moves the
							// map. Setting the search text then filters the list to this
							// registration and shows the close icon, and finally all-markers mode
							// is turned off.
							session.setSelectedVehicle(vehicleId);
							
							((com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView) context).gotoVehicleOnMap(vdto);
							etSearch.setText(vdto.getRegisterNo());
							
							((MonitoringCarsView) context).setViewAllMarker(false);
						}
					});
					
					layerDialogSetting.setTitle(vdto.getRegisterNo());
					
					dialogSetting = layerDialogSetting.create();
				} 
				
				dialogSetting.show();
					
			}
		});
	}
	
	/**
	 * 
	 *  Function	: requestListOfStoppoint
	 *  Param		: 
	 *  Functional Description		: Request list of stop point
	 */
	public void requestListOfStoppoint() {
		
		Bundle bundle = new Bundle();
		// Sends the current group with action code 34 as a blocking request, with this view's
		// context as sender.
		bundle.putInt("GroupID", session.getCurrentGroup());
		
		ActionEvent e = new ActionEvent();
		e.action = 34;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = context;
		MainController.getInstance().handleViewEvent(e);
	}
	
	/**
	 * Update list of vehicle
	 * @param lstVehicles
	 */
	public void updateVehicleListView(List<VehicleDTO> lstVehicles) {
		// setRefresh(false) stops the spinner, stamps the sync time and disables search, and the
		// next line enables it again, so this order matters.
		setRefresh(false);
		
		etSearch.setEnabled(true);
		
		 // Clearing before copying leaves the field holding exactly the new rows, with nothing
		 // kept from earlier loads.
		 this.lstVehicles.clear();
		 
		 this.lstVehicles.addAll(lstVehicles);
		 
		 adapter = null;
		 
		 adapter = new VehicleAdapter(getContext(), R.layout.vehicle_row, lstVehicles);
		   
		 lvVehicle.setAdapter(adapter);
		
		 // Reapplies the list's current scroll offset after the adapter is replaced.
		 int current_scroll_x = lvVehicle.getScrollX();
		 int current_scroll_y = lvVehicle.getScrollY();
		 lvVehicle.scrollTo(current_scroll_x, current_scroll_y);

	}
	
	/**
	 * Add new vehicle
	 * @param lstVehicles
	 */
	public void updateVehicleListOldView(List<VehicleDTO> lstVehicles) {
		// Same steps as updateVehicleListView, except that the stored list is appended to rather
		// than replaced.
		setRefresh(false);
		
		etSearch.setEnabled(true);
		
		 this.lstVehicles.addAll(lstVehicles);
		 
		 adapter = null;
		 
		 adapter = new VehicleAdapter(getContext(), R.layout.vehicle_row, lstVehicles);
		   
		 lvVehicle.setAdapter(adapter);
		
		 int current_scroll_x = lvVehicle.getScrollX();
		 int current_scroll_y = lvVehicle.getScrollY();
		 lvVehicle.scrollTo(current_scroll_x, current_scroll_y);
	}
	
	/*
	 *  Return current vehicles
	 */
	public List<VehicleDTO> GetLstVehicles()
	{
		// The adapter is null until one of the update methods has run, so call this only after one
		// of them.
		return adapter.getListOfVehicle();
	}
	
	/**
	 * Show message no network error
	 */
	public void showNoNetworkError() {
		// Search is enabled again because setRefresh disables it and no list update will follow to
		// do so.
		llNoNetworkError.setVisibility(VISIBLE);
		etSearch.setEnabled(true);	}
	
	/**
	 * Hide no network error
	 */
	public void hideNoNetworkError() {
		llNoNetworkError.setVisibility(GONE);
		lvVehicle.setVisibility(VISIBLE);
	}

	/**
	 * Update label sync time
	 */
	public void setRefresh(boolean isRefresh) {
		// Both branches leave search disabled; only updateVehicleListView,
		// updateVehicleListOldView and showNoNetworkError turn it back on.
		etSearch.setEnabled(false);
		if(isRefresh) {
			// While scrollIndex is 1, a refresh hides the panel itself.
			if(scrollIndex == 1) {
				setVisibility(GONE);
			}
			
			ivRefresh.setImageDrawable(getResources().getDrawable(R.drawable.refresh_animation));
			
			// The animation is taken from the refresh drawable only on the first refresh; later
			// refreshes start that same cached object.
			if(anim == null) {
				anim = (AnimationDrawable) ivRefresh.getDrawable();
			}
			
			anim.start();
			
			tvLastSync.setText(StringUtil.getString(R.string.SYNCHRONIZING));
		} else {
			ivRefresh.setImageResource(R.drawable.navigation_refresh);
			// set last sync time here
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0, so 1 is added for display: 0 becomes 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);
			int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);

			// Hour, minute and second are padded to two digits, so 9, 5 and 7 become "09:05:07". A
			// tab, the CalendarUtil text for the weekday, and day/month/year without padding
			// follow.
			String time = String.format("%02d", hour) + ":"
					+ String.format("%02d", minute) + ":"
					+ String.format("%02d", second) + "\t"
					+ CalendarUtil.getCurrentLine(dayOfTheWeek) + " " + day
					+ "/" + month + "/" + year;

			tvLastSync.setText(StringUtil.getString(R.string.LAST_SYNC).concat("  ").concat(time));
		}
	}
	
	/**
	 * Clear search text
	 */
	public void removeFocus() {
		// Emptying the box fires the text watcher, which resets the filter and hides the close
		// icon. clearText has the same effect.
		etSearch.setText("");
	}
	
	/**
	 * Reset data
	 */
	public void clearText() {
		etSearch.setText("");
	}
	
	public void onClick(View v) { 
		// The close icon clears the search and makes the activity show all markers again.
		if (v == imvClose) {
			clearText();
			((MonitoringCarsView) context).setViewAllMarker(true);
		} else if (v == ivRefresh) {
			clearText();
			
			// A Handler created without a looper argument uses the current thread's looper, so the
			// activity calls run as a later message after this click handler returns.
			new Handler().post(new Runnable() {
				public void run() {
					((MonitoringCarsView) context).setViewAllMarker(true);
					((MonitoringCarsView) context).requestUpdateData();
				}
			});
		}
	}

	public void gotoJourneyView(VehicleDTO vdto) {
		// The vehicle goes into the bundle, serialized under "VehicleDTO", and is sent with action
		// code 25 through VehicleController; gotoPictureView does the same with code 20.
		ActionEvent e = new ActionEvent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleDTO", vdto);
		
		e.sender = context;
		e.viewData = bundle;
		e.action = 25;
		VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	/**
	 *  Function	: gotoPictureView
	 *  Param		: 
	 *  Functional Description		: Create view for Picture Image
	 */
	public void gotoPictureView(VehicleDTO vehicleDTO) {
		ActionEvent e = new ActionEvent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleDTO", vehicleDTO);

		e.sender = context;
		e.viewData = bundle;
		e.action = 20;
		VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	public void gotoTopUp(String cardCode, String captcha, String deviceNum) {
		Bundle bundle = new Bundle();
		// The card code, captcha text and device number go out with action code 40 as a blocking
		// MainController request.
		bundle.putString("CardCode", cardCode);
		bundle.putString("DeviceNumber", deviceNum);
		bundle.putString("Captcha", captcha);
		
		ActionEvent e = new ActionEvent();
		e.action = 40;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = context;
		MainController.getInstance().handleViewEvent(e);
	}

	/**
	 * changeCaptcha, focusCardCode and clearTopUp use edit fields set in topUpClick, so they need
	 * the top-up dialog to exist. Each reloads the captcha and moves keyboard focus to a field.
	 */
	public void changeCaptcha() {
		recaptcha();
		edTopUpCaptcha.setText("");
		focusView(edTopUpCaptcha);
	}
	
	public void focusCardCode() {
		edTopUpCardCode.setText("");
		recaptcha();
		focusView(edTopUpCardCode);
	}
	
	public void clearTopUp() {
		edTopUpCardCode.setText("");
		edTopUpCaptcha.setText("");
		
		recaptcha();
		focusView(edTopUpCardCode);
	}
	
	/** TOP UP */
	private EditText edTopUpCardCode;
	/**
	 * Captcha entry box of the current top-up dialog, replaced each time topUpClick builds a new
	 * one.
	 */
	private EditText edTopUpCaptcha;
	
	public void topUpClick(String phoneDevice, String registerno) {
		// The network check comes first, then the empty-phone check. Either one shows a message
		// and returns before the activity timer is stopped.
		if(!GlobalUtil.getInstance().checkNetworkAccess()) {
			((MonitoringCarsView) context).showDialog(Constants.MESSAGE_ERROR_NO_CONNECTION);
			
			return;
		}
		
		if(phoneDevice.equals("")) {
			((MonitoringCarsView) context).showDialog(StringUtil.getString(R.string.LEFTVIEW_NOPHONE));
			return;
		}
		
		((MonitoringCarsView) context).stopTimer();
		
		// The activity timer is paused just above while this dialog is open; the Close button and
		// cancel each start it again.
		AlertDialog.Builder layerDialogSetting = new AlertDialog.Builder((MonitoringCarsView) context);
		
		View view = LayoutInflater.from((MonitoringCarsView) context).inflate(R.layout.top_up, null);
		
		layerDialogSetting.setView(view);
		
		TextView tvTopUpPhoneDevice = (TextView) view.findViewById(R.id.tvTopUpPhoneDevice);
		tvTopUpPhoneDevice.setText(phoneDevice);
		
		edTopUpCardCode = (EditText) view.findViewById(R.id.edTopUpCardCode);
		// Focus and the keyboard are requested before the dialog is shown.
		focusView(edTopUpCardCode);
		
		edTopUpCaptcha = (EditText) view.findViewById(R.id.edTopUpCaptcha);
		imgviewCaptcha = (ImageView) view.findViewById(R.id.imgviewCaptcha);	
		progress = (ProgressBar) view.findViewById(R.id.progress);		
		Button btnTopUpSubmit = (Button) view.findViewById(R.id.btnTopUpSubmit);
		Button btnTopUpClose = (Button) view.findViewById(R.id.btnTopUpClose);
		
		// Loads the first captcha; tapping the image downloads a new one.
		recaptcha();
		
		imgviewCaptcha.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				recaptcha();
			}
		});
		
		btnTopUpSubmit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// A field that is empty after trimming is rejected with a toast and focused.
				// Otherwise the untrimmed texts are sent, and the dialog stays open.
				if(edTopUpCardCode.getText().toString().trim().equals("")) {
					Toast.makeText(context, StringUtil.getString(R.string.LEFTVIEW_ENTER_CARDCODE), Toast.LENGTH_SHORT).show();
					focusView(edTopUpCardCode);
				} else if(edTopUpCaptcha.getText().toString().trim().equals("")) {
					Toast.makeText(context, StringUtil.getString(R.string.LEFTVIEW_ENTER_CAPTCHA), Toast.LENGTH_SHORT).show();
					focusView(edTopUpCaptcha);
				} else {
					GlobalUtil.hide_keyboard_from((MonitoringCarsView) context, view);
					((MonitoringCarsView) context).showProgressDialog(StringUtil.getString(R.string.LOADING));
					gotoTopUp(edTopUpCardCode.getText().toString(), edTopUpCaptcha.getText().toString(), phoneDevice);
				}
			}
		});
		
		btnTopUpClose.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				GlobalUtil.hide_keyboard_from((MonitoringCarsView) context, view);
				
				((MonitoringCarsView) context).startTimer();
				
				// Close only dismisses the dialog; a request already submitted is not withdrawn.
				dialogTopUp.dismiss();
				dialogTopUp = null;
			}
		});
		
		layerDialogSetting.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((MonitoringCarsView) context).startTimer();
				dialogTopUp = null;
			}
		});
		layerDialogSetting.setTitle(registerno);
		
		dialogTopUp = layerDialogSetting.create();
		dialogTopUp.show();
	}
	
	
	
	public void recaptcha() {
		// Each call creates a new downloader that fetches the captcha from the configured server,
		// keyed by the session ID. The listener swaps the image and spinner while it loads.
		new ImageDownLoaderCaptcha(new DownloadImageListener() {
			
			public void onStartLoad() {
				imgviewCaptcha.setVisibility(View.GONE);				
				progress.setVisibility(View.VISIBLE);
			}
			
			public void onCommplete() {
				imgviewCaptcha.setVisibility(View.VISIBLE);				
				progress.setVisibility(View.GONE);
			}
		}, session).download(ConfigUtility.serverURL + "Captcha.ashx?k=" + session.getSessionID(), imgviewCaptcha);
	}
	
	/**
	 * Callbacks that recaptcha passes to the downloader for the start and end of a load.
	 */
	public interface DownloadImageListener {
		void onStartLoad();
		
		void onCommplete();
	}
	
	public void gotoAccountBalance(String deviceNum) {
		// Same guards as topUpClick, but the timer is left running and a progress dialog stays up
		// while the request is out.
		if(!GlobalUtil.getInstance().checkNetworkAccess()) {
			((MonitoringCarsView) context).showDialog(Constants.MESSAGE_ERROR_NO_CONNECTION);
			
			return;
		}
		
		if(deviceNum.equals("")) {
			((MonitoringCarsView) context).showDialog(StringUtil.getString(R.string.LEFTVIEW_NOPHONE));
			return;
		}
		
		((MonitoringCarsView) context).showProgressDialog(StringUtil.getString(R.string.LOADING));
		
		Bundle bundle = new Bundle();
		bundle.putString("DeviceNumber", deviceNum);

		ActionEvent e = new ActionEvent();
		// Sends only the device number, with action code 41, as a blocking request.
		e.action = 41;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = context;
		MainController.getInstance().handleViewEvent(e);
	}
	
	public void accountBalanceClick(AccountBalanceViewDTO acc) {
		((MonitoringCarsView) context).stopTimer();
		
		AlertDialog.Builder layerDialogSetting = new AlertDialog.Builder((MonitoringCarsView) context);
		
		View view = LayoutInflater.from((MonitoringCarsView) context).inflate(R.layout.account_balance, null);
		
		layerDialogSetting.setView(view);
		
		TextView tvAccPhoneDevice = (TextView) view.findViewById(R.id.tvAccPhoneDevice);
		TextView tvAccBasicBalance = (TextView) view.findViewById(R.id.tvAccBasicBalance);
		TextView tvAccMoneyPro = (TextView) view.findViewById(R.id.tvAccMoneyPro);
		TextView tvAccSmsPro = (TextView) view.findViewById(R.id.tvAccSmsPro);
		TextView tvAccSecondPro = (TextView) view.findViewById(R.id.tvAccSecondPro);
		TextView tvAccGPRSFree = (TextView) view.findViewById(R.id.tvAccGPRSFree);
		TextView tvAccActiveDate = (TextView) view.findViewById(R.id.tvAccActiveDate);
		TextView tvAccStopDate = (TextView) view.findViewById(R.id.tvAccStopDate);
		
		Button btnAccClose = (Button) view.findViewById(R.id.btnAccClose);
		
		// Uses the phoneDevice field set by the balance option in the row dialog, not a value from
		// acc.
		tvAccPhoneDevice.setText(phoneDevice);
		
		// ResponseCode "1" is treated as success. DescriptionCode is split on ';' and must have at
		// least five fields. For "a;b;c;d;e": basic a, SMS b, GPRS c, money d, seconds e.
		if(acc.getResponseCode().equals("1")) {//success
			String[] des = acc.getDescriptionCode().split(";");
			
			tvAccBasicBalance.setText(des[0]);
			tvAccMoneyPro.setText(des[3]);
			tvAccSmsPro.setText(des[1]);
			tvAccSecondPro.setText(des[4]);
			tvAccGPRSFree.setText(des[2]);
			
			tvAccActiveDate.setText(acc.getCompletedDate());
			tvAccStopDate.setText(acc.getServicesStopDate());
			
		} else {//fail
			
			// On failure every value is blanked, so nothing from an earlier response remains.
			tvAccBasicBalance.setText("");
			tvAccMoneyPro.setText("");
			tvAccSmsPro.setText("");
			tvAccSecondPro.setText("");
			tvAccGPRSFree.setText("");
			
			tvAccActiveDate.setText("");
			tvAccStopDate.setText("");
		}
		
		btnAccClose.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				((MonitoringCarsView) context).startTimer();
				
				// The balance dialog is also kept in dialogTopUp, so this clears the same field
				// that the top-up dialog uses.
				dialogTopUp.dismiss();
				dialogTopUp = null;
			}
		});
		
		layerDialogSetting.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((MonitoringCarsView) context).startTimer();
				dialogTopUp = null;
			}
		});
		layerDialogSetting.setTitle(registerno);
		
		dialogTopUp = layerDialogSetting.create();
		dialogTopUp.show();
	}
	
	public void focusView(EditText et) {
		// The view takes focus before the activity's input method manager is asked to show the
		// keyboard, which SHOW_IMPLICIT allows the system to decline.
		et.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) ((MonitoringCarsView) context)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}
}
