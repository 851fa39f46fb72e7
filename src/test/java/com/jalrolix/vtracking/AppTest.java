package com.jalrolix.vtracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StandInServers;

/**
 * Runs the app from its launcher, LoginView, against the stand-in servers, which each test finds
 * with their data as shipped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The account most tests log in with; the servers reset its data before each test.
	 */
	protected static final String USER = "demo";
	protected static final String PASSWORD = "Demo@2026";

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServers.start();
	}

	@Before
	public void resetServers() throws Exception {
		// Runs before every test, so what one test changes on the servers never reaches the next.
		standIn("reset", "");
	}

	/** Calls a /stand-in/ path of the tracking server and returns its text. */
	protected static String standIn(String path, String body) throws Exception {
		// Every call is a POST, even with an empty body; setDoOutput is needed before the body can
		// be written.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ StandInServers.TRACKING_PORT + "/stand-in/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// With the "\\A" delimiter the whole reply is one token. An empty reply has no token,
		// hence the empty string.
		java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Runs the UI thread's due tasks. When something keeps posting itself again at once (a map
	 * animation driven by the clock), the clock moves on by a frame so that it can end.
	 */
	protected static void runUiThread() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 200 tasks a call, so a task that keeps posting itself cannot hang the test; the
		// callers call again.
		for (int i = 0; i < 200 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		if (!looper.isIdle()) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/** Lets the given time pass on the UI thread, a frame at a time. */
	protected static void passTime(Duration time) {
		// Moves in 16 ms frames, so a time that is not a multiple rounds up: 500 ms runs 32
		// frames, 512 ms.
		for (long t = 0; t < time.toMillis(); t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			runUiThread();
		}
	}

	/** Runs the UI thread until the condition holds, while replies come in; fails after 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Uses the wall clock, since the shadowed clock only moves when a test moves it. The
		// replies come in on other threads in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			runUiThread();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives the replies time to arrive before the UI thread runs again.
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent);
		// setup() takes the screen through create, start and resume, so its views are there on
		// return.
		return c.setup().get();
	}

	/** The screen that the given one started, brought up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		final Activity a = from;
		// The screen may start only once a reply has come, hence the wait. The peek leaves the
		// intent in place for getNextStartedActivity to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// On a mismatch the failure message names the class that was started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
		return start(screen, intent);
	}

	protected static LoginView startApp() {
		return start(LoginView.class, null);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in from the login screen and returns the screen it leads to. */
	protected static <T extends Activity> T login(Class<T> screen, String user, String password) throws Exception {
		LoginView login = startApp();
		type(login, R.id.etUsername, user);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		return next(login, screen);
	}

	/** The message of the newest dialog, once one is showing. */
	protected static String dialogMessage() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// An AlertDialog gives its message through its shadow. Other dialogs are read from their
		// tvConfirm, and a dialog with neither gives "".
		if (d instanceof AlertDialog) {
			CharSequence m = shadowOf((AlertDialog) d).getMessage();
			if (m != null && m.length() > 0) {
				return m.toString();
			}
		}
		View v = d.findViewById(R.id.tvConfirm);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** The view showing the given text, such as a link that only a layout's onClick names. */
	protected static View withText(View root, String text) {
		// Searches depth first and returns the first match in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(int resId) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
	}
}
