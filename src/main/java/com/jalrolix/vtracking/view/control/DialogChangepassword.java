/*
 * A dialog that takes the old password and a new one typed twice, validates them, and passes the
 * pair to a listener. Call newInstance first, because it stores the host activity and the listener
 * in static fields. onCreateView inflates the form and routes both buttons to onClick. OK runs
 * isValidateInput and, only when that passes, sends the entered values to the listener and closes
 * the dialog. Cancel just closes it.
 */
package com.jalrolix.vtracking.view.control;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.library.view.validator.light.FormValidator;
import com.android.library.view.validator.light.helper.Range;
import com.android.library.view.validator.light.helper.RegexTemplate;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DialogChangepassword extends DialogFragment implements
		View.OnClickListener {
	public final static String TAG = DialogChangepassword.class
			.getSimpleName();
	EditText edOldPassword;
	EditText edNewPassword;
	EditText edNewPasswordConfirm;
	Button btOK;
	Button btCancel;
	/**
	 * Kept static, so they outlive the fragment and are not restored from the arguments; a
	 * recreated dialog takes its host screen as the listener.
	 */
	static GlobalBaseActivity mActivity;
	static OnEventControlListener mListener;

	public static DialogChangepassword newInstance(GlobalBaseActivity activity,OnEventControlListener listener) {
		mActivity=activity;
		mListener=listener;
		Bundle bundle = new Bundle();
		DialogChangepassword frag = new DialogChangepassword();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is present only after a recreation. In that case the listener is replaced by
		// the host activity when the activity implements the interface; otherwise the static value
		// set by newInstance stays.
		if (savedInstanceState != null && getActivity() instanceof OnEventControlListener) {
			mListener = (OnEventControlListener) getActivity();
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StyleDialogFragment);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_dialog_change_password_view, container, false);
		// Clears the flag that darkens the screen behind the dialog.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View view){
		edOldPassword=(EditText) view.findViewById(R.id.edOldPassword);
		edOldPassword.requestFocus();
		edNewPassword=(EditText) view.findViewById(R.id.edNewPassword);
		edNewPasswordConfirm=(EditText) view.findViewById(R.id.edNewPasswordConfirm);
		btOK=(Button) view.findViewById(R.id.btOK);
		btOK.setOnClickListener(this);
		btCancel=(Button) view.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==btOK){
			handleChangePassword();
		}else if(v==btCancel){
			dismiss();
		}
	}
	
	/**
	 * Nothing is sent and the dialog stays open while validation fails, so the field errors remain
	 * visible.
	 */
	private void handleChangePassword(){
		if(isValidateInput()){
			HashMap<String, String> valueChangePassword=new HashMap<String, String>();
			// Both values are trimmed, so leading and trailing spaces are not sent. The
			// confirmation is not sent, because validation already required it to equal the new
			// password.
			valueChangePassword.put("OldPassword", edOldPassword.getText().toString().trim());
			valueChangePassword.put("NewPassword", edNewPassword.getText().toString().trim());
			// The listener gets a null view, and the map keyed OldPassword and NewPassword as its
			// data.
			mListener.onEvent(35, null, valueChangePassword);
			dismiss();
		}
	}
	
	/**
	 * Returns true only when the trimmed new password and confirmation are equal and
	 * form.validate() accepts every registered check. Each new field gets a length check and a
	 * pattern asking for a digit, a lowercase letter, an uppercase letter and one of @ # $ %,
	 * within 8 to 200 characters. For example, "Abcdef1@" meets the pattern, while "abcdef1@"
	 * fails it for lack of an uppercase letter.
	 */
	public boolean isValidateInput() {
        FormValidator form = new FormValidator(GlobalInfo.getInstance()
                .getAppContext());
        boolean isValidate = false;
        form.checkLength(edNewPassword, Range.more(8), StringUtil.getString(R.string.INVALID_NEW_PASSWORD));
        form.check(edNewPassword, Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,200})"), StringUtil.getString(R.string.INVALID_NEW_PASSWORD));
        form.checkLength(edNewPasswordConfirm, Range.more(8), StringUtil.getString(R.string.INVALID_NEW_PASSWORD_CONFIRM));
        form.check(edNewPasswordConfirm, Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,200})"), StringUtil.getString(R.string.INVALID_NEW_PASSWORD_CONFIRM));
        // On a mismatch, only an error is set on the confirmation field and validate is never
        // called, so the method returns false. The not-empty checks below are registered only when
        // the two values match.
        if(!edNewPasswordConfirm.getText().toString().trim().equals(edNewPassword.getText().toString().trim())){
        	edNewPasswordConfirm.setError(StringUtil.getString(R.string.NOT_SAME_NEW_PASSWORD));
        }else{
        	form.check(edOldPassword, RegexTemplate.NOT_EMPTY_PATTERN, StringUtil.getString(R.string.INPUT_OLD_PASSWORD));
        	form.check(edNewPassword, RegexTemplate.NOT_EMPTY_PATTERN, StringUtil.getString(R.string.INPUT_NEW_PASSWORD));
        	form.check(edNewPasswordConfirm, RegexTemplate.NOT_EMPTY_PATTERN, StringUtil.getString(R.string.INPUT_NEW_PASSWORD_CONFIRM));
        	if (form.validate())isValidate = true;
        }
		return isValidate;
    }

}
