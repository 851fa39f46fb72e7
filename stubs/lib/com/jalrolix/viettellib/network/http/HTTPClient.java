/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

/** Sends requests; holds the session cookie that is sent with each of them. */
public class HTTPClient {
    /** The Cookie header value, such as "ASP.NET_SessionId=...". */
    public static String sessionID;

    public static void sendRequest(HTTPRequest request) {
        new HttpAsyncTask(request).execute();
    }
}
