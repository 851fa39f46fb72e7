/*
 * Runs the live vehicle-monitoring screen: a map (one of two map views, picked from the session)
 * showing vehicles, stop points and the device's own position, with left and right side panels and
 * a row of vehicle-status filter toggles. On resume it asks the server for app info, and only that
 * answer starts the polling timer. The timer keeps sending the vehicle-list request through
 * MainController while isReturn shows that no earlier request is still open. Replies arrive in
 * handleModelViewEvent or handleErrorModelViewEvent, keyed by action number, and are passed to the
 * panels and to whichever map view typeMap selects. The chosen status filters live in the session
 * as a comma-separated code string, written by buildListSelectedStatus and read back by
 * setCarStatus.
 */
package com.jalrolix.vtracking.view.main.monitoring;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.api.ApiController;
import com.jalrolix.vtracking.api.ResponseListener;
import com.jalrolix.vtracking.api.request.GetAppInfoRequest;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.JourneyController;
import com.jalrolix.vtracking.controller.MainController;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.dto.StopPointDTO;
import com.jalrolix.vtracking.dto.UserDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.AccountBalanceViewDTO;
import com.jalrolix.vtracking.dto.view.MainViewDTO;
import com.jalrolix.vtracking.dto.view.TopUpViewDTO;
import com.jalrolix.vtracking.utils.CompatibilityUtil;
import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.utils.ui.DialogListener;
import com.jalrolix.vtracking.utils.ui.DialogUtility;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.control.LeftMainViewControl;
import com.jalrolix.vtracking.view.control.PopupStoppointDetail;
import com.jalrolix.vtracking.view.control.PopupVehicleDetail;
import com.jalrolix.vtracking.view.control.RightMainViewControl;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtrackingoto.R;

import java.util.List;

