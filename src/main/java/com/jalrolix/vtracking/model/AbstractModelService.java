package com.jalrolix.vtracking.model;

import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.viettellib.network.http.HTTPClient;
import com.jalrolix.viettellib.network.http.HTTPListener;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.utils.ConfigUtility;

/**
 * Base of the models: sends a named request of the tracking server with a JSON body, and receives
 * its reply in onReceiveData or its failure in onReceiveError.
 */
public abstract class AbstractModelService implements HTTPListener {

	/**
	 * Sends the JSON body to the endpoint {@code name} of the tracking server. The reply carries
	 * the event's action code and the event itself as user data.
	 */
	protected HTTPRequest sendHttpRequest(String name, JSONObject json, ActionEvent actionEvent,
			int connectTimeout, int readTimeout, String method) {
		// Every setting is made before sendRequest hands the request off; the reply reaches this
		// model through the observer.
		HTTPRequest request = new HTTPRequest();
		// ConfigUtility.getConfig must have run first, or the null serverURL yields an address
		// starting with "null".
		request.setUrl(ConfigUtility.serverURL + name);
		request.setMethod(method);
		// The JSON body must not be null; its text is the request body.
		request.setDataText(json.toString());
		request.setAction(actionEvent.action);
		// The whole event travels as user data so the reply handler can tell which call it
		// answers.
		request.setUserData(actionEvent);
		request.setTimeout(connectTimeout, readTimeout);
		request.setObserver(this);
		HTTPClient.sendRequest(request);
		// Returned so the caller keeps a handle on the pending request.
		return request;
	}
}
