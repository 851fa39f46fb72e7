/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

/** A request: where it goes, how, its body, its time-outs and who gets the reply. */
public class HTTPRequest extends HTTPMessage {
    private String url;
    private String method = "POST";
    private int connectTimeout;
    private int readTimeout;
    private HTTPListener observer;
    private volatile boolean alive = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HTTPListener getObserver() {
        return observer;
    }

    public void setObserver(HTTPListener observer) {
        this.observer = observer;
    }

    /** A request that is no longer alive delivers no reply. */
    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
