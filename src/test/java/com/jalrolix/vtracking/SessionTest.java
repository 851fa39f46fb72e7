/*
 * Checks the session life cycle through the login and main screens: logout, a remembered account,
 * the session-timeout message, the help link, and the notices set up through standIn("app-info",
 * ...). loginRemembered logs in with the remember box ticked, and the logout and saved-session
 * tests depend on that. Main-screen events are sent through onEvent with their numbers as they
 * stand. dialogMessage and ShadowDialog read back the dialog each event raises.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: log out, session expiry, help, and the update and maintenance notices. */
public class SessionTest extends AppTest {

	private static MonitoringCarsView loginRemembered() throws Exception {
		LoginView login = startApp();
		type(login, R.id.etUsername, USER);
		type(login, R.id.etPassword, PASSWORD);
		((CheckBox) login.findViewById(R.id.cbxRemember)).setChecked(true);
		login.findViewById(R.id.btnLogin).performClick();
		return next(login, MonitoringCarsView.class);
	}

	@Test
	public void logoutEndsTheSessionAndKeepsARememberedAccount() throws Exception {
		MonitoringCarsView main = loginRemembered();
		// The next line expects this event to ask for logout confirmation.
		main.onEvent(44, null, 13);
		assertEquals(text(R.string.TEXT_CONFIRM_LOGOUT), dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !GlobalInfo.getInstance().getSessionManager().isLoggedIn());
		assertTrue(main.isFinishing());

		LoginView again = startApp();
		// After logout a fresh start stays on the login screen, with the remembered user and
		// password filled in.
		assertFalse(again.isFinishing());
		assertEquals(USER, ((EditText) again.findViewById(R.id.etUsername)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
	}

	@Test
	public void aSavedSessionSkipsTheLoginScreen() throws Exception {
		loginRemembered();
		LoginView again = startApp();
		// Without a logout, the remembered session makes the new login screen finish at once and
		// hand over to main.
		assertTrue(again.isFinishing());
		next(again, MonitoringCarsView.class);
	}

	@Test
	public void anExpiredSessionIsReported() throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		standIn("reset", "");
		// After standIn("reset", ""), the group-vehicle event is expected to end in the
		// session-timeout message.
		main.onEvent(OnEventControlListener.EVENT_GROUP_VEHICLE_CLICK, null, null);
		waitFor(() -> text(R.string.SESSION_TIMEOUT).equals(dialogMessage()));
	}

	@Test
	public void helpOpensTheHelpPage() throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		main.onEvent(44, null, 43);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// startsWith("http") accepts both http and https links.
		assertTrue(help.getData().toString().startsWith("http"));
	}

	@Test
	public void aForcedUpdateIsAnnouncedAtLogin() throws Exception {
		// The app-info JSON is set before the app starts, so the login already meets the
		// forced-update flag.
		standIn("app-info", "{\"version\": \"2\", \"isForceUpdate\": 1}");
		LoginView login = startApp();
		type(login, R.id.etUsername, USER);
		type(login, R.id.etPassword, PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> text(R.string.NOTIFICATION_FORCE_UPDATE).equals(dialogMessage()));
	}

	@Test
	public void maintenanceIsAnnouncedOnTheMainScreen() throws Exception {
		standIn("app-info", "{\"isMaintaining\": 1, \"message\": \"Bảo trì đến 8 giờ\"}");
		login(MonitoringCarsView.class, USER, PASSWORD);
		// The maintenance message must appear in the dialog word for word.
		waitFor(() -> "Bảo trì đến 8 giờ".equals(dialogMessage()));
	}
}
