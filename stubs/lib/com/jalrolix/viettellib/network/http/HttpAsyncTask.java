/*
 * Stand-in for the vendor's HTTP library (com.jalrolix.viettellib.network.http), which no registry
 * serves: real HTTP with HttpURLConnection, replies handed back on the UI thread.
 */
package com.jalrolix.viettellib.network.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/** Runs one request off the UI thread and hands its reply to the request's observer. */
public class HttpAsyncTask extends AsyncTask<Void, Void, HTTPResponse> {
    public static final int TIME_OUT_LOGIN = 30000;
    public static final int TIME_OUT_FUEL = 60000;

    /** Error codes of a failed request. */
    public static final int ERR_IO = 6;
    public static final int ERR_TIME_OUT = 7;
    public static final int ERR_NO_CONNECTION = 8;

    private final HTTPRequest request;

    public HttpAsyncTask(HTTPRequest request) {
        this.request = request;
    }

    @Override
    protected HTTPResponse doInBackground(Void... params) {
        HTTPResponse response = new HTTPResponse(request);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (HTTPClient.sessionID != null) {
                conn.setRequestProperty("Cookie", HTTPClient.sessionID);
            }
            if (request.getDataText() != null && !"GET".equals(request.getMethod())) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.getDataText().getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            response.setCode(status);
            if (status == HttpURLConnection.HTTP_OK) {
                response.setDataText(read(conn.getInputStream()));
            } else {
                response.setError(status, conn.getResponseMessage());
            }
        } catch (ConnectException e) {
            response.setError(ERR_NO_CONNECTION, e.getMessage());
        } catch (SocketTimeoutException e) {
            response.setError(ERR_TIME_OUT, e.getMessage());
        } catch (IOException e) {
            response.setError(ERR_IO, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(HTTPResponse response) {
        HTTPListener observer = request.getObserver();
        if (!request.isAlive() || observer == null) {
            return;
        }
        if (response.getErrorCode() == 0) {
            observer.onReceiveData(response);
        } else {
            observer.onReceiveError(response);
        }
    }
}
