/*
 * Runs the journey-history screen. It asks the controller for a vehicle's journey over a time
 * range, receives the reply as a model event, fills the summary texts and the side list, and
 * replays the points on whichever map type the session selects. Playback is a Handler loop that
 * calls drawJourney every speedDraw milliseconds and advances count. onResume builds or reuses the
 * map view for the current map type, and typeMap routes results, steps and clears to that view.
 * onCreate starts the first search by clicking the search button in code.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.JourneyController;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.JourneyViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class JouneyHistoryCarView extends BaseActivity implements OnEventControlListener {
	JourneyViewDTO journeyViewDto; 
	JouneyHistoryCarVTMapView llVTMapView;
	JouneyHistoryCarGMapView llGMapView;
	ListJouneyHistorysView llListJouneyView;
	FrameLayout flMapContainer;
	TextView tvTotalDistances, tvStopCount, tvStopDuration;
	LinearLayout llMapView;
	TableLayout tlInfo;
	/**
	 * Passed by reference to the list and map views at construction. Case 36 swaps in a new list
	 * here, so those views only see new data through showJourneySearchResult and renderDataJouney.
	 */
	List<VehicleDTO> lstVehicles = new ArrayList<VehicleDTO>();
	private VehicleDTO vehicleDto;
	private Handler timerHandler;
	/**
	 * Guards against posting timerRunnable twice, which would double the playback speed.
	 */
	private boolean isRunning = false;
	/**
	 * Index of the next point to draw; it wraps to 0 in startTimer once it reaches the list size.
	 */
	private int count = 0;
	private long speedDraw = 100;
	/**
	 * Each run draws one step and then reposts itself after speedDraw milliseconds (100 by
	 * default).
	 */
	final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			drawJourney();
			timerHandler.postDelayed(this, speedDraw);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_jouney_history_cars_view);
		session = GlobalInfo.getInstance().getSessionManager();
		initActionBar(false, R.drawable.setting_white, StringUtil.getString(R.string.CUSTOM_VEHICLE_JOURNEY), true);
		Bundle b = getIntent().getExtras();
		// The intent must carry the vehicle under the "VehicleDTO" extra key; its ID is used by
		// searchJourney.
		vehicleDto = (VehicleDTO) b.getSerializable("VehicleDTO");
		flMapContainer = (FrameLayout) findViewById(R.id.flMapContainer);
		llListJouneyView = new ListJouneyHistorysView(this, lstVehicles, this);
		setLayoutContentRight(llListJouneyView);
		tlInfo = (TableLayout) findViewById(R.id.tlInfo);
		tlInfo.setVisibility(View.INVISIBLE);
		tvTotalDistances = (TextView) findViewById(R.id.tvTotalDistances);
		tvStopCount = (TextView) findViewById(R.id.tvStopCount);
		tvStopDuration = (TextView) findViewById(R.id.tvTotalDuration);
		// bat dau tim kiem
		ivSearch.performClick();
	}

	public void startTimer() {
		if (timerHandler == null) {
			timerHandler = new Handler();
		}
		// Lets playback restart from the first point once it has finished; with 5 points, a count
		// of 5 becomes 0.
		if (count >= lstVehicles.size()) {
			count = 0;
		}
		//neu chua chay den diem cuoi cung
		if (count < lstVehicles.size()) {
			llListJouneyView.setShowNextText(StringUtil.getString(R.string.JOURNEY_SEARCH_CONTINOUS));
		}
		if (!isRunning) {
			isRunning = true;
			timerHandler.post(timerRunnable);
		}
	}

	public void stopTimer() {
		//neu chua chay den diem cuoi cung
		if (lstVehicles == null || count < lstVehicles.size()) {
			llListJouneyView.setShowNextText(StringUtil.getString(R.string.JOURNEY_SEARCH_CONTINOUS));
		}
		isRunning = false;
		if (timerHandler != null) {
			// Removing the queued callback ends the loop even if a run is pending.
			timerHandler.removeCallbacks(timerRunnable);
		}
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent e = modelEvent.getActionEvent();
		switch (e.action) {
		// Action 36 is the journey search reply; the activity's list is replaced so playback uses
		// the new points from the first.
		case 36:
			journeyViewDto = (JourneyViewDTO) modelEvent.getModelData();
			lstVehicles = journeyViewDto.getLstJourneyData();
			count = 0;
			showJourneySearchResult(journeyViewDto);
			if (journeyViewDto.getLstJourneyData() != null) {
				llListJouneyView.renderDataJouney(journeyViewDto);
			}
			renderData(journeyViewDto);
			break;
		// The reply text is given to the VT map view as the address for its pending loading
		// object.
		case 37:
			String address = modelEvent.getModelData().toString();
			llVTMapView.handlerLocationAddress(address);
			break;
		default:
			break;
		}
		// Runs for every event, including unknown actions, so the progress dialog from
		// searchJourney is always closed.
		closeProgressDialog();
	}

	@Override
	public void onEvent(int type, View control, Object data) {
		VehicleDTO vehicle;
		switch (type) {
		// For this type the data is a vehicle, shown on the active map; other types go to the base
		// activity.
		case 45:
			vehicle = (VehicleDTO) data;
			showInfoWindow(vehicle);
			break;
		default:
			super.onEvent(type, control, data);
			break;
		}
	}
	
	private void renderData(JourneyViewDTO journeyViewDto) {
		tlInfo.setVisibility(View.VISIBLE);
		tvStopCount.setText(String.valueOf(journeyViewDto.getStopCount()));
		tvStopDuration.setText(journeyViewDto.getFormattedDuration());
		// When the raw distance text is longer than 4 characters, the formatted value is cut to
		// at most two decimals, never into its "km" suffix, and given a "km" suffix; it requires a
		// '.' in the formatted text. For example 240.0 shows as "240.0km" and 73.333 as "73.33km".
		if(String.valueOf(journeyViewDto.getTotalDistance()).length()>4){
			int intTotalDistance = journeyViewDto.getFormattedTotalDistances().indexOf(".");
			String strTotalDistance = journeyViewDto.getFormattedTotalDistances().substring(0, Math.min(intTotalDistance + 3,
					journeyViewDto.getFormattedTotalDistances().length() - 2)).concat("km");
			tvTotalDistances.setText((strTotalDistance));
		}else{
			tvTotalDistances.setText((journeyViewDto.getFormattedTotalDistances()));
		}
	}

	public void drawJourney() {
		if (lstVehicles.size() > 0) {
			// When count reaches the list size, the list text switches to the review label and
			// stopTimer is called. Otherwise one point is drawn and count advances.
			if (count >= lstVehicles.size()) {
				llListJouneyView.setShowNextText(StringUtil.getString(R.string.JOURNEY_SEARCH_REVIEW));
				stopTimer();
			} else {
				drawJourney(count);
				count ++;
			}
		}
	}

	public void searchJourney() { 
		// Clears the map and stops playback before requesting, so no old steps are drawn over the
		// new search. The reply arrives through handleModelViewEvent.
		clearMap();
		// Ham cho nut timkiem --> se ngung ve hanh trinh va xoa du lieu hien tai tren ban do
		// de seack lai
		stopTimer();
		Bundle bundle = new Bundle();
		bundle.putInt("UserID", session.getUserDetails().getUserID());
		bundle.putInt("VehicleID", vehicleDto.getVehicleID());
		bundle.putString("StartTime", llListJouneyView.getFromDateTime());
		bundle.putString("EndTime", llListJouneyView.getToDateTime());
		isShowSessionTimeout = false;
		ActionEvent e = new ActionEvent();
		e.action = 36;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = this;
		JourneyController.getInstance().handleViewEvent(e);
		showProgressDialog(getString(R.string.LOADING));
		llListJouneyView.setDisable();
	}

	private void showJourneySearchResult(JourneyViewDTO journeyViewDto) {
		// typeMap 0 routes to the VT map view; any other value routes to the Google map view.
		if (typeMap == 0) {
			if (llVTMapView != null) {
				llVTMapView.showJourneySearchResult(journeyViewDto);
			}
		} else {
			if (llGMapView != null) {
				llGMapView.showJourneySearchResult(journeyViewDto);
			}
		}
	}

	private void drawJourney(int count) {
		if (typeMap == 0) {
			if (llVTMapView != null) {
				llVTMapView.drawJourney(count);
			}
		} else {
			if (llGMapView != null) {
				llGMapView.drawJourney(count);
			}
		}
	}
	public void showContinuous() {
		llContentsRight.setVisibility(View.GONE);
		startTimer();
		// Draws one step immediately, before the first post from startTimer runs.
		drawJourney();
	}

	public void stopReview() {
		llContentsRight.setVisibility(View.GONE);
		stopTimer();
	}

	private void clearMap() {
		if (typeMap == 0) {
			if (llVTMapView != null) {
				llVTMapView.clearMap();
			}
		} else {
			if (llGMapView != null) {
				llGMapView.clearMap();
			}
		}
	}

	@Override
	protected void onResume() {
		// Read on every resume, so a changed map setting switches views. An existing view is
		// reused, and the container is emptied so only one map view is attached. The Google view
		// receives this activity because its constructor needs the activity's fragment manager.
		typeMap = session.getTypeMap();
		if (typeMap == 0) {
			if (llVTMapView == null) {
				llVTMapView = new JouneyHistoryCarVTMapView(GlobalInfo.getInstance().getAppContext(), lstVehicles, this);
			}
			llMapView = llVTMapView;
		} else {
			if (llGMapView == null) {
				llGMapView = new JouneyHistoryCarGMapView(this, lstVehicles, this);
			}
			llMapView = llGMapView;
		}
		flMapContainer.removeAllViews();
		flMapContainer.addView(llMapView);
		super.onResume();
	}

	private void showInfoWindow(VehicleDTO vehicle) {
		llContentsRight.setVisibility(View.GONE);
		if (typeMap == 0) {
			// VT map
			if (llVTMapView != null) {
				// The VT map redraws the vehicle by its index in the list; the Google map adds a
				// separate marker with an open info window.
				llVTMapView.drawJourney(lstVehicles.indexOf(vehicle));
			}
		} else {
			// Google map
			if (llGMapView != null) {
				llGMapView.viewPositionVehicleAtTime(vehicle);
			}
		}
	}
}
