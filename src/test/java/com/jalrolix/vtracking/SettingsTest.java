/*
 * Reaches the settings screen from a main screen with vehicles and checks that its choices take
 * effect: the update interval and stop points, following the GPS fix, the map type, the
 * change-password form and the about page. Changes that act on the main screen are checked on a
 * fresh start through mainAgain, which counts on the session saved by the earlier login instead of
 * logging in again. changePassword drives the dialog fragment and returns its view, so a test can
 * read the field errors after each try.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.view.control.DialogChangepassword;
import com.jalrolix.vtracking.view.main.LoginView;
import com.jalrolix.vtracking.view.main.SettingView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsGMapView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 14, 15 and 23: the settings, the change of password, and the about page. */
public class SettingsTest extends AppTest {

	static SettingView settings() throws Exception {
		MonitoringCarsView main = MonitoringTest.mainWithVehicles();
		// The next line expects this event to open SettingView.
		main.onEvent(44, null, 26);
		SettingView settings = next(main, SettingView.class);
		// The config header has to exist before any test clicks it.
		waitFor(() -> settings.findViewById(R.id.llHeaderConfigApp) != null);
		return settings;
	}

	/** The main screen as the app brings it back up with the saved session. */
	static MonitoringCarsView mainAgain() throws Exception {
		LoginView login = startApp();
		// next is given the login screen, which is expected to hand straight over to main.
		MonitoringCarsView main = next(login, MonitoringCarsView.class);
		waitFor(() -> MonitoringTest.rows(main) > 0);
		return main;
	}

	@Test
	public void theIntervalAndTheStopPointsChangeWhatTheMainScreenDoes() throws Exception {
		SettingView settings = settings();
		settings.findViewById(R.id.llHeaderConfigApp).performClick();
		((CheckBox) settings.findViewById(R.id.cbStopPoint)).setChecked(true);
		settings.findViewById(R.id.tvTimeUpdateStatus).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(0, 2);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's callback: hour 0 and minute 2 then read 00:02.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:02", ((TextView) settings.findViewById(R.id.tvTimeUpdateStatus)).getText().toString());

		MonitoringCarsView main = mainAgain();
		// 00:02 is two minutes, 2 × 60 × 1000 = 120000 ms.
		assertEquals(120000, main.UPDATE_INTERVAL);
		// With stop points ticked, three stop points are expected on the map.
		waitFor(() -> MainScreenTest.stopPoints((com.jalrolix.maps.MapView) main.findViewById(R.id.mapView)) == 3);
		VehicleDTO before = MonitoringTest.find(MonitoringTest.onMap(main), "29A-123.45");
		passTime(Duration.ofSeconds(70));
		// At 70 s no update is due under the 120 s interval, so the record must still be the same
		// object.
		assertTrue(before == MonitoringTest.find(MonitoringTest.onMap(main), "29A-123.45"));
		passTime(Duration.ofSeconds(60));
		// Another 60 s makes 130 s, past 120 s, so a new record is expected.
		waitFor(() -> before != MonitoringTest.find(MonitoringTest.onMap(main), "29A-123.45"));
	}

	@Test
	public void myLocationShowsTheGpsFixAndTheMapFollowsIt() throws Exception {
		// Fine-location permission is granted before the settings screen is opened.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		SettingView settings = settings();
		settings.findViewById(R.id.llHeaderConfigApp).performClick();
		((CheckBox) settings.findViewById(R.id.cbLocation)).setChecked(true);
		MonitoringCarsView main = mainAgain();
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(21.0136);
		here.setLongitude(105.8230);
		shadowOf((android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(here);
		runUiThread();
		com.jalrolix.maps.MapView map = (com.jalrolix.maps.MapView) main.findViewById(R.id.mapView);
		com.jalrolix.maps.objects.Marker me = null;
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new com.jalrolix.maps.layers.MarkerLayer().getZIndex())) {
			// Any marker layer holding objects sets me; if several do, the last one read wins.
			if (layer.getMapObjectTotal() > 0) {
				me = (com.jalrolix.maps.objects.Marker) layer.getMapObject(com.jalrolix.maps.objects.MapObject.DEFAULT_ZINDEX, 0);
			}
		}
		assertEquals(21.0136, me.getPosition().getLatitude(), 1e-9);
		assertEquals(105.8230, me.getPosition().getLongitude(), 1e-9);
		passTime(Duration.ofSeconds(3));
		// After 3 s the map centre must be within 1e-4 degrees of the fix, about 11 m of latitude.
		assertEquals(21.0136, map.getCenter().getLatitude(), 1e-4);
		assertEquals(105.8230, map.getCenter().getLongitude(), 1e-4);
	}

