/*
 * Logs a user in and sends them to the main screen. onCreate skips straight to the main view when
 * the session is already logged in. The login button calls gotoLogin, which validates the fields,
 * shows a progress dialog, sends action 15 with the credentials through UserController and
 * disables the button. The response arrives in handleModelViewEvent or handleErrorModelViewEvent,
 * and both re-enable the button. On success, an update notice may be shown: a forced update keeps
 * the user here, while an optional one can be ignored. Otherwise continueAfterLoginSuccess saves
 * the session and opens the main view; session, isLogined and loginViewDTO are fields from the
 * base class.
 */
package com.jalrolix.vtracking.view.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.dto.UserDTO;
import com.jalrolix.vtracking.dto.view.LoginViewDTO;
import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtrackingoto.R;

public class LoginView extends BaseActivity implements View.OnClickListener {
    Button btnLogin;
    EditText etUsername;
    EditText etPassword;
    /**
     * The input that focusView focuses after an error message; validate and the result handler
     * point it at the field the message is about.
     */
    EditText viewEdit;
    CheckBox chboxRememberAcc;
    TextView tvVtracking;

    /**
     * Snapshot of the remember-account checkbox, taken when the user info is saved.
     */
    boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // finish() only schedules the activity to close, so the rest of onCreate still runs and
        // builds the layout even when the user is already logged in.
        isLogined = session.isLoggedIn();
        if (isLogined) {
            goToMainView();
            finish();
        }
        ConfigUtility.getConfig(this);
        setVisibilityToolbar(false);
        setContentView(R.layout.login_view);
        findControl();

        // The font file must exist in the assets folder, otherwise Typeface.createFromAsset
        // throws.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");


