package com.jalrolix.vtracking.common;

/**
 * A request from a screen: the action code, the screen that sends it, its data (usually a Bundle)
 * and whether it blocks the screen until answered.
 */
public class ActionEvent {
	public int action;
	public Object sender;
	public Object viewData;
	/**
	 * This is false by default. It is passed with the request to addProcessingRequest when the
	 * request is tracked.
	 */
	public boolean isBlockRequest = false;
}
