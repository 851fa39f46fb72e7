package com.jalrolix.vtracking.api;

import android.content.Context;

import com.jalrolix.viettellib.network.http.HTTPClient;
import com.jalrolix.viettellib.network.http.HTTPListener;
import com.jalrolix.viettellib.network.http.HTTPMessage;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.viettellib.network.http.HTTPResponse;
import com.jalrolix.viettellib.network.http.HttpAsyncTask;
import com.jalrolix.vtracking.api.request.BaseRequest;
import com.jalrolix.vtracking.utils.ConfigUtility;

/**
 * Posts a request's JSON body to the tracking server and hands the reply to a listener, outside the
 * controller and model path. The request is not tied to the calling screen: a logout reply that
 * comes after the screen has closed still ends the session.
 */
public class ApiController {

	public static HTTPRequest doPostEntity(Context context, BaseRequest request,
			final ResponseListener listener) {
		HTTPRequest re = new HTTPRequest();
		// The endpoint name follows serverURL directly, with no separator added here.
		re.setUrl(ConfigUtility.serverURL + request.getName());
		re.setDataText(request.getEntity());
		// The login timeout is used for both values on every request.
		re.setTimeout(HttpAsyncTask.TIME_OUT_LOGIN, HttpAsyncTask.TIME_OUT_LOGIN);
		re.setObserver(new HTTPListener() {
			@Override
			public void onReceiveData(HTTPMessage mes) {
				// The listener must not be null; one of its two methods gets each reply.
				listener.processResponse(mes.getDataText());
			}

			@Override
			public void onReceiveError(HTTPResponse response) {
				listener.processResponse(response.getErrorCode(), response.getErrMessage());
			}
		});
		HTTPClient.sendRequest(re);
		// The request is returned so the caller can keep or cancel it. Nothing here ties it to a
		// screen.
		return re;
	}
}