        etUsername.setTypeface(tf);
        etPassword.setTypeface(tf);
        btnLogin.setTypeface(tf);
    }

    /**
     * setContentView creates new views, so findControl must run again or the fields would point at
     * the discarded views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.login_view);
        findControl();
    }

    /**
     * Cac dieu khien tren man hinh
     */
    public void findControl() {
        // Registers this activity as the click handler; onClick only reacts to this button.
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvVtracking = (TextView) findViewById(R.id.tvVtracking);
        // Default focus target before any error has been shown.
        viewEdit = etUsername; // dung de focus khi co loi
        chboxRememberAcc = (CheckBox) findViewById(R.id.cbxRemember);

    }

    @Override
    protected void onResume() {
        // Pre-fills the fields from the stored session; any exception is printed and ignored so
        // resume still continues.
        try {
            etUsername.setText(session.getUserName());
            etPassword.setText(session.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the remember-account choice saved by saveUserInfo.
        chboxRememberAcc.setChecked(session.getRemember());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of using the default back handling.
        finish();
    }

    public void gotoForgotPassword(View v) {
        // Action 14 with an empty bundle asks UserController to switch to another activity.
        ActionEvent e = new ActionEvent();
        e.sender = this;
        e.viewData = new Bundle();
        e.action = 14;
        UserController.getInstance().handleSwitchActivity(e);
    }

    /**
     * request Login
     */
    public void gotoLogin() {

        // Nothing is sent unless both fields are filled in; validate shows the message on failure.
        if (validate()) {
            showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
            String userName = etUsername.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("Username", userName);
            try {
                bundle.putString("Password", pass);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client type 1 and version "1.0" are fixed values sent with every login request.
            bundle.putInt("TypeClient", 1);
            bundle.putString("ClientVersion", "1.0");

            // Action 15 marks this as the login request; handleModelViewEvent and
            // handleErrorModelViewEvent match the response by the same code.
            ActionEvent e = new ActionEvent();
            e.action = 15;
            e.viewData = bundle;
            e.isBlockRequest = true;
            e.sender = this;
            UserController.getInstance().handleViewEvent(e);
            // Disabled until either response handler re-enables it, so repeated taps cannot send
            // duplicate requests.
            btnLogin.setClickable(false);
            GlobalUtil.forceHideKeyboard(this);
        }
    }


    /**
     * Validate thong tin dang nhap
     */

    boolean validate() {
        // Checks the username first and reports only one problem at a time. Input is trimmed, so "
        // " counts as empty: a blank username shows INPUT_USERNAME and moves viewEdit to
        // etUsername.
        boolean returnValue = false;
        if (etUsername.getText().toString().trim().equals("")) {
            showDialog(StringUtil.getString(R.string.INPUT_USERNAME));
            viewEdit = etUsername;
        } else if (etPassword.getText().toString().trim().equals("")) {
            showDialog(StringUtil.getString(R.string.INPUT_PASSWORD));
            viewEdit = etPassword;
        } else {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Save thong tin cua User
     *
     * @param user
     */
    public void saveUserInfo(UserDTO user) {
        // Stores the session from the server's user data and the trimmed password typed here;
        // exceptions are printed and ignored. The remember flag is saved outside the try, so it is
        // stored even if those steps fail.
        isChecked = chboxRememberAcc.isChecked();
        try {
            session.createLoginSession(user);
            session.savePasword(etPassword.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        session.rememberAccount(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; clicks from any other view are ignored.
        if (v == btnLogin) {
            gotoLogin();
        }
    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        ActionEvent act = modelEvent.getActionEvent();
        // Re-enabled first so every result path leaves the button usable again.
        btnLogin.setClickable(true);
        switch (act.action) {
            case 15:
                loginViewDTO = (LoginViewDTO) modelEvent.getModelData();
                switch (loginViewDTO.getResultCode()) {
                    // Unknown account: shows the message, moves focus to the username and closes
                    // the progress dialog.
                    case LoginViewDTO.NO_SUCH_ACCOUNT:
                        showDialog(StringUtil.getString(R.string.NO_SUCH_ACCOUNT));
                        viewEdit = etUsername;
                        closeProgressDialog();
                        break;
                    case LoginViewDTO.LOGIN_SUCCESS:
                        if (loginViewDTO.isUpdateAvailable()) {
                            // Force Update
                            if (loginViewDTO.isForceUpdate()) {
                                // The forced-update dialog cannot be cancelled and has only OK. OK
                                // opens the store page for the app ID from getUrl. No path here
                                // reaches continueAfterLoginSuccess, so the user cannot go on.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        this);
                                builder.setMessage(StringUtil
                                        .getString(R.string.NOTIFICATION_FORCE_UPDATE));
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        StringUtil.getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {

                                                try {
                                                    // Tries the market: scheme first; if no app handles
                                                    // it, ActivityNotFoundException falls back to the
                                                    // web store page for the same app ID.
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id="
                                                                    + loginViewDTO
                                                                    .getUrl())));
                                                } catch (ActivityNotFoundException ex) {
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                                    + loginViewDTO
                                                                    .getUrl())));
                                                }
                                            }
                                        });
                                // The dialog is shown only while the activity is not finishing,
                                // since showing it on a closing activity would fail.
                                if (this != null && !isFinishing()) {
                                    builder.show();
                                }

                            } else {
                                // Non Force Update
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        this);
                                // The optional-update dialog offers OK, which opens the store page
                                // the same way, or IGNORE, which goes on to the main view.
                                builder.setMessage(StringUtil
                                        .getString(R.string.NEW_UPDATE_AVAILABLE));
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        StringUtil.getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {

                                                try {
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id="
                                                                    + loginViewDTO
                                                                    .getUrl())));
                                                } catch (ActivityNotFoundException ex) {
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                                    + loginViewDTO
                                                                    .getUrl())));
                                                }
                                            }
                                        });
                                builder.setNegativeButton(
                                        StringUtil.getString(R.string.IGNORE),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                continueAfterLoginSuccess();
                                            }
                                        });
                                if (this != null && !isFinishing()) {
                                    builder.show();
                                }
                            }
                        } else {
                            // No update is pending, so login completes straight away.
                            continueAfterLoginSuccess();
                        }

                        break;
                    case LoginViewDTO.WRONG_ACCOUNT:
                        showDialog(StringUtil.getString(R.string.WRONG_ACCOUNT));
                        viewEdit = etUsername;
                        closeProgressDialog();
                        break;

                    default:
                        // Result codes other than the three handled here go to the base class.
                        super.handleModelViewEvent(modelEvent);
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reached from the no-update path, the IGNORE button, onEvent and gotoGooglePlay. It needs
     * loginViewDTO to hold the user, because saveUserInfo reads getUserDTO().
     */
    public void continueAfterLoginSuccess() {
        finish();
        saveUserInfo(loginViewDTO.getUserDTO());
        goToMainView();
        closeProgressDialog();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        // Only the login request's progress dialog is closed here; the base class handles the
        // error for every action.
        ActionEvent act = modelEvent.getActionEvent();
        btnLogin.setClickable(true);
        switch (act.action) {
            case 15:
                closeProgressDialog();
                break;
            default:
                break;
        }
        super.handleErrorModelViewEvent(modelEvent);
    }

    @Override
    public void focusView() {
        // Base-class hook: focuses the field that the last message was about and opens the
        // keyboard on it.
        viewEdit.requestFocus();
        GlobalUtil.showKeyboard(this, viewEdit);
    }

    @Override
    public void onEvent(int eventType, View control, Object data) {
        switch (eventType) {
            // Does nothing until a login result exists. On a forced update, cancelling closes the
            // app screen. Otherwise login continues only when the result holds a user with a
            // non-null user name.
            case EVENT_CANCLE:
                if (loginViewDTO != null) {
                    if (loginViewDTO.isUpdateAvailable()
                            && loginViewDTO.isForceUpdate()) {
                        finish();
                    } else {

                        if (loginViewDTO != null
                                && loginViewDTO.getUserDTO() != null) {
                            if (loginViewDTO.getUserDTO().getUserName() != null)
                                continueAfterLoginSuccess();
                        }
                    }
                }
                break;

            // Agreeing opens the update link through gotoGooglePlay.
            case EVENT_AGREE:
                gotoGooglePlay();
                break;
            default:
                break;
        }
    }

    public void gotoGooglePlay() {
        // Unlike the dialog buttons, this opens getUrl as a full URI after trimming. loginViewDTO
        // must be non-null here. The user continues to the main view only when the update is
        // optional.
        String s = loginViewDTO.getUrl();
        if (s != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(s.trim()));
            startActivity(intent);
        }
        if (loginViewDTO.isUpdateAvailable() && !loginViewDTO.isForceUpdate())
            continueAfterLoginSuccess();
    }

}
