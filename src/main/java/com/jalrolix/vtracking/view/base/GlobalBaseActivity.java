/*
 * Base activity that screens extend for shared plumbing: setContentView wraps a screen's layout
 * inside a common frame and inflates a header whose title and right-side menu bar are driven
 * through helper methods. Screens talk to each other through a permission-protected broadcast that
 * carries an action code; action 9 or 10 makes each receiving activity close the shared progress
 * dialog and finish, which is how logout and session reset close the app's screens. Logout runs
 * through onEvent (EVENT_EXIT, then code 11) to UserController with action 13, and a model event
 * with action 13 reaching handleModelViewEvent clears the saved password and broadcasts 10. Error
 * model events are mapped to message dialogs, HTTP requests are tracked in blocking and
 * non-blocking lists so onDestroy can mark them dead, and one static progress dialog is shared by
 * all instances.
 */
package com.jalrolix.vtracking.view.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.jalrolix.viettellib.network.http.HTTPClient;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.listener.OnDialogControlListener;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.control.RightHeaderMenuBar;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lop tong quat, chua cac phuong thuc dung chung cho toan bo Activity
 **/
public class GlobalBaseActivity extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, OnDialogControlListener, OnEventControlListener,
        android.view.View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Frame from layout_global_main, set by setContentView and walked by onDestroy to release
     * drawables.
     */
    protected LinearLayout rootView;
    public static final int REQ_CODE_PICK_IMAGE = 1338;
    public File takenPhoto;
    /**
     * waitting dialog
     */
    private static ProgressDialog progressDlg;
    private ProgressBar progressBar;
    /**
     * Set to true by finish and finishActivity, and never reset here.
     */
    public boolean isFinished = false;
    /**
     * Requests registered through addProcessingRequest; the two lists differ only by the isBlock
     * flag, and onDestroy cancels both together.
     */
    private ArrayList<HTTPRequest> unblockReqs = new ArrayList<HTTPRequest>();
    private ArrayList<HTTPRequest> blockReqs = new ArrayList<HTTPRequest>();
    /**
     * True between onResume and onPause; receiveBroadcast closes the progress dialog only while
     * this is true.
     */
    private boolean isActive = false;
    /**
     * Limits the session-timeout dialog (model code 215) to a single showing per instance.
     */
    public boolean isShowSessionTimeout = false;
    /**
     * Set together with isShowSessionTimeout; it switches the confirm dialog's single button text
     * to agree and makes btnCancel_Click reset the session.
     */
    public boolean isSessionTimeOut = false;
    static SharedPreferences sharedPreferences;
    public final static String PREFS_PRIVATE = "com.jalrolix.vtracking";
    public final static String LISTALERT_PRIVATE = "lstAlert";
    public final static String LISTALERT_SIZE = "lstAlertSize";
    /**
     * Action string for the app's own broadcasts; both sending and registration also use the
     * C2D_MESSAGE permission string.
     */
    public static final String VTRACKING_ACTION = "com.jalrolix.vtracking.BROADCAST";
    public static final String VT_ACTION = "viettel.com.project.action";
    public static final String VTRACKING_USER_NAME = "com.jalrolix.vtracking.username";
    public static final String VTRACKING_PASSWORD = "com.jalrolix.vtracking.password";
    public static final String VTRACKING_FULLNAME = "com.jalrolix.vtracking.fullName";
    public static final String VTRACKING_ID = "com.jalrolix.vtracking.id";
    protected RelativeLayout mainContent;
    /**
     * @Description: Request focus.
     * @param:
     * @return: void
     * @throws:
     */
    public void focusView() {
    }

    /**
     * @Description: Request camera.
     * @param:
     * @return: void
     * @throws:
     */
    public static final int CAMERA_PIC_REQUEST = 1337;

    /**
     * @Description: Khoi tao.
     * @param: savedInstanceState
     * @return: void
     * @throws:
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static field is overwritten by whichever activity was created last.
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        // Logging is configured and GlobalInfo is pointed at this instance on every creation, so
        // the most recently created activity becomes both the activity and the app context.
        PropertyConfigurator.getConfigurator(this).configure();
        GlobalInfo.getInstance().setActivityContext(this);
        GlobalInfo.getInstance().setAppContext(this);
        // restore info
        if (savedInstanceState != null) {
            // When the activity is recreated, the saved intent extras and the HTTP session id are
            // copied back; the extras are merged into getIntent() so later reads of the intent see
            // them.
            if (savedInstanceState.containsKey("INTENT_GLOBAL_BUNDLE")) {
                getIntent()
                        .putExtras(
                                savedInstanceState
                                        .getBundle("INTENT_GLOBAL_BUNDLE"));
            }
            // get intent information saved
            if (savedInstanceState != null) {
                if (savedInstanceState
                        .containsKey("INTENT_GLOBAL_BUNDLE")) {
                    getIntent()
                            .putExtras(
                                    savedInstanceState
                                            .getBundle("INTENT_GLOBAL_BUNDLE"));
                }

                // get session id
                if (StringUtil.isNullOrEmpty(HTTPClient.sessionID)
                        && savedInstanceState.containsKey("sessionID")) {
                    // The saved session id is restored only when HTTPClient has none, so a live
                    // session id is never replaced by the saved one.
                    HTTPClient.sessionID = savedInstanceState
                            .getString("sessionID");
                }
            }

        }
        // dangky nhan bradcast message
        try {
            // Registered with a permission, so only broadcasts from senders holding it reach
            // receiver; any registration exception is swallowed, and onDestroy's unregister is
            // guarded the same way.
            IntentFilter intentFilter = new IntentFilter(VTRACKING_ACTION);
            this.registerReceiver(
                    receiver,
                    intentFilter,
                    "com.jalrolix.vtracking.permission.C2D_MESSAGE",
                    null);

        } catch (Exception e) {
        }
    }

    /**
     * Shared receiver for VTRACKING_ACTION; it reads the action and sender code from the extras
     * and forwards to receiveBroadcast unless the code equals this instance's hashCode. The extras
     * must be present, because getExtras() is dereferenced directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getExtras().getInt("vtracking.action");
            int hasCode = intent.getExtras().getInt("vtracking.hashCode");
            if (hasCode != GlobalBaseActivity.this.hashCode()) {
                receiveBroadcast(action, intent.getExtras());
            }
        }
    };

    /**
     * Alternative creation path: it sets the app context to the application context rather than to
     * this, requests the no-title and indeterminate-progress window features, and registers the
     * receiver only when broadcast is true; it does not set sharedPreferences.
     */
    protected void onCreate(Bundle savedInstanceState, boolean broadcast) {
        super.onCreate(savedInstanceState);
        PropertyConfigurator.getConfigurator(this).configure();

        GlobalInfo.getInstance().setAppContext(getApplicationContext());
        GlobalInfo.getInstance().setActivityContext(this);

        // restore info
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("INTENT_GLOBAL_BUNDLE")) {
                getIntent()
                        .putExtras(
                                savedInstanceState
                                        .getBundle("INTENT_GLOBAL_BUNDLE"));
            }

            // get intent information saved
            if (savedInstanceState != null) {
                if (savedInstanceState
                        .containsKey("INTENT_GLOBAL_BUNDLE")) {
                    getIntent()
                            .putExtras(
                                    savedInstanceState
                                            .getBundle("INTENT_GLOBAL_BUNDLE"));
                }

                // get session id
                if (StringUtil.isNullOrEmpty(HTTPClient.sessionID)
                        && savedInstanceState.containsKey("sessionID")) {
                    HTTPClient.sessionID = savedInstanceState
                            .getString("sessionID");
                }
            }

        }

        // Window features must be requested before any content is set, so this overload has to run
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Without registration, onDestroy's unregisterReceiver throws, and the exception is caught
        // there.
        if (broadcast) {
            // dangky nhan bradcast message
            try {
                IntentFilter intentFilter = new IntentFilter(VTRACKING_ACTION);
                this.registerReceiver(receiver, intentFilter,
                        "com.jalrolix.vtracking.permission.C2D_MESSAGE", null);
            } catch (Exception e) {

            }
        }

    }

    /**
     * The screen's layout is inflated into the ll_content container of the common frame rather
     * than becoming the window content itself; the header is inflated afterwards.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.layout_global_main);
        rootView = (LinearLayout) findViewById(R.id.ll_global_main);
        mainContent = (RelativeLayout) findViewById(R.id.ll_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResID, mainContent);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so this code does not attach rl_header to the frame;
        // setHeaderName and enableMenuBar work only after setContentView has run, otherwise
        // rl_header is null.
        rl_header = (View) inflater.inflate(R.layout.global_header, null);
    }

    public View rl_header;

    /**
     * @Description: Dat title cho man hinh.
     * @param: name
     * @return: void
     * @throws:
     */
    public void setHeaderName(String name) {
        // Needs setContentView to have run first so that rl_header exists.
        TextView tvName = (TextView) rl_header.findViewById(R.id.tvName);
        tvName.setText(name);
    }

    private RightHeaderMenuBar menuBar;

    /**
     * @Description: Menu bar.
     * @param: e
     * @return: void
     * @throws:
     */
    public void enableMenuBar(OnEventControlListener e) {
        // Each call adds a new menu bar to llMenuBar and replaces the menuBar reference;
        // addMenuItem, setMenuItemFocus and removeAllMenu all act on the latest one and need this
        // called first.
        menuBar = new RightHeaderMenuBar(this);
        menuBar.setOnEventControlListener(e);
        LinearLayout llMenuBar = (LinearLayout) rl_header
                .findViewById(R.id.llMenuBar);
        llMenuBar.addView(menuBar);
    }

    /**
     * @Description: An header bar (isShow khong duoc dung).
     * @param: isShow
     * @return: void
     * @throws:
     */
    public void showHeaderBar(boolean isShow) {
        rl_header.setVisibility(View.GONE);
    }

    /**
     * @Description: Them mot menu item.
     * @param: text
     * @param: drawableRes
     * @param: type
     * @return: void
     * @throws:
     */
    public void addMenuItem(int drawableRes,
                            int type) {
        // The overloads without a colour argument pass colour 0.
        menuBar.addMenuItem(drawableRes, type, 0);
    }

    public void addMenuItem(String text, int drawableRes,
                            int type) {
        menuBar.addMenuItem(text, drawableRes, type, 0);
    }

    public void addMenuItem(String text, int drawableRes,
                            int type, int color) {
        menuBar.addMenuItem(text, drawableRes, type, color);
    }

    public void addMenuItem(String text, int drawableRes, int type,
                            int color, int separationHeight,
                            int screenHeight) {
        // Passes the separation and screen heights straight through to the menu bar's styled
        // variant.
        menuBar.addMenuItemWithStyle(text, drawableRes, type, color,
                separationHeight, screenHeight);
    }

    /**
     * @Description: Gan focus cho mot item menu.
     * @param: position
     * @return: void
     * @throws:
     */
    public void setMenuItemFocus(int position) {
        menuBar.setMenuItemFocus(position);
    }

    /**
     * @Description: Xoa tat ca menu.
     * @param:
     * @return: void
     * @throws:
     */
    public void removeAllMenu() {
        menuBar.removeAllMenu();
    }

    /**
     * Phat broadcast message
     */
    public void sendBroadcast(int action, Bundle bunde) {
        // Stores the action code and a sender code in the caller's bundle, which is modified in
        // place; the sender code is the hash of the Intent class, and each receiving activity
        // skips the broadcast only when that value equals its own hashCode.
        Intent intent = new Intent(VTRACKING_ACTION);
        bunde.putInt("vtracking.action", action);
        bunde.putInt("vtracking.hashCode", intent.getClass().hashCode());
        intent.putExtras(bunde);
        // Receivers must hold the same permission string, which matches the registration in
        // onCreate.
        sendBroadcast(intent,
                "com.jalrolix.vtracking.permission.C2D_MESSAGE");
    }

    /**
     * Nhan thong tin broadcast
     *
     * @throws:
     */
    protected void receiveBroadcast(int action, Bundle bunde) {
        // Codes 9 and 10 behave the same: the shared progress dialog is dismissed only if this
        // activity is resumed, and then the activity finishes; subclasses can override to handle
        // other codes. Example: a logout broadcasts 10, so each registered activity whose hashCode
        // differs from the sender code finishes.
        switch (action) {
            case 10:
                // dong progess dialog
                if (isActive()) {
                    closeProgressDialog();
                }
                finish();
                break;
            case 9:
                // dong progess dialog
                if (isActive()) {
                    closeProgressDialog();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering throws if the receiver was never registered, as on the broadcast=false
        // path or after a failed registration; the exception is caught.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        // Drawables under the frame are released and a collection is requested, then pending
        // requests are marked dead before the activity is destroyed.
        GlobalUtil.nullViewDrawablesRecursive(rootView);
        System.gc();
        System.runFinalization();

        removeAllProcessingRequest();
        super.onDestroy();

    }

    @Override
    public void finishActivity(int requestCode) {
        isFinished = true;
        super.finishActivity(requestCode);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDialogListener(int actionType, int eventType, Object data) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onEvent(int eventType, View control, Object data) {
        // Base handling for event codes shared by all screens; subclasses override it and may
        // delegate here. Code 2 finishes the screen.
        switch (eventType) {
            // quay lai man hinh truoc
            case 2:
                finish();
                break;
            // xac nhan logout
            case EVENT_EXIT:
                // Logout confirmation: the agree button carries 11 and cancel carries 12; 11 is
                // handled in the next case, while 12 falls through to default.
                GlobalUtil.showDialogConfirm(
                        this,
                        "",
                        StringUtil
                                .getString(R.string.TEXT_CONFIRM_LOGOUT),
                        StringUtil.getString(R.string.TEXT_AGREE),
                        11,
                        StringUtil.getString(R.string.TEXT_CANCEL),
                        12, null);
                break;

            // dong y logout
            case 11:
                // Shows the logout progress dialog, then hands action 13 with an empty bundle to
                // UserController; handleModelViewEvent completes the logout when a model event
                // with action 13 arrives.
                showProgressDialog(StringUtil
                        .getString(R.string.TEXT_LOGOUT));
                ActionEvent logoutEvent = new ActionEvent();
                logoutEvent.sender = this;
                logoutEvent.viewData = new Bundle();
                logoutEvent.action = 13;
                UserController.getInstance().handleViewEvent(logoutEvent);
                break;
            // xoa du lieu
            case RESET_SESSION:
                // Session reset removes the saved password, then broadcasts 10 so the other
                // registered activities finish.
                clearCachedData();
                sendBroadcast(10,
                        new Bundle());
                break;
            default:
                break;
        }
    }

    /**
     * @Description: Xoa toan bo du lieu khi logout.
     */
    public void handleModelViewEvent(ModelEvent modelEvent) {

        // Handles only action 13: the saved password is removed and broadcast 10 closes the other
        // screens. Subclasses override this for their own actions.
        ActionEvent actionEvent = modelEvent.getActionEvent();
        switch (actionEvent.action) {
            // logout
            case 13:
                clearCachedData();
                sendBroadcast(10,
                        new Bundle());
                break;
            default:
                break;
        }

    }

    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        // The progress dialog is closed first for every error. The codes in the first check all
        // show a connection message and return early; code 8 picks the no-connection text and the
        // others the generic error text. Example: code 6 shows TEXT_ERROR_NO_CONNECTION and never
        // reaches the switch below.
        closeProgressDialog();
        int errorCode = modelEvent.getModelCode();
        if (errorCode == 201 || errorCode == 7 || errorCode == 6
                || errorCode == 5 || errorCode == 7
                || errorCode == 1 || errorCode == 2 || errorCode == 8||errorCode==4) {
            if(modelEvent.getModelCode()==8){
                showDialog(StringUtil.getString(R.string.TEXT_NO_CONECTION));
            }else{
                showDialog(StringUtil.getString(R.string.TEXT_ERROR_NO_CONNECTION));
            }

            return;
        }

        // For the remaining codes, 246 and 404 map to connection messages and 215 means the
        // session timed out; any other code shows nothing.
        switch (modelEvent.getModelCode()) {
            case 246: {
                // Thong bao loi HTTP
                String alertwifi = StringUtil
                        .getString(R.string.TEXT_NO_CONECTION);
                showDialog(alertwifi);
                break;
            }
            case 404: {
                String alert = StringUtil
                        .getString(R.string.TEXT_ERROR_NO_CONNECTION);
                showDialog(alert);
                break;
            }

            case 201: {
                showDialog(StringUtil.getString(R.string.TEXT_ERROR_COMMON));
                break;
            }
            // het phien lam viec
            case 215: {
                // The first 215 shows the dialog and sets both flags; later 215 events are
                // ignored, because isShowSessionTimeout stays true.
                if (!isShowSessionTimeout) {
                    showDialog(StringUtil.getString(R.string.SESSION_TIMEOUT));
                    isShowSessionTimeout = true;
                    isSessionTimeOut = true;
                }
                break;


            }
            default:
                break;
        }
    }

    /**
     * The caller chooses the list. The same request can be added twice, and one copy then remains
     * after a single removeProcessingRequest.
     */
    public void addProcessingRequest(HTTPRequest req, boolean isBlock) {
        if (isBlock) {
            blockReqs.add(req);
        } else {
            unblockReqs.add(req);
        }
    }

    /**
     * Marks both lists dead and empties them; onDestroy calls it.
     */
    public void removeAllProcessingRequest() {
        cancelRequest(blockReqs);
        cancelRequest(unblockReqs);
    }

    public void removeProcessingRequest(HTTPRequest req, boolean isBlock) {
        if (isBlock) {
            cancelRequest(blockReqs, req);
        } else {
            cancelRequest(unblockReqs, req);
        }
    }

    /**
     * Marks each request as not alive, then clears the list; an empty list does nothing.
     */
    private void cancelRequest(ArrayList<HTTPRequest> arrReq) {
        int size = arrReq.size();
        for (int i = 0; i < size; i++) {
            HTTPRequest curReq = arrReq.get(i);
            curReq.setAlive(false);
        }
        arrReq.clear();
    }

    /**
     * Looks the request up by reference, not by equals. The loop breaks right after remove, so the
     * shifted indexes never matter; if req is absent, nothing happens and it is not marked dead.
     */
    private void cancelRequest(ArrayList<HTTPRequest> arrReq, HTTPRequest req) {
        int size = arrReq.size();
        for (int i = 0; i < size; i++) {
            HTTPRequest curReq = arrReq.get(i);
            if (curReq == req) {
                arrReq.remove(i);
                req.setAlive(false);
                break;
            }
        }
    }

    /**
     * 
     * @Description: Mo progress dialog.
     * @param: content
     * @param: cancelable
     * @return: void
     * @throws:
     */
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    /**
     * progressDlg is static, so one dialog is shared across all activities, and an open one is
     * closed before a new one is shown, whichever activity opened it. The text is wrapped in big
     * tags and parsed as HTML, so markup in content is rendered. show() makes the dialog
     * cancelable, then setCancelable applies the caller's choice; touching outside never cancels
     * it.
     */
    public void showProgressDialog(String content, boolean cancelable) {
        if (progressDlg != null && progressDlg.isShowing()) {
            closeProgressDialog();
        }
        // waitting dialog
        progressDlg = ProgressDialog.show(this, "", Html.fromHtml("<big>"
                + content + "</big>"), true, true);

        progressDlg.setCancelable(cancelable);
        progressDlg.setCanceledOnTouchOutside(false);

    }

    /**
     * @Description: Dong progress dialog.
     */
    public void closeProgressDialog() {
        // Dismiss errors are swallowed, and the reference is cleared only after a successful
        // dismiss, so it is kept if dismiss throws.
        if (progressDlg != null) {
            try {
                progressDlg.dismiss();
                progressDlg = null;
            } catch (Exception e) {
            }
        }
    }

    public void showLoadingDialog() {
        showProgressDialog(StringUtil.getString(R.string.LOADING), true);
    }

    public void showLoadingDialog(String s) {
        showProgressDialog(s, true);
    }

    /**
     * @Description: Hien thi cac dialog.
     */
    public AlertDialog showDialog(String mes) {
        // Returns null without showing anything while the activity is finishing; if building or
        // showing fails, the stack trace is printed and the dialog created so far, or null, is
        // returned.
        AlertDialog ad = null;
        if (this.isFinishing())
            return ad;
        try {
            ad = new AlertDialog.Builder(this).create();
            ad.setMessage(mes);
            ad.setButton(StringUtil.getString(R.string.TEXT_BUTTON_CLOSE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ad.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ad;
    }

    /**
     * The close button calls onEvent on the given view with actionOk before dismissing, so the
     * action runs on view rather than on this.
     */
    public AlertDialog showDialog(final GlobalBaseActivity view, String mes,
                                  final int actionOk) {
        AlertDialog ad = null;
        if (this.isFinishing())
            return ad;
        try {
            ad = new AlertDialog.Builder(this).create();
            ad.setMessage(mes);
            ad.setButton(StringUtil.getString(R.string.TEXT_BUTTON_CLOSE),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.onEvent(actionOk, null, null);
                            dialog.dismiss();
                        }
                    });
            ad.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ad;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
    }

    public void clearCachedData() {
        // Removes only the saved password; the user name, full name and id stay. commit writes
        // synchronously.
        SharedPreferences prefsPrivate = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.remove(VTRACKING_PASSWORD);
        prefsPrivateEditor.commit();
    }

    /**
     * @Description: bat su kien chon menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // isActive and the global app-active flag are raised before super.onResume and lowered
        // after super.onPause; with several activities, whichever was resumed or paused last
        // decides the global flag.
        isActive = true;
        GlobalInfo.getInstance().setAppActive(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        GlobalInfo.getInstance().setAppActive(false);
    }


    protected boolean isActive() {
        return isActive;
    }

    /**
     * Pixel size of the default display, taken from its metrics.
     */
    public int getWidthScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public int getHeightScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Set by each showDialogConfirm call and dismissed by btnCancel_Click and btnOk_Click, so
     * those handlers need a confirm dialog to have been shown.
     */
    AlertDialog dialogExitParent;

    /**
     * Builds a dialog from dialog_confirm with the given text, sized in pixels to 450 by 300 after
     * show(). hideCancel hides the OK button and the divider, leaving one button labelled close,
     * or agree once the session has timed out.
     */
    public void showDialogConfirm(String text, boolean hideCancel) {
        AlertDialog.Builder layerDialogBuilder = new AlertDialog.Builder(this);
        layerDialogBuilder.setInverseBackgroundForced(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View confirmView = inflater.inflate(R.layout.dialog_confirm,
                null);

        dialogExitParent = layerDialogBuilder.create();
        dialogExitParent.setView(confirmView, 0, 0, 0, 0);
        TextView tvConfirm = (TextView) confirmView
                .findViewById(R.id.tvConfirm);

        tvConfirm.setText(text);
        dialogExitParent.show();

        // Attributes are copied from the shown window and only width and height change, so other
        // window settings stay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogExitParent.getWindow().getAttributes());
        lp.width = 450;
        lp.height = 300;

        dialogExitParent.getWindow().setAttributes(lp);

        if (hideCancel) {
            Button btnCancel = (Button) confirmView
                    .findViewById(R.id.btnCancel);
            btnCancel.setText(StringUtil.getString(R.string.CLOSE));

            if (isSessionTimeOut) {
                btnCancel.setText(StringUtil.getString(R.string.TEXT_AGREE));
            }

            Button btnOk = (Button) confirmView
                    .findViewById(R.id.btnOk);
            btnOk.setVisibility(View.GONE);

            // Hide dividing buttons
            View viewDivide = confirmView
                    .findViewById(R.id.viewDivide);
            viewDivide.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the two-argument form but sizes the dialog to 320 by 200 pixels; with hideCancel,
     * the remaining button shows textCancle whatever the session state.
     */
    public void showDialogConfirm(String text, boolean hideCancel,
                                  String textCancle) {
        AlertDialog.Builder layerDialogBuilder = new AlertDialog.Builder(this);
        layerDialogBuilder.setInverseBackgroundForced(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View confirmView = inflater.inflate(R.layout.dialog_confirm,
                null);

        dialogExitParent = layerDialogBuilder.create();
        dialogExitParent.setView(confirmView, 0, 0, 0, 0);
        TextView tvConfirm = (TextView) confirmView
                .findViewById(R.id.tvConfirm);

        tvConfirm.setText(text);
        dialogExitParent.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogExitParent.getWindow().getAttributes());
        lp.width = 320;
        lp.height = 200;

        dialogExitParent.getWindow().setAttributes(lp);

        if (hideCancel) {
            Button btnCancel = (Button) confirmView
                    .findViewById(R.id.btnCancel);
            btnCancel.setText(textCancle);

            Button btnOk = (Button) confirmView
                    .findViewById(R.id.btnOk);
            btnOk.setVisibility(View.GONE);

            // Hide dividing buttons
            View viewDivide = (View) confirmView
                    .findViewById(R.id.viewDivide);
            viewDivide.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the confirm dialog and refocuses; after a session timeout it first fires
     * RESET_SESSION, which removes the saved password and broadcasts 10, and it then always sends
     * EVENT_CANCLE.
     */
    public void btnCancel_Click(View v) {
        dialogExitParent.dismiss();
        this.focusView();

        if (isSessionTimeOut) {
            // xoa du lieu khi het phien
            onEvent(
                    RESET_SESSION,
                    null, null);
        }
        this.onEvent(EVENT_CANCLE, null, null);
    }

    public void btnOk_Click(View v) {
        // onEvent is called with EVENT_AGREE before dismissing. The base onEvent ignores it, so
        // subclasses must handle it.
        this.onEvent(EVENT_AGREE, null, null);
        dialogExitParent.dismiss();
    }
}
