/*
 * Gathers helpers the screens call: network state, soft keyboard control, freeing a view tree's
 * images, the map-type choices of the settings, and two kinds of dialog. The buttons of both
 * dialogs report an action code and data back through onEvent. Only checkNetworkAccess is an
 * instance method, reached through getInstance, and it reads the app context from GlobalInfo.
 */
package com.jalrolix.vtracking.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.UnitChange;
import com.jalrolix.vtracking.view.base.BaseFragment;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;

/** Keyboard, dialog, network and clean-up helpers shared by the screens. */
public class GlobalUtil {
	/**
	 * Made by the first getInstance call and reused after; it holds no state of its own.
	 */
	private static GlobalUtil instance;

	public static GlobalUtil getInstance() {
		if (instance == null) {
			instance = new GlobalUtil();
		}
		return instance;
	}

	public boolean checkNetworkAccess() {
		ConnectivityManager cm = (ConnectivityManager) GlobalInfo.getInstance().getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when no network is active, since getActiveNetworkInfo then returns null. Also
		// false when the active network is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * Does nothing when no view has focus, because hiding needs a focused view's window token.
	 */
	public static void forceHideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hide_keyboard_from(activity, focus);
		}
	}

	public static void hide_keyboard_from(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, since its window token names the keyboard to
		// hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks this as an implicit request rather than one the user asked for
		// directly.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Lets the images of a closed screen be freed at once. */
	public static void nullViewDrawablesRecursive(View view) {
		if (view == null) {
			return;
		}
		// Children are cleared before the view itself, depth first. Every view loses its
		// background, and image views also lose their image.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				nullViewDrawablesRecursive(group.getChildAt(i));
			}
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setBackground(null);
	}

	/** The map types of the settings: the tile map (0) and the Google map (1). */
	public static ArrayList<UnitChange> genListTypeMap() {
		// The list order is the spinner's order. The values are what SessionManager.saveTypeMap
		// stores and what loadTypeMap matches against.
		ArrayList<UnitChange> list = new ArrayList<UnitChange>();
		list.add(new UnitChange(StringUtil.getString(R.string.TYPE_MAP_VTMAP), 0));
		list.add(new UnitChange(StringUtil.getString(R.string.TYPE_MAP_GOOGLE), 1));
		return list;
	}

	/**
	 * A dialog with two buttons; each sends its action and data back to the listener's onEvent.
	 */
	public static AlertDialog showDialogConfirm(Context context, String title, String message,
			String okText, final int okAction, String cancelText, final int cancelAction,
			final Object data) {
		// The context must implement OnEventControlListener, or this cast throws
		// ClassCastException before any dialog is built.
		final OnEventControlListener listener = (OnEventControlListener) context;
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The view argument is always null, and the same data object comes back
						// with either button.
						listener.onEvent(okAction, null, data);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onEvent(cancelAction, null, data);
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * The dialog that ends an expired session: its one button sends the action and data back to
	 * the fragment's onEvent.
	 */
	public static AlertDialog showDialogResetSession(final BaseFragment fragment, String message,
			String buttonText, final int action, final Object data, boolean cancelable,
			boolean canceledOnTouchOutside) {
		// Built on the fragment's activity, so the fragment must be attached when this is called.
		AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						fragment.onEvent(action, null, data);
					}
				}).create();
		// Closing by a touch outside, or by back when cancelable, sends no action, since only the
		// button has a listener.
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}
}
