/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

/** What requests and replies share: the action code, the HTTP code, the text and the caller's data. */
public class HTTPMessage {
    protected int action;
    protected int code;
    protected String dataText;
    protected Object userData;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
