package com.jalrolix.vtracking.common;

import android.content.Context;
import android.content.res.Resources;

import com.jalrolix.vtracking.utils.SessionManager;

import java.util.ArrayList;

/**
 * What the whole app shares: the current screen, the application context, the session and whether
 * the app is in the foreground.
 */
public class GlobalInfo {
	private static GlobalInfo instance;

	private Context appContext;
	/**
	 * The activity context is replaced by each screen that sets it, while the application context
	 * lasts for the process.
	 */
	private Context activityContext;
	private SessionManager sessionManager;
	private boolean appActive;
	private final ArrayList<String> fragmentTags = new ArrayList<String>();

	/**
	 * The instance is created on the first call, and every later call returns the same object.
	 */
	public static GlobalInfo getInstance() {
		if (instance == null) {
			instance = new GlobalInfo();
		}
		return instance;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setActivityContext(Context activityContext) {
		this.activityContext = activityContext;
	}

	public Resources getResources() {
		// setAppContext must have been called first, or this throws.
		return appContext.getResources();
	}

	/** The session is kept in the app's preferences, so it outlives every screen. */
	public SessionManager getSessionManager() {
		if (sessionManager == null) {
			// The session manager is created on first use and shared by all callers afterwards.
			sessionManager = new SessionManager();
		}
		return sessionManager;
	}

	public void setAppActive(boolean appActive) {
		this.appActive = appActive;
	}

	/** Forgets the fragment tags of the current screen once its back stack has been popped. */
	public void popAllTag() {
		fragmentTags.clear();
	}
}