	@Test
	public void theMapTypeSwitchesToTheGoogleMap() throws Exception {
		SettingView settings = settings();
		settings.findViewById(R.id.llHeaderConfigApp).performClick();
		((Spinner) settings.findViewById(R.id.spTypeMap)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Spinner item 1 must be stored in the session manager as map type 1.
		assertEquals(1, GlobalInfo.getInstance().getSessionManager().getTypeMap());
		MonitoringCarsView main = next(startApp(), MonitoringCarsView.class);
		FrameLayout maps = (FrameLayout) main.findViewById(R.id.fragDetail);
		// On the next start, the detail frame's first child must be the Google map view.
		assertTrue(maps.getChildAt(0) instanceof MonitoringCarsGMapView);
	}

	static View changePassword(SettingView settings, String old, String password, String confirm) {
		settings.findViewById(R.id.llHeaderConfigUser).performClick();
		settings.findViewById(R.id.llChangePassword).performClick();
		// Idling the main looper lets the fragment transaction run, so findFragmentByTag can see
		// the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(DialogChangepassword.TAG);
		View v = dialog.getView();
		((EditText) v.findViewById(R.id.edOldPassword)).setText(old);
		((EditText) v.findViewById(R.id.edNewPassword)).setText(password);
		((EditText) v.findViewById(R.id.edNewPasswordConfirm)).setText(confirm);
		v.findViewById(R.id.btOK).performClick();
		// The dialog's view is returned so callers can read each field's error.
		return v;
	}

	@Test
	public void aNewPasswordMustFollowTheRules() throws Exception {
		SettingView settings = settings();
		View form = changePassword(settings, PASSWORD, "short1A@", "short1A@");
		// short1A@ draws no error despite its name: eight characters with a digit, a capital and a
		// symbol.
		assertNull(((EditText) form.findViewById(R.id.edNewPassword)).getError());
		form = changePassword(settings, PASSWORD, "nodigitsA@", "nodigitsA@");
		// Without a digit, the new-password field shows INVALID_NEW_PASSWORD.
		assertEquals(text(R.string.INVALID_NEW_PASSWORD), ((EditText) form.findViewById(R.id.edNewPassword)).getError().toString());
		form = changePassword(settings, PASSWORD, "Good2026@", "Good2026#");
		// Two passwords that differ only in the last symbol put the error on the confirm field.
		assertEquals(text(R.string.NOT_SAME_NEW_PASSWORD), ((EditText) form.findViewById(R.id.edNewPasswordConfirm)).getError().toString());
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndAGoodChangeLogsIn() throws Exception {
		SettingView settings = settings();
		changePassword(settings, "Wrong@2026", "Good2026@", "Good2026@");
		waitFor(() -> text(R.string.NOT_SAME_OLD_PASSWORD).equals(dialogMessage()));
		changePassword(settings, PASSWORD, "Good2026@", "Good2026@");
		waitFor(() -> text(R.string.CHANGE_PASSWORD_SUCCESS).equals(dialogMessage()));
		// Logging out without saving forces a real login, which must then succeed with the new
		// password.
		GlobalInfo.getInstance().getSessionManager().logoutWithoutSave();
		login(MonitoringCarsView.class, USER, "Good2026@");
	}

	@Test
	public void theAboutPageShowsTheVersion() throws Exception {
		SettingView settings = settings();
		ViewPager pager = (ViewPager) settings.findViewById(R.id.vpContentSetting);
		pager.setCurrentItem(1);
		// Page 1 of the pager holds the about page, and idling the looper lets the pager build it.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> settings.findViewById(R.id.tvVersion) != null);
		// The version text is TEXT_VERSION, a space and 1.
		assertEquals(text(R.string.TEXT_VERSION) + " 1", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
	}
}