public class MonitoringCarsView extends BaseActivity implements
        OnEventControlListener {

    private static boolean menuOut = false;
    /**
     * Inflated once by showPopupVehicleDetail and reused for every later vehicle popup.
     */
    View layoutPopup;
    /**
     * Created on the first tablet vehicle-detail request and reused after that; dispatchTouchEvent
     * dismisses it on every touch.
     */
    PopupVehicleDetail popup;
    /**
     * Obtained in onCreate. onResume registers locationListener with it and onPause unregisters
     * it.
     */
    protected LocationManager lm;
    /**
     * Latest vehicle list from the last successful poll, null until the first reply. It is also
     * handed to a map view when that view is first built.
     */
    List<VehicleDTO> lstVehicles;
    FrameLayout flMapContainer;
    LinearLayout llMapView;
    MonitoringCarsVTMapView llVTMapView;
    MonitoringCarsGMapView llGMapView;
    /**
     * The list from the poll before the latest one, so the map can compare old and new positions.
     */
    List<VehicleDTO> lstOldVehicles = null;
    LeftMainViewControl leftView;
    RightMainViewControl rightView;
    /**
     * Each toggle stands for one status code; buildListSelectedStatus and setCarStatus hold the
     * same toggle-to-code mapping.
     */
    ToggleButton tbCarRunningStatus, tbCarStopStatus, tbCarParkStatus,
            tbCarOverSpeedStatus, tbGpsLostStatus, tbGprsLostStatus,
            tbSendingData, tbHibernate;
    private View layoutPopupStoppoint;
    private PopupStoppointDetail popupStoppoint;
    /**
     * False while a vehicle-list request is open. requestUpdateData clears it and both reply
     * handlers set it again for action 32. It starts true so the first timer tick can send.
     */
    private boolean isReturn = true;
    String statusCar;
    /**
     * Chooses the header title in setViewTitleHeader: the app name when true, the selected
     * vehicle's registration otherwise.
     */
    boolean isViewAllMarker = true;
    LocationListener locationListener;
    UserDTO userDTO;
    public boolean isViewAllMarker() {
        return isViewAllMarker;
    }

    public void setViewAllMarker(boolean isViewAllMarker) {
        this.isViewAllMarker = isViewAllMarker;
        setViewTitleHeader();
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public void setMenuOut(boolean menuOut) {
        MonitoringCarsView.menuOut = menuOut;
    }

    /**
     * Delay in milliseconds between timer ticks, passed to Handler.postDelayed. It is 0 until
     * onResume copies the session value.
     */
    public int UPDATE_INTERVAL = 0;

    public void setTimeUpdateVehicle(int timeUpdate) {
        this.UPDATE_INTERVAL = timeUpdate;
    }

    private Handler timerHandler;

    /**
     * Cancels the pending tick and drops the handler, so a later startTimer builds a fresh one.
     */
    public void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
    }

    /**
     * Reposts itself on every tick, whether or not a request went out, so ticks keep a fixed pace
     * and slow replies only cause skipped polls. Example: with a 10000 ms interval and a reply
     * that takes 15 s, the tick at 10 s sends nothing and the tick at 20 s sends the next request.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Poll for vehicle updates only when the previous request has returned
            if (isReturn()) {
                requestUpdateData();
            }
            timerHandler.postDelayed(this, UPDATE_INTERVAL);

        }
    };

    /**
     * post runs the first tick on the next pass of the main loop, so the first poll goes out right
     * away rather than after one interval.
     */
    public void startTimer() {
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        timerHandler.post(timerRunnable);
    }

    @Override
    protected void onResume() {
        // All setup is skipped when onCreate found no logged-in session; only super.onResume runs
        // then.
        if (isLogined) {
            setCarStatus();

            if (session.getLocation()) {
                // Location updates need either fine or coarse location permission; without one, no
                // listener is registered.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // A minimum time of 0 and a minimum distance of 0 ask for every GPS fix, each
                    // of which moves the map through moveToPosition.
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }
            } else {
                // typeMap is only read from the session further down, so this call uses whatever
                // map type typeMap held before this resume.
                removeMarker();
            }
            if (session.getStopPoint()) {
                // Stop points are fetched only when the session setting enables them; the reply
                // (action 34) is drawn on the map.
                leftView.requestListOfStoppoint();

            }

            // The interval has to be set before the timer starts. The timer is only started from
            // the reply callbacks below, which run after this line.
            setTimeUpdateVehicle(session.getTimeUpdateVehicle());

            GetAppInfoRequest getAppInfoRequest = new GetAppInfoRequest();
            getAppInfoRequest.setRequsetParams("android", GlobalInfo.getInstance().getSessionManager().getToken());
            // The timer is started on request failure, on a normal answer, on unknown error codes
            // and on unreadable replies. It is not started when a forced update, maintenance or an
            // expired session (215) is reported.
            ApiController.doPostEntity(this, getAppInfoRequest, new ResponseListener() {
                @Override
                public void processResponse(int configId, String mess) {
                    startTimer();
                    // The failure path still polls, because startTimer runs before the toast.
                    Toast.makeText(MonitoringCarsView.this, "fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void processResponse(String mess) {
                    try {
                        JSONObject objParent = new JSONObject(mess);
                        int errCode = objParent.getInt("errorCode");
                        switch (errCode) {
                            case 200:
                                try {
                                    // The version arrives as a string. A non-numeric value throws,
                                    // and the catch below starts the timer as for a normal answer.
                                    int versionfromServer = Integer.parseInt(objParent.getString("version"));
                                    int isForceUpdate = objParent.getInt("isForceUpdate");
                                    int isMaintaining = objParent.getInt("isMaintaining");

                                    // Maintenance is only checked when no forced update applies.
                                    // Example: server version 12, local code 11, isForceUpdate 1
                                    // gives the update dialog; server version 11 gives the
                                    // maintenance check.
                                    if (versionfromServer > ConfigUtility.androidVersionCode && isForceUpdate == 1) {
                                        DialogUtility.showDialogAlert(MonitoringCarsView.this, "Thông báo!", objParent.getString("updateAlert"), "Cập nhật",
                                                new DialogListener() {
                                                    @Override
                                                    public void after() {
                                                        // Opens the app's store page through a market URI,
                                                        // then closes this screen, so the user cannot keep
                                                        // monitoring on the old version.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalrolix.vtrackingoto")));
                                                        finish();
                                                    }
                                                });
                                    } else if (isMaintaining == 1) {
                                        DialogUtility.showDialogAlert(MonitoringCarsView.this, "Thông báo!", objParent.getString("message"), "Đóng",
                                                new DialogListener() {
                                                    @Override
                                                    public void after() {
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        startTimer();
                                    }
                                } catch (Exception e) {
                                    startTimer();
                                }
                                break;
                            case 215:
                                // Expired session: once the dialog is closed, the user is logged
                                // out, and no polling is started.
                                DialogUtility.showDialogAlert(MonitoringCarsView.this, "", StringUtil
                                        .getString(R.string.SESSION_TIMEOUT), StringUtil
                                        .getString(R.string.TEXT_BUTTON_CLOSE),
                                        new DialogListener() {
                                            @Override
                                            public void after() {
                                                clearAndLogout();
                                            }
                                        });
                                break;
                            default:
                                startTimer();
                                break;
                        }


                    } catch (Exception ex) {
                        startTimer();
                    }
                }
            });

            // The map view is chosen after the request above has been sent, so it is in place
            // before any reply callback can run.
            typeMap = session.getTypeMap();
            if (typeMap == 0) {
                if (llVTMapView == null) {
                    // Each map view is built once and reused on later resumes. The VT map gets the
                    // application context, the Google map gets this activity.
                    llVTMapView = new MonitoringCarsVTMapView(GlobalInfo.getInstance().getAppContext(), lstVehicles, this);
                }
                llMapView = llVTMapView;

            } else {
                if (llGMapView == null) {
                    llGMapView = new MonitoringCarsGMapView(this, lstVehicles, this);
                }
                llMapView = llGMapView;
            }

            // Clearing the container first keeps just one map view attached when the map type
            // changes between resumes.
            flMapContainer.removeAllViews();
            flMapContainer.addView(llMapView);
        }
        // super.onResume is called only after the screen is set up.
        super.onResume();
    }

    /**
     * Restores the filter toggles from the session string. Each match also calls setTextSlide,
     * which stores the filters again and sends a vehicle request, so a string such as "0,5" sends
     * two requests.
     */
    private void setCarStatus() {
        statusCar = session.getSelectedVehicleStatus();
        if (!StringUtil.isNullOrEmpty(statusCar)) {
            // A limit of 0 drops trailing empty entries, so "0,5," gives ["0","5"]. An empty
            // middle entry such as "0,,5" reaches parseInt and throws NumberFormatException.
            String[] arrStatus = statusCar.split(",", 0);

            for (String status : arrStatus) {
                // Codes with no toggle, such as 7, are ignored. Toggles missing from the string
                // are left as they are, not unchecked.
                if (Integer.parseInt(status) == 0) {
                    tbCarRunningStatus.setChecked(true);
                    setTextSlide(tbCarRunningStatus);
                }
                if (Integer.parseInt(status) == 1) {
                    tbCarStopStatus.setChecked(true);
                    setTextSlide(tbCarStopStatus);
                }
                if (Integer.parseInt(status) == 2) {
                    tbCarParkStatus.setChecked(true);
                    setTextSlide(tbCarParkStatus);
                }
                if (Integer.parseInt(status) == 5) {
                    tbCarOverSpeedStatus.setChecked(true);
                    setTextSlide(tbCarOverSpeedStatus);
                }
                if (Integer.parseInt(status) == 4) {
                    tbGpsLostStatus.setChecked(true);
                    setTextSlide(tbGpsLostStatus);
                }
                if (Integer.parseInt(status) == 3) {
                    tbGprsLostStatus.setChecked(true);
                    setTextSlide(tbGprsLostStatus);
                }
                if (Integer.parseInt(status) == 6) {
                    tbSendingData.setChecked(true);
                    setTextSlide(tbSendingData);
                }
                if (Integer.parseInt(status) == 8) {
                    tbHibernate.setChecked(true);
                    setTextSlide(tbHibernate);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isLogined gates onResume, onPause and onStop, so a screen opened without a session does
        // no monitoring work.
        isLogined = session.isLoggedIn();
        if (isLogout) {
            if (!isLogined) {
                Intent i = new Intent(this, LoginView.class);
                // finish() does not end this method, so the layout and controls below are still
                // set up.
                startActivity(i);
                finish();
            }
        }
        // The layout has to be set before findControl looks up its views.
        super.setContentView(R.layout.main_view);
        this.userDTO = session.getUserDetails();
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        // Makes requestUpdateData show the loading dialog for the first vehicle request only.
        isFirstLoad = true;
        findControl();
    }

    /**
     * Builds the side panels and wires every status toggle's click to onClick in this activity.
     */
    public void findControl() {
        flMapContainer = (FrameLayout) findViewById(R.id.fragDetail);

        leftView = new LeftMainViewControl(this, session);
        setLayoutContentLeft(leftView);
        rightView = new RightMainViewControl(this);
        setLayoutContentRight(rightView);

        tbCarRunningStatus = (ToggleButton) findViewById(R.id.tbCarRunningStatus);
        tbCarRunningStatus.setOnClickListener(this);
        tbCarStopStatus = (ToggleButton) findViewById(R.id.tbCarStopStatus);
        tbCarStopStatus.setOnClickListener(this);
        tbCarParkStatus = (ToggleButton) findViewById(R.id.tbCarParkStatus);
        tbCarParkStatus.setOnClickListener(this);
        tbCarOverSpeedStatus = (ToggleButton) findViewById(R.id.tbCarOverSpeedStatus);
        tbCarOverSpeedStatus.setOnClickListener(this);
        tbGpsLostStatus = (ToggleButton) findViewById(R.id.tbGpsLostStatus);
        tbGpsLostStatus.setOnClickListener(this);
        tbGprsLostStatus = (ToggleButton) findViewById(R.id.tbGprsLostStatus);
        tbGprsLostStatus.setOnClickListener(this);
        tbSendingData = (ToggleButton) findViewById(R.id.tbSendingData);
        tbSendingData.setOnClickListener(this);
        tbHibernate = (ToggleButton) findViewById(R.id.tbHibernate);
        tbHibernate.setOnClickListener(this);
    }

    /**
     * Sends one vehicle-list request. The answer comes back in handleModelViewEvent case 32, and a
     * failure in handleErrorModelViewEvent case 32; both set isReturn again so the timer can poll.
     */
    public void requestUpdateData() {
        // Cleared first so that timer ticks do not send a second request while this one is open.
        setReturn(false);
        if (isFirstLoad) {
            showLoadingDialog(StringUtil.getString(R.string.LOADING_LIST_VEHICLE));
            isFirstLoad = false;
        }
        leftView.setRefresh(true);
        setRefresh(true);
        Bundle bundle = new Bundle();
        // The request carries the user, the current group and the stored status filter string; the
        // search keyword is always empty here.
        bundle.putInt("UserID", session.getUserDetails().getUserID());
        bundle.putInt("GroupID", session.getCurrentGroup());
        bundle.putString("LstVehicleStatus", session.getSelectedVehicleStatus());
        bundle.putString("SearchVehicleKeyword", "");
        ActionEvent e = new ActionEvent();

        e.action = 32;
        e.viewData = bundle;
        e.isBlockRequest = true;
        e.sender = this;
        MainController.getInstance().handleViewEvent(e);

    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        ActionEvent e = modelEvent.getActionEvent();
        switch (e.action) {
            case 31:
                rightView.hideNoNetworkError();
                rightView.updateGroupListView(((MainViewDTO) modelEvent.getModelData()).getLstOfGroups());
                break;
            case 32:
                setReturn(true);
                // The previous list is kept so updateVehicleLocationOnMap receives both the old
                // and the new positions.
                lstOldVehicles = lstVehicles;
                lstVehicles = ((MainViewDTO) modelEvent.getModelData())
                        .getLstOfVehicles();
                leftView.hideNoNetworkError();
                leftView.updateVehicleListView(lstVehicles);
                setRefresh(false);
                // Refreshed on every poll, so the header follows the selected vehicle's current
                // data.
                setViewTitleHeader();
                updateVehicleLocationOnMap(lstVehicles, lstOldVehicles);

                break;
            case 34:
                List<StopPointDTO> lstStoppoint = ((MainViewDTO) modelEvent.getModelData())
                        .getLstOfStopPoints();
                updateStoppointOnMap(lstStoppoint);
                break;
            // Action 37 answers the address lookup sent from onEvent case EVENT_LOAD_ADDRESS. With
            // the Google map in use, handlerListLocationAdd returns null and that null is passed to
            // the popup.
            case 37:
                String address = modelEvent.getModelData().toString();
                StopPointDTO sdto = handlerListLocationAdd(address);
                showPopupStoppointDetail(sdto);
                break;
            case 41:
                closeProgressDialog();
                AccountBalanceViewDTO accBalance = (AccountBalanceViewDTO) modelEvent
                        .getModelData();
                leftView.accountBalanceClick(accBalance);
                break;

            case 40:
                closeProgressDialog();
                // Model code 202 means a wrong captcha. The form keeps its input and only the
                // captcha image is renewed.
                if (modelEvent.getModelCode() == 202) {
                    Toast.makeText(this,
                            StringUtil.getString(R.string.TOPUP_WRONG_CAPTCHA),
                            Toast.LENGTH_SHORT).show();
                    leftView.changeCaptcha();
                } else {
                    TopUpViewDTO topUp = (TopUpViewDTO) modelEvent.getModelData();
                    // Response code "0" reports success with the top-up value, "2" a wrong card
                    // code, and any other code a general failure. All three clear the top-up form.
                    if (topUp.getResponseCode().equals("0")) {
                        showDialog(StringUtil.getString(R.string.TOPUP_SUCCESS)
                                + " " + topUp.getValue() + " (VNĐ).");
                        leftView.clearTopUp();
                    } else if (topUp.getResponseCode().equals("2")) {
                        showDialog(StringUtil
                                .getString(R.string.TOPUP_WRONG_CARDCODE));
                        leftView.clearTopUp();
                    } else {
                        showDialog(StringUtil.getString(R.string.TOPUP_FAIL));
                        leftView.clearTopUp();
                    }
                }
                break;
        }
        closeProgressDialog();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        ActionEvent action = modelEvent.getActionEvent();
        switch (action.action) {
            case 31:
                rightView.showNoNetworkError();
                break;
            case 32:
                // Reopening the poll gate even on error lets the next timer tick retry.
                setReturn(true);

                leftView.showNoNetworkError();
                leftView.clearFocus();
                leftView.setRefresh(false);
                int error = modelEvent.getModelCode();
                if (error == 215) {
                    // isShowSessionTimeout keeps repeated failed polls from stacking timeout
                    // dialogs. It is reset only by onEvent case EVENT_GROUP_VEHICLE_CLICK.
                    if (!isShowSessionTimeout) {
                        // The timeout message is shown twice: once through showDialog and once in
                        // the non-cancelable dialog built below.
                        showDialog(StringUtil
                                .getString(R.string.SESSION_TIMEOUT));
                        AlertDialog exitDialog = new AlertDialog.Builder(this)
                                .create();
                        exitDialog.setMessage(StringUtil
                                .getString(R.string.SESSION_TIMEOUT));
                        // Not cancelable, so the only way out is OK, which logs out through
                        // onEvent case RESET_SESSION.
                        exitDialog.setCancelable(false);
                        exitDialog.setButton(StringUtil.getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        onEvent(RESET_SESSION,
                                                null, null);
                                    }
                                });
                        exitDialog.show();
                        isShowSessionTimeout = true;
                        // Marks the session as timed out in addition to suppressing repeat
                        // dialogs.
                        isSessionTimeOut = true;
                    }
                }
                break;

            case 40:
                // Top-up and balance failures only show a no-connection message; the forms are
                // left as they are.
                closeProgressDialog();
                showDialog(StringUtil.getString(R.string.TEXT_NO_CONECTION));
                break;

            case 41:
                closeProgressDialog();
                showDialog(StringUtil.getString(R.string.TEXT_NO_CONECTION));
                break;
        }
        closeProgressDialog();
    }

    /**
     * Shows stop-point details centered over the map. The popup is built once and then only
     * updated with updateContent, so a null sdto from the Google map path reaches updateContent as
     * well.
     */
    public void showPopupStoppointDetail(StopPointDTO sdto) {
        if (layoutPopupStoppoint == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            layoutPopupStoppoint = layoutInflater.inflate(
                    R.layout.popup_stoppoint_detail, null, true);
        }
        if (popupStoppoint == null) {
            // Creating the PopupWindow
            int width = (int) (320 * this.getResources().getDisplayMetrics().density + 0.5f);
            int height = (int) (440 * this.getResources().getDisplayMetrics().density + 0.5f);
            popupStoppoint = new PopupStoppointDetail(this,
                    layoutPopupStoppoint, sdto, width, height);
        } else {
            popupStoppoint.updateContent(sdto);
        }
        popupStoppoint.showAtLocation(flMapContainer, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onPause() {
        // Updates are only removed when a location permission is granted, mirroring the check in
        // onResume that registered them.
        super.onPause();
        if (isLogined) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            lm.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onStop() {
        if (isLogined) {
            // Focus moves from the left panel to the menu icon before the screen is hidden.
            leftView.removeFocus();
            ivMenuLeft.requestFocus();
            // Polling stops while the screen is hidden. It restarts only when the next onResume
            // gets its app-info reply.
            stopTimer();
        }
        super.onStop();
    }

    /**
     * Moves the map to the device's position on each GPS fix and toasts provider status changes.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                moveToPosition(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A status outside the three known values leaves the string empty, and an empty toast
            // is shown.
            String statusString = "";
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    statusString = "out of service";
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    statusString = "temporarily unavailable";
                    break;
                case LocationProvider.AVAILABLE:
                    statusString = "available";
                    break;
            }

            Toast.makeText(getBaseContext(), statusString, Toast.LENGTH_SHORT)
                    .show();
        }
    }


    @Override
    public void onBackPressed() {
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setMessage(StringUtil.getString(R.string.TEXT_CONFIRM_EXIT));
        exitDialog.setButton(StringUtil.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        exitDialog.setButton2(StringUtil.getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        exitDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (popup != null) {
            popup.dismiss();
        }
        // The focused view is captured before dispatch, because the touch itself can move focus.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        // hide keyboard when touch outside edittext
        if (view instanceof EditText) {
            // Focus is read again after dispatch, so the bounds tested below belong to the view
            // focused after the touch.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are moved into the view's parent coordinates. Example: view
            // at screen x 100 with left 20 and a touch at raw x 50 gives 50 + 20 - 100 = -30,
            // which is left of 20, so the touch is outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard is hidden only when the finger lifts outside the focused view's bounds.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),
                        0);
            }

        }
        return ret;
    }

    /**
     * Joins the codes of the checked toggles in a fixed order: 0, 1, 2, 5, 4, 3, 6, 8. Example:
     * running and GPS lost checked gives "0,4"; nothing checked gives "".
     */
    private String buildListSelectedStatus() {
        StringBuilder sbStatus = new StringBuilder();
        if (tbCarRunningStatus.isChecked()) {
            sbStatus.append(String.valueOf(0));
            sbStatus.append(",");
        }
        if (tbCarStopStatus.isChecked()) {
            sbStatus.append(String.valueOf(1));
            sbStatus.append(",");
        }
        if (tbCarParkStatus.isChecked()) {
            sbStatus.append(String.valueOf(2));
            sbStatus.append(",");
        }
        if (tbCarOverSpeedStatus.isChecked()) {
            sbStatus.append(String.valueOf(5));
            sbStatus.append(",");
        }
        if (tbGpsLostStatus.isChecked()) {
            sbStatus.append(String.valueOf(4));
            sbStatus.append(",");
        }
        if (tbGprsLostStatus.isChecked()) {
            sbStatus.append(String.valueOf(3));
            sbStatus.append(",");
        }
        if (tbSendingData.isChecked()) {
            sbStatus.append(String.valueOf(6));
            sbStatus.append(",");
        }
        if (tbHibernate.isChecked()) {
            sbStatus.append(String.valueOf(8));
            sbStatus.append(",");
        }
        // Removes the trailing comma that each appended code leaves behind.
        if (sbStatus.length() > 0) {
            sbStatus.deleteCharAt(sbStatus.length() - 1);
        }
        return sbStatus.toString();
    }

    @Override
    public void onEvent(int eventType, View control, Object data) {
        switch (eventType) {
            // The logout event, used also by the session-timeout dialog.
            case RESET_SESSION:
                clearAndLogout();
                finish();
                break;
            case EVENT_GOTO_VEHICLE_DETAIL:
                VehicleDTO vdto = (VehicleDTO) data;
                // Tablets show the details as a popup over the map; other devices switch to a
                // separate detail screen.
                if (CompatibilityUtil.isTablet(this)) {
                    showPopupVehicleDetail(vdto);
                } else {
                    gotoVehicleDetail(vdto);
                }

                break;
            case EVENT_GROUP_VEHICLE_CLICK:
                // Picking a group re-enables the timeout dialog and reloads the vehicle list at
                // once.
                isShowSessionTimeout = false;
                requestUpdateData();
                break;

            case EVENT_LOAD_ADDRESS:
                StopPointDTO stopPoint = (StopPointDTO) data;
                // A loading state is shown in the info window first. The address reply arrives as
                // action 37 in handleModelViewEvent.
                showLoadingInfowindow(stopPoint);
                Bundle bundle = new Bundle();
                bundle.putDouble("Longitude", stopPoint.getLongitude());
                bundle.putDouble("Latitude", stopPoint.getLatitude());
                ActionEvent e = new ActionEvent();

                e.action = 37;
                e.viewData = bundle;
                e.isBlockRequest = true;
                e.sender = this;
                JourneyController.getInstance().handleViewEvent(e);
                break;

            case EVENT_GOTO_VEHICLE_INFO:
                VehicleDTO vdto0 = (VehicleDTO) data;
                // Only the VT map acts on this; with the Google map the event does nothing.
                gotoVehicleInfo(vdto0);
                break;
            default:
                // other events are handled by the base activity
                super.onEvent(eventType, control, data);
                break;
        }

    }

    /**
     * Same build-once, update-later pattern and 320 by 440 dp sizing as showPopupStoppointDetail,
     * but for vehicle details.
     */
    public void showPopupVehicleDetail(VehicleDTO data) {
        if (layoutPopup == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            layoutPopup = layoutInflater.inflate(R.layout.popup_vehicle_detail,
                    null, true);
        }
        if (popup == null) {
            // Creating the PopupWindow
            int width = (int) (320 * this.getResources().getDisplayMetrics().density + 0.5f);
            int height = (int) (440 * this.getResources().getDisplayMetrics().density + 0.5f);
            popup = new PopupVehicleDetail(this, layoutPopup, data, width, height);
        } else {
            popup.setData(data);
        }
        popup.showAtLocation(flMapContainer, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void receiveBroadcast(int intentId, Bundle extra) {
        switch (intentId) {
            case 10:
                if (isActive()) {
                    closeProgressDialog();
                }
                clearAndLogout();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the vehicle detail screen through UserController, passing the vehicle as a
     * serializable extra under action 24.
     */
    public void gotoVehicleDetail(VehicleDTO vdto) {
        ActionEvent e = new ActionEvent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VehicleDTO", vdto);
        e.sender = this;
        e.viewData = bundle;
        e.action = 24;
        UserController.getInstance().handleSwitchActivity(e);

    }

    @Override
    public void onClick(View v) {
        if ((v == tbCarRunningStatus) || (v == tbCarStopStatus)
                || (v == tbCarParkStatus)
                || (v == tbCarOverSpeedStatus)
                || (v == tbGpsLostStatus)
                || (v == tbGprsLostStatus)
                || (v == tbSendingData)
                || (v == tbHibernate)) {
            setTextSlide(v);
        } else {
            // The group list is asked for when the right panel is first opened.
            if (v == ivSearch && !rightView.checkListData()) {
                rightView.initGroupListView();
            }
            super.onClick(v);
        }
    }

    /**
     * v must be a ToggleButton, because it is cast without a check. The text color follows the
     * checked state, then the new filter string is stored and the list is reloaded at once instead
     * of waiting for the next tick.
     */
    public void setTextSlide(View v) {
        ToggleButton tbStatus = (ToggleButton) v;
        if (tbStatus.isChecked()) {
            tbStatus.setTextColor(this.getResources().getColor(
                    R.color.WHITE_COLOR));
        } else {
            tbStatus.setTextColor(this.getResources().getColor(
                    R.color.color_text_slide));
        }
        String selectedStatus = buildListSelectedStatus();
        session.changeSelectedVehicleStatus(selectedStatus);
        requestUpdateData();
    }

    VehicleDTO selectVehicle;

    /**
     * selectVehicle must be set before setViewTitleHeader reads it when not all markers are shown.
     */
    public void gotoVehicleOnMap(VehicleDTO vdto) {
        selectVehicle = vdto;
        setViewTitleHeader();
        // Simulates a tap on the left-menu icon, which runs its base-activity click handling,
        // before the map is centered on the vehicle.
        ivMenuLeft.performClick();
        if (typeMap == 0) {
            if (llVTMapView != null) {
                llVTMapView.setPositionCenter(vdto);
            }
        } else {
            if (llGMapView != null) {
                llGMapView.setPositionCenter(vdto);
            }
        }
    }

    /**
     * When not all markers are shown, the title reads the registration number of selectVehicle, so
     * gotoVehicleOnMap must have set it beforehand.
     */
    public void setViewTitleHeader() {
        if (isViewAllMarker()) {
            setTitleView(0,
                    StringUtil.getString(R.string.APP_NAME));
        } else {
            setTitleView(
                    0,
                    StringUtil
                            .getString(R.string.TEXT_TITLE_SUPERVISING_VEHICLE_COLON)
                            + StringUtil.SPACE_STRING + selectVehicle.getRegisterNo());
        }
    }

    /**
     * Forwards both lists to the active map view. The call does nothing while that view has not
     * yet been built.
     */
    private void updateVehicleLocationOnMap(List<VehicleDTO> lstVehicles,
                                            List<VehicleDTO> lstOldVehicles) {
        if (typeMap == 0) {
            if (llVTMapView != null)
                llVTMapView.updateVehicleLocationOnMap(
                        lstVehicles, lstOldVehicles);
        } else {
            if (llGMapView != null)
                llGMapView.updateVehicleLocationOnMap(
                        lstVehicles, lstOldVehicles);
        }
    }

    /**
     * Stop points are drawn only on the VT map; with the Google map they are dropped.
     */
    private void updateStoppointOnMap(
            List<StopPointDTO> lstStoppoint) {
        if (typeMap == 0 && llVTMapView != null) {
            llVTMapView.updateStoppointOnMap(
                    lstStoppoint);
        }
    }

    /**
     * Returns null unless the VT map is active and built; the null then reaches
     * showPopupStoppointDetail.
     */
    private StopPointDTO handlerListLocationAdd(String address) {
        if (typeMap == 0 && llVTMapView != null) {
            return llVTMapView.handlerListLocationAdd(address);
        }
        return null;
    }

    private void gotoVehicleInfo(VehicleDTO vdto0) {
        if (typeMap == 0 && llVTMapView != null) {
            llVTMapView.gotoVehicleInfo(vdto0);
        }
    }

    /**
     * Only the VT map shows the loading info window; otherwise the address request still goes out
     * without it.
     */
    private void showLoadingInfowindow(StopPointDTO stopPoint) {
        if (typeMap == 0 && llVTMapView != null) {
            llVTMapView.showLoadingInfowindow(stopPoint);
        }
    }


    /**
     * The two map views use different method names to remove the device-position marker.
     */
    private void removeMarker() {
        if (typeMap == 0) {
            if (llVTMapView != null) {
                llVTMapView.removeMarker();
            }
        } else {
            if (llGMapView != null) {
                llGMapView.removeMyMarker();
            }
        }
    }

    /**
     * Recenters whichever map view is active on the device's fix; nothing happens before that view
     * exists.
     */
    private void moveToPosition(Location location) {
        if (typeMap == 0) {
            if (llVTMapView != null) {
                llVTMapView.moveToPosition(location);
            }
        } else {
            if (llGMapView != null) {
                llGMapView.moveToPosition(location);
            }
        }
    }
}
