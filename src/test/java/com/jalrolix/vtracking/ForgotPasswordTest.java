/*
 * Walks the forgot-password form from the login screen's link through its checks. An empty address
 * and a malformed one are refused with dialogs at once, while an unknown address and a known one
 * each wait for the server's answer.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;

import com.jalrolix.vtracking.view.main.ForgotPassView;
import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;

/** Job 2: recovering the password from the login screen. */
public class ForgotPasswordTest extends AppTest {

	@Test
	public void theLinkOpensTheFormWhichChecksAndSendsTheAddress() throws Exception {
		LoginView login = startApp();
		// The link has no id, so withText searches the window's view tree for its label.
		withText(login.getWindow().getDecorView(), text(R.string.FORGOT_PASSWORD)).performClick();
		ForgotPassView forgot = next(login, ForgotPassView.class);

		forgot.findViewById(R.id.btnSendRequestPassword).performClick();
		assertEquals(text(R.string.ERROR_REQUIRE_EMAIL), dialogMessage());
		type(forgot, R.id.etEmail, "demo@vtracking");
		forgot.findViewById(R.id.btnSendRequestPassword).performClick();
		assertEquals(text(R.string.ERROR_EMAIL_PATTERN), dialogMessage());

		type(forgot, R.id.etEmail, "nobody@vtracking.test");
		forgot.findViewById(R.id.btnSendRequestPassword).performClick();
		// These use waitFor rather than an immediate assert because the answer arrives from the
		// server some time after the click.
		waitFor(() -> text(R.string.NOT_EXISTED_EMAIL).equals(dialogMessage()));
		type(forgot, R.id.etEmail, "demo@vtracking.test");
		forgot.findViewById(R.id.btnSendRequestPassword).performClick();
		waitFor(() -> text(R.string.MESSAGE_SEND_REQUIRE_PASSWORD_SUCCESS).equals(dialogMessage()));
	}
}
