package com.jalrolix.vtracking.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.view.base.BaseFragment;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;

/**
 * What every controller does: it keeps the request a screen sent so the screen can cancel it,
 * hands a model's answer back to the screen or fragment that asked, on the UI thread, and starts
 * screens with the event's data as their extras.
 */
public abstract class AbstractController {

	/** Lets the sending screen cancel the request when it closes. */
	protected void track(ActionEvent e, HTTPRequest request) {
		// A fragment's request is tracked on its hosting screen, so closing that screen can cancel
		// it.
		GlobalBaseActivity activity = activityOf(e.sender);
		// Nothing is tracked when the model returned no request or the sender is neither a screen
		// nor a fragment.
		if (request != null && activity != null) {
			activity.addProcessingRequest(request, e.isBlockRequest);
		}
	}

	public void handleModelEvent(final ModelEvent modelEvent) {
		deliver(modelEvent, false);
	}

	public void handleErrorModelEvent(final ModelEvent modelEvent) {
		deliver(modelEvent, true);
	}

	private void deliver(final ModelEvent modelEvent, final boolean error) {
		// The model event must carry its action event, because the sender decides where the answer
		// goes.
		final Object sender = modelEvent.getActionEvent().sender;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (sender instanceof GlobalBaseActivity) {
					GlobalBaseActivity view = (GlobalBaseActivity) sender;
					// A screen that has closed drops the answer.
					if (view.isFinished) {
						return;
					}
					if (error) {
						view.handleErrorModelViewEvent(modelEvent);
					} else {
						view.handleModelViewEvent(modelEvent);
					}
				} else if (sender instanceof BaseFragment) {
					BaseFragment view = (BaseFragment) sender;
					// A fragment that is finished or detached from its activity also drops the
					// answer.
					if (view.isFinished || view.getActivity() == null) {
						return;
					}
					if (error) {
						view.handleErrorModelViewEvent(modelEvent);
					} else {
						view.handleModelViewEvent(modelEvent);
					}
				}
			}
		};
		// On the main thread the answer is handled before this returns; otherwise it is posted to
		// run later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** Starts the screen with the event's Bundle as its extras. */
	protected void startActivity(ActionEvent e, Class<? extends Activity> screen) {
		Activity sender = activityOf(e.sender);
		// The sender must resolve to a screen; a null sender fails here.
		Intent intent = new Intent(sender, screen);
		// Data that is not a Bundle is not passed to the new screen.
		if (e.viewData instanceof Bundle) {
			intent.putExtras((Bundle) e.viewData);
		}
		sender.startActivity(intent);
	}

	private static GlobalBaseActivity activityOf(Object sender) {
		if (sender instanceof GlobalBaseActivity) {
			return (GlobalBaseActivity) sender;
		}
		if (sender instanceof BaseFragment) {
			// The hosting activity must be a GlobalBaseActivity, or this cast throws.
			return (GlobalBaseActivity) ((BaseFragment) sender).getActivity();
		}
		return null;
	}
}
