/*
 * Covers the monitoring screen's stop points, group choice, per-vehicle dialogs, and the SIM
 * top-up and balance. Tests start from MonitoringTest's main screen with vehicles, open a
 * vehicle's dialog through rowDialog, act on its entries and read the newest dialog, popup or
 * toast that Robolectric records. drawAndTap turns a map coordinate into a tap at its pixel, and
 * the top-up test asks the tracking server for the captcha text issued to the session.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.GroupDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 8 and 9: stop points, the vehicle group, and the tracker SIM's top-up and balance. */
public class MainScreenTest extends AppTest {

	/**
	 * Centres and then draws, so the projection maps the coordinate to the pixel it was drawn at;
	 * the assert fails the test when the map does not handle the tap.
	 */
	private static void drawAndTap(MapView map, double lat, double lng) {
		map.setCenter(new LatLng(lat, lng));
		map.draw(new Canvas());
		Point pt = map.getProjection().toViewPixel(new LatLng(lat, lng));
		long now = SystemClock.uptimeMillis();
		assertTrue(map.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pt.x, pt.y, 0)));
	}

	@Test
	public void stopPointsShowWhenSetAndATapGivesTheirAddress() throws Exception {
		GlobalInfo.getInstance().setAppContext(RuntimeEnvironment.getApplication());
		// The stop point setting is saved before the main screen starts, so the screen reads it
		// when it opens.
		GlobalInfo.getInstance().getSessionManager().saveStopPoint();
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		MapView map = (MapView) main.findViewById(R.id.mapView);
		// Kho hàng Ô Chợ Dừa, a stop point of the user's group
		waitFor(() -> map.getLayers(new com.jalrolix.vtracking.map.StoppointLayer().getZIndex()) != null
				&& stopPoints(map) == 3);
		// A popup opening after this tap is what shows that the stop point was hit.
		drawAndTap(map, 21.0195, 105.8290);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Kho hàng Ô Chợ Dừa", ((TextView) popup.getContentView().findViewById(R.id.tvStoppointName)).getText().toString());
		assertEquals("Ô Chợ Dừa, Đống Đa, Hà Nội", ((TextView) popup.getContentView().findViewById(R.id.tvAddress)).getText().toString());
	}

	static int stopPoints(MapView map) {
		int n = 0;
		// Sums the objects of every StoppointLayer at that z-index; other layers sharing the index
		// are skipped.
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new com.jalrolix.vtracking.map.StoppointLayer().getZIndex())) {
			if (layer instanceof com.jalrolix.vtracking.map.StoppointLayer) {
				n += layer.getMapObjectTotal();
			}
		}
		return n;
	}

	@Test
	public void pickingAGroupShowsItsVehicles() throws Exception {
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		main.findViewById(R.id.ivSearch).performClick();
		ListView groups = (ListView) main.findViewById(R.id.lvGroup);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4);
		int row = 0;
		// Finds the row by group name, so the order in which the groups arrive does not matter.
		while (!((GroupDTO) groups.getAdapter().getItem(row)).getGroupName().equals("Đội xe Cầu Giấy")) {
			row++;
		}
		// getChildAt needs the row's index among the visible children, hence the subtraction of
		// the first visible position.
		groups.performItemClick(groups.getChildAt(row - groups.getFirstVisiblePosition()), row, row);
		waitFor(() -> MonitoringTest.rows(main) == 2);
		assertEquals(3, GlobalInfo.getInstance().getSessionManager().getCurrentGroup());
	}

	private static Dialog rowDialog(MonitoringCarsView main, String plate) {
		ListView list = MonitoringTest.vehicleList(main);
		int row = 0;
		while (!((VehicleDTO) list.getItemAtPosition(row)).getRegisterNo().equals(plate)) {
			row++;
		}
		// Clicks by position with the list itself as the view; the dialog is then read back as the
		// latest one Robolectric saw.
		list.performItemClick(list, row, row);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogsLeftWithBackLetTheNextRowAndThePollingGoOn() throws Exception {
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		// Leaving a dialog with cancel, as Back does, must not block the next row's dialog, whose
		// title has to be the new plate.
		rowDialog(main, "29A-123.45").cancel();
		runUiThread();
		Dialog other = rowDialog(main, "29C-456.78");
		assertEquals("29C-456.78", shadowOf((android.app.AlertDialog) other).getTitle().toString());
		other.cancel();
		runUiThread();
		// The top-up stops the vehicle updates while it is open; leaving it polls again at once.
		rowDialog(main, "29A-123.45").findViewById(R.id.tvTopUp).performClick();
		// The vehicle object is captured while the top-up dialog is open; a different object after
		// cancelling shows that a new poll replaced it.
		VehicleDTO before = MonitoringTest.find(MonitoringTest.onMap(main), "29A-123.45");
		ShadowDialog.getLatestDialog().cancel();
		runUiThread();
		waitFor(() -> before != MonitoringTest.find(MonitoringTest.onMap(main), "29A-123.45"));
	}

	@Test
	public void aTopUpNeedsTheCaptchaAndAKnownCard() throws Exception {
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		rowDialog(main, "29A-123.45").findViewById(R.id.tvTopUp).performClick();
		Dialog topUp = ShadowDialog.getLatestDialog();
		// The captcha path carries the session id, so the query returns the text issued to this
		// session.
		String k = "captcha?k=" + GlobalInfo.getInstance().getSessionManager().getSessionID();
		waitFor(() -> ((ImageView) topUp.findViewById(R.id.imgviewCaptcha)).getDrawable() != null);

		((EditText) topUp.findViewById(R.id.edTopUpCardCode)).setText("123456789012");
		((EditText) topUp.findViewById(R.id.edTopUpCaptcha)).setText("x" + standIn(k, ""));
		// A leading x makes the captcha wrong while the card code stays the same as in the later
		// successful attempt, so only the captcha check can fail.
		topUp.findViewById(R.id.btnTopUpSubmit).performClick();
		waitFor(() -> text(R.string.TOPUP_WRONG_CAPTCHA).equals(ShadowToast.getTextOfLatestToast()));

		// Waits until the server again reports a captcha text for this session before using it.
		waitFor(() -> !standIn(k, "").isEmpty());
		((EditText) topUp.findViewById(R.id.edTopUpCardCode)).setText("000000000000");
		((EditText) topUp.findViewById(R.id.edTopUpCaptcha)).setText(standIn(k, ""));
		topUp.findViewById(R.id.btnTopUpSubmit).performClick();
		// With the captcha right, the second card code is refused, and this message comes in a
		// dialog rather than a toast.
		waitFor(() -> text(R.string.TOPUP_WRONG_CARDCODE).equals(dialogMessage()));

		// The success case opens a new top-up dialog from the row and expects the success text
		// together with the amount 50000.
		rowDialog(main, "29A-123.45").findViewById(R.id.tvTopUp).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor(() -> !standIn(k, "").isEmpty());
		((EditText) again.findViewById(R.id.edTopUpCardCode)).setText("123456789012");
		((EditText) again.findViewById(R.id.edTopUpCaptcha)).setText(standIn(k, ""));
		again.findViewById(R.id.btnTopUpSubmit).performClick();
		waitFor(() -> dialogMessage().startsWith(text(R.string.TOPUP_SUCCESS)) && dialogMessage().contains("50000"));
	}

	@Test
	public void theBalanceOfTheTrackerSimShows() throws Exception {
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		rowDialog(main, "29A-123.45").findViewById(R.id.tvAccountBalance).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvAccBasicBalance) != null);
		// The wait above looks for the balance field on the newest dialog, so this is the balance
		// dialog and not the row's menu.
		Dialog balance = ShadowDialog.getLatestDialog();
		assertEquals("125000", ((TextView) balance.findViewById(R.id.tvAccBasicBalance)).getText().toString());
		assertEquals("31/12/2027", ((TextView) balance.findViewById(R.id.tvAccStopDate)).getText().toString());
	}
}
