/*
 * Checks the login screen: valid credentials lead to MonitoringCarsView, and empty fields, a wrong
 * password and an unknown user each show their own dialog message.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	@Test
	public void loginOpensTheMainScreen() throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		assertTrue(main.getTitle() != null);
	}

	@Test
	public void emptyFieldsAndWrongAccountsShowTheirMessages() throws Exception {
		LoginView login = startApp();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(text(R.string.INPUT_USERNAME), dialogMessage());
		type(login, R.id.etUsername, USER);
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(text(R.string.INPUT_PASSWORD), dialogMessage());
		type(login, R.id.etPassword, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// The account checks wait instead of asserting at once, since their message appears only
		// after the server replies.
		waitFor(() -> text(R.string.WRONG_ACCOUNT).equals(dialogMessage()));
		// The wrong password stays in its field, so this attempt differs only in the username.
		type(login, R.id.etUsername, "nobody");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> text(R.string.NO_SUCH_ACCOUNT).equals(dialogMessage()));
	}
}
