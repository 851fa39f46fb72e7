/*
 * A footer view with a progress bar and a text label, driven by an int state. setLoadingState
 * stores the state, shows or hides the bar, and sets the text for the loading and cannot-load
 * states. handleLoading acts only in the available state when a listener is set: it moves to
 * loading and then calls load(). The listener constructor starts unavailable. The plain and XML
 * constructors start loading with no listener, so handleLoading never calls anything for them.
 */
package com.jalrolix.vtracking.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.listener.LoadingControlListener;
import com.jalrolix.vtrackingoto.R;

public class LoadingControl extends RelativeLayout {
	public static final int STATE_AVAIABLE = 0;
	public static final int STATE_UN_AVAIABLE = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NOT_LOADING = 3;

	private ProgressBar pb_loading;
	private TextView tv_loading;

	private LoadingControlListener listener;
	private int state;

	public LoadingControl(Context context, LoadingControlListener lis) {
		super(context);
		this.listener = lis;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loading_control, this);
		pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
		tv_loading = (TextView) v.findViewById(R.id.tv_loading);
		pb_loading.setVisibility(View.GONE);

		setLoadingState(STATE_UN_AVAIABLE);
	}

	public LoadingControl(Context context) {
		super(context);
		innit();
	}

	public LoadingControl(Context context, AttributeSet att) {
		super(context, att);
		innit();
	}

	private void innit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loading_control, this);
		pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
		tv_loading = (TextView) v.findViewById(R.id.tv_loading);
		pb_loading.setVisibility(View.GONE);

		setLoadingState(STATE_LOADING);
	}

	public int getLoadingState() {
		return state;
	}

	/**
	 * Values outside the four constants are stored but change no view.
	 */
	public void setLoadingState(int state) {
		this.state = state;
		switch (state) {
			// The available and unavailable states leave the label unchanged, so it keeps whatever
			// text the previous state set.
			case STATE_AVAIABLE:
				pb_loading.setVisibility(View.GONE);
				break;
			case STATE_UN_AVAIABLE:
				pb_loading.setVisibility(View.GONE);
				break;

			case STATE_LOADING:
				// handle loading
				tv_loading.setText(R.string.LOADING);
				pb_loading.setVisibility(View.VISIBLE);
				break;

			case STATE_NOT_LOADING:
				pb_loading.setVisibility(View.GONE);
				tv_loading.setText(R.string.CANT_LOAD_MORE);
				break;

		}
	}

	public void handleLoading() {
		switch (state) {
			case STATE_AVAIABLE:
				if (listener != null) {
					// The state switches before load() runs, so a repeat call during loading
					// matches no case and cannot start a second load.
					setLoadingState(LoadingControl.STATE_LOADING);
					listener.load();
				}
				break;
			case STATE_UN_AVAIABLE:

				break;
		}

	}

}
