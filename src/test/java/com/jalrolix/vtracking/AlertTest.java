/*
 * Drives the alerts screen end to end. Each test logs in through the shared helpers, opens
 * AlertView from the main screen, then reads its list, adapter and view switcher while waitFor
 * runs the UI thread. One test builds an AlertAdapter directly to check that a reused row view
 * takes every field from its new alert.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.AlertDTO;
import com.jalrolix.vtracking.view.control.AlertAdapter;
import com.jalrolix.vtracking.view.main.AlertView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 13: the alerts of the user's vehicles, from the menu, paged. */
public class AlertTest extends AppTest {

	/**
	 * Fails inside next() unless this event makes the main screen start AlertView; the event's
	 * numbers are passed as they stand.
	 */
	static AlertView alertsOf(String user, String password) throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, user, password);
		main.onEvent(44, null, 23);
		return next(main, AlertView.class);
	}

	@Test
	public void theMenuOpensTheAlertsWhichLoadAPageAtATime() throws Exception {
		AlertView alerts = alertsOf(USER, PASSWORD);
		ListView list = (ListView) alerts.findViewById(R.id.lstAlert);
		// five vehicles, six alerts each, ten a page
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10 && list.getChildCount() > 0);
		// Row 0 exists only once the list has laid out a child, which is why the wait above also
		// checks getChildCount.
		TextView type = (TextView) list.getChildAt(0).findViewById(R.id.tvStatus);
		assertTrue(type.getText().length() > 0);
		// The plate must be two digits, a capital letter, a dash, three digits, a dot and two
		// digits, as in 29A-123.45.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvRegNo)).getText().toString().matches("\\d\\d[A-Z]-\\d{3}\\.\\d\\d"));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString().startsWith(text(R.string.WHEN)));
		for (int page = 2; page <= 3; page++) {
			final int count = page * 10;
			// Selecting the last row is what asks for the next page, and each pass waits for
			// exactly ten more rows, so page 2 means 20 rows and page 3 means 30.
			list.setSelection(list.getAdapter().getCount() - 1);
			waitFor(() -> list.getAdapter().getCount() == count);
		}
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnAlert() throws Exception {
		AlertView alerts = alertsOf(USER, PASSWORD);
		AlertDTO read = new AlertDTO();
		read.parseJsonAlert(new JSONObject("{\"AlertType\":5,\"RegNo\":\"29A-123.45\",\"Info\":\"Mở cửa\",\"Time\":\"2026/12/12 09:05:00\"}"));
		read.setRead(true);
		AlertDTO unread = new AlertDTO();
		unread.parseJsonAlert(new JSONObject("{\"AlertType\":5,\"RegNo\":\"29C-456.78\",\"Info\":\"-1\",\"Time\":\"2026/12/12 10:05:00\"}"));
		// The read alert comes first and the unread one with Info -1 second, so the second row
		// must blank the description that the first one filled.
		AlertAdapter adapter = new AlertAdapter(alerts, R.layout.alert_row, new ArrayList<AlertDTO>(Arrays.asList(read, unread)));
		View row = adapter.getView(0, null, null);
		assertEquals("Mở cửa", ((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
		// Passing the first row back as convertView checks reuse: its text and background must
		// come from the second alert alone.
		row = adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void aUserWithoutAlertsSeesTheEmptyText() throws Exception {
		AlertView alerts = alertsOf("duphong", "Duphong@2026");
		// The switcher flips to its TextView only when the account's alert list comes back empty.
		waitFor(() -> ((ViewSwitcher) alerts.findViewById(R.id.vswAlert)).getCurrentView() instanceof TextView);
		assertEquals(text(R.string.NO_ALERT), ((TextView) ((ViewSwitcher) alerts.findViewById(R.id.vswAlert)).getCurrentView()).getText().toString());
	}
}
