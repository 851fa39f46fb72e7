/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

/** The reply to a request, or its error code and message when it failed. */
public class HTTPResponse extends HTTPMessage {
    private final HTTPRequest request;
    private int errorCode;
    private String errMessage;

    public HTTPResponse(HTTPRequest request) {
        this.request = request;
        this.action = request.getAction();
        this.userData = request.getUserData();
    }

    public HTTPRequest getRequest() {
        return request;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setError(int errorCode, String errMessage) {
        this.errorCode = errorCode;
        this.errMessage = errMessage;
    }
}
