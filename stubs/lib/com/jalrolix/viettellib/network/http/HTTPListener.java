/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

/** Receives the reply of a request, or its error, on the UI thread. */
public interface HTTPListener {
    void onReceiveData(HTTPMessage mes);

    void onReceiveError(HTTPResponse response);
}
