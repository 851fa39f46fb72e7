package com.jalrolix.vtracking.api;

/**
 * Receives the reply of an ApiController call on the UI thread: the body on success, or an error
 * code and message.
 */
public interface ResponseListener {
	void processResponse(String response);

	/**
	 * This is called instead of the body version when the request fails.
	 */
	void processResponse(int error, String message);
}
