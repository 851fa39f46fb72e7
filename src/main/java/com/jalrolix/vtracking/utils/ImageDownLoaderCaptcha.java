/*
 * Fetches an image over HTTP in an AsyncTask and shows it in an ImageView, telling the listener
 * when loading starts and when it ends. The cookie in HTTPClient.sessionID goes with the request,
 * so the image belongs to the same session as the other requests.
 */
package com.jalrolix.vtracking.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jalrolix.viettellib.network.http.HTTPClient;
import com.jalrolix.vtracking.view.control.LeftMainViewControl.DownloadImageListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the captcha image of the session off the UI thread and shows it. The server keeps one
 * captcha a session, so the session cookie goes with the request.
 */
public class ImageDownLoaderCaptcha {
	private final DownloadImageListener listener;
	private final SessionManager session;

	public ImageDownLoaderCaptcha(DownloadImageListener listener, SessionManager session) {
		this.listener = listener;
		this.session = session;
	}

	public void download(final String url, final ImageView imageView) {
		// Runs on the caller's thread before the task starts, so onStartLoad always comes before
		// onCommplete.
		listener.onStartLoad();
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// No cookie is sent when no session has been set yet.
					if (HTTPClient.sessionID != null) {
						conn.setRequestProperty("Cookie", HTTPClient.sessionID);
					}
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// On a null bitmap the view keeps its old image, yet onCommplete still runs, so
				// the listener always hears the end.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				listener.onCommplete();
			}
		}.execute();
	}
}
