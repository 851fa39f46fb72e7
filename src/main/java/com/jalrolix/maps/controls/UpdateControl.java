/*
 * Status label at the bottom centre of the map. displayText shows a message, and when asked to
 * wait it animates one to five trailing dots. A java.util.Timer ticks once a second on its own
 * thread and only posts messages. The Handler then applies every text change on the thread that
 * created the control, so the TextView is never touched from the timer thread. Each call cancels
 * the previous timer, so at most one animation runs at a time.
 */
package com.jalrolix.maps.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrolix.maps.util.AppInfo;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateControl extends BaseControl {

	/**
	 * Most dots appended before the animation starts again from one.
	 */
	private static final int MAX_DOT = 5;

	private static final int MSG_NORMAL = 1;
	private static final int MSG_WAITING = 2;

	private TextView textLabel;

	/**
	 * Dot count shared between displayText and the handler; it cycles from 1 to MAX_DOT.
	 */
	private int count = 0;

	private String displayingText = "";

	/**
	 * Created with the constructor thread's Looper, so its messages run on that thread.
	 */
	private UpdateControlHandler handler = new UpdateControlHandler();

	Timer timer = null;

	public UpdateControl(Context context) {
		super(context);
		createControl(context);
	}

	public UpdateControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		createControl(context);
	}

	public UpdateControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createControl(context);
	}

	@Override
	protected void createControl(Context context) {
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(5, 5, 5, 5);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Add Text View
		textLabel = new TextView(context);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int resID = AppInfo.getDrawableResourceID("vtmap_custom_layout_border");

		textLabel.setBackgroundResource(resID);

		textLabel.setText("");
		textLabel.setTextColor(Color.BLACK);
		textLabel.setLayoutParams(textParams);
		textLabel.setTextSize(10);
		this.addView(textLabel, textParams);

	}

	@Override
	public void destroyControl() {
		mMapView = null;
		this.removeAllViews();

		textLabel = null;
	}

	@Override
	public int getControlType() {
		return TYPE_CONTROL_UPDATE;
	}

	@Override
	public void updateControl() {

	}

	public void displayText(String text, boolean isWaiting) {
		displayingText = text;
		handler.sendEmptyMessage(MSG_NORMAL);
		// Any running animation is stopped before the new text may start another one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (isWaiting) {
			count = 0;
			timer = new Timer();
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_WAITING);
				}
			};
			// The first dot appears one second after the call, then one more each second.
			timer.schedule(task, 1000, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	class UpdateControlHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// After destroyControl the label is gone, so a pending tick stops the timer instead of
			// updating a view.
			if (textLabel == null) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				return;
			}

			String text = "";
			switch (msg.what) {
			case MSG_NORMAL:
				textLabel.setText(displayingText);
				break;
			case MSG_WAITING:
				text = displayingText;
				count += 1;
				// For "Loading" the ticks show "Loading." up to "Loading.....", then count resets
				// to 0 and the next tick shows one dot again.
				for (int i = 0; i < count; i++) {
					text += ".";
				}
				if (count == MAX_DOT) {
					count = 0;
				}
				textLabel.setText(text);
				break;
			}

		}
	};
}
