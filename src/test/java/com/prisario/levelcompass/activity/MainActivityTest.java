/*
 * Drives MainActivity through a fresh TestApp start in each test and reads the renderer's private
 * fields through the view's delegate. The tests cover the shared state after create, the eased
 * heading and its point, the lock and its feedback, and the location text with its lookup off the
 * main thread. They also cover the dialog's share intent, settings kept across a new activity, and
 * the two-press exit.
 */
package com.prisario.levelcompass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.eliferun.compass.R;
import com.prisario.levelcompass.TestApp;
import com.prisario.levelcompass.utils.MyApplication;
import com.prisario.levelcompass.utils.crash.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = (MainActivity) TestApp.start();
	}

	/**
	 * Reads a renderer field by name, e.g. hint, status or angle.
	 */
	private static Object renderer(String name) throws Exception {
		return TestApp.field(TestApp.field(TestApp.levelView, "delegate"), name);
	}

	/**
	 * Returns the latest dialog, which is the one this click has just opened.
	 */
	private AlertDialog click(int buttonId) {
		activity.findViewById(buttonId).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startJoinsTheScreenToTheApplication() {
		assertTrue(MyApplication.instance.activities.contains(activity));
		assertSame(activity.levelView, MyApplication.levelView);
		// After start, CrashHandler's instance is expected to be the default handler for uncaught
		// exceptions.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void compassShowsHeadingAndPointAfterEasing() throws Exception {
		// Heading 45 sets the target, and two seconds of idling let the easing settle.
		TestApp.heading(45);
		TestApp.idle(2000);
		assertEquals("45°", renderer("hint"));
		assertEquals("NE", renderer("status"));
		// The dial turns opposite to the heading: -45 normalised is 315, checked within half a
		// degree.
		assertEquals(315, (float) renderer("angle"), 0.5F);
		TestApp.heading(350);
		// The hint and status already show 350° and N after the send's 100 ms of idling; 350
		// rounds to index 8, which wraps to N.
		assertEquals("350°", renderer("hint"));
		assertEquals("N", renderer("status"));
	}

	@Test
	public void lockHoldsTheHeadingUntilUnlocked() throws Exception {
		TestApp.heading(45);
		// Sound starts enabled, so locking plays one tone.
		activity.lockButton.performClick();
		assertEquals("Unlock", activity.lockButton.getText().toString());
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		// The locked background is a plain colour resource, so it reads back as a ColorDrawable.
		assertEquals(activity.getColor(R.color.btn_locked),
				((ColorDrawable) activity.lockButton.getBackground()).getColor());
		TestApp.heading(90);
		// A heading sent while locked leaves the hint at 45°.
		assertEquals("45°", renderer("hint"));
		activity.lockButton.performClick();
		assertEquals(activity.getString(R.string.btn_lock), activity.lockButton.getText().toString());
		TestApp.idle(100);
		// The 90° reading from the lock period appears once unlocked, with no new event sent.
		assertEquals("90°", renderer("hint"));
	}

	@Test
	public void locationShowsCoordinatesAndAddressOrThePrompt() throws Exception {
		Location fix = new Location("gps");
		fix.setLatitude(48.137154);
		fix.setLongitude(11.576124);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// A last known gps fix, which the helper picks up during the two seconds of idling below.
		shadowOf(locations).setLastKnownLocation("gps", fix);
		Address address = new Address(Locale.GERMANY);
		address.setAdminArea("Bayern");
		address.setLocality("München");
		address.setThoroughfare("Marienplatz");
		Object helper = TestApp.field(activity, "locationHelper");
		// The helper's Geocoder answers with this address.
		shadowOf((Geocoder) TestApp.field(helper, "geocoder")).setFromLocation(Collections.singletonList(address));
		// Holding the AsyncTask work lets the state before the lookup finishes be checked.
		PausedExecutorService lookups = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(lookups);
		TestApp.idle(2000);
		TextView coordinates = activity.findViewById(R.id.coordinates);
		TextView addressView = activity.findViewById(R.id.address);
		// Coordinates keep full precision and are separated by a tab.
		assertEquals("Latitude: 48.137154°\tLongitude: 11.576124°", coordinates.getText().toString());
		// The lookup waits off the main thread.
		assertEquals(View.GONE, addressView.getVisibility());
		// Running the held lookup and then idling delivers its result to the main thread.
		lookups.runAll();
		TestApp.idle(0);
		// Admin area, locality and thoroughfare are joined with no separator.
		assertEquals("BayernMünchenMarienplatz", addressView.getText().toString());
		assertEquals(View.VISIBLE, addressView.getVisibility());

		// A missing part is left out of the joined address.
		address.setLocality(null);
		TestApp.idle(2000);
		lookups.runAll();
		TestApp.idle(0);
		assertEquals("BayernMarienplatz", addressView.getText().toString());
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		// Pausing removes the location listener, and resuming adds it back for the next part.
		activity.onPause();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		activity.onResume();

		// With gps off and no active network, the coordinates view shows the prompt and the
		// address is hidden.
		shadowOf(locations).setProviderEnabled("gps", false);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		TestApp.idle(2000);
		assertEquals(activity.getString(R.string.open_network_address), coordinates.getText().toString());
		assertEquals(View.GONE, addressView.getVisibility());
	}

	@Test
	public void locationDialogSharesTheAddressOrAsksForNetwork() {
		// With no address, the dialog hides Share and shows the network prompt.
		MyApplication.address = null;
		shadowOf(activity).clearNextStartedActivities();
		AlertDialog dialog = click(R.id.btn_location);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_share).getVisibility());
		assertEquals(activity.getString(R.string.open_network),
				((TextView) dialog.findViewById(R.id.dialog_address)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		MyApplication.address = "Marienplatz";
		MyApplication.latitudeText = "Latitude: 48.137154°";
		MyApplication.longitudeText = "Longitude: 11.576124°";
		dialog = click(R.id.btn_location);
		dialog.findViewById(R.id.dialog_share).performClick();
		assertFalse(dialog.isShowing());
		// Share opens a chooser that wraps the ACTION_SEND intent carrying the three lines.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Marienplatz\nLatitude: 48.137154°\nLongitude: 11.576124°",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsAreStoredRestoredAndGiveLockFeedback() {
		// A PopupMenu supplies an empty Menu to fill, since the activity's options menu is never
		// opened here.
		Menu menu = new PopupMenu(activity, activity.lockButton).getMenu();
		activity.onCreateOptionsMenu(menu);
		// Sound starts checked.
		assertTrue(menu.findItem(1).isChecked());
		// Each selection flips its item: sound turns off, and vibrate and screen-on turn on.
		activity.onOptionsItemSelected(menu.findItem(1));
		activity.onOptionsItemSelected(menu.findItem(2));
		activity.onOptionsItemSelected(menu.findItem(3));
		assertFalse(MyApplication.soundOn);
		// Screen-on is applied at once, so the wake lock is held.
		assertTrue(MyApplication.screenWakeLock.isHeld());
		activity.lockButton.performClick();
		// Locking now vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// A new activity reads the stored values, so its menu shows the flipped states.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = new PopupMenu(restarted, restarted.lockButton).getMenu();
		restarted.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(1).isChecked());
		assertTrue(menu.findItem(2).isChecked());
		assertTrue(menu.findItem(3).isChecked());
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheApp() {
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
		// 2.1 s later the second press is outside the window and only shows the hint again.
		TestApp.idle(2100);
		activity.onBackPressed();
		TestApp.idle(0);
		// Running the posted work shows that nothing has ended the activity.
		assertFalse(activity.isFinishing());
		// A third press within two seconds of the second posts ExitAppTask.
		activity.onBackPressed();
		// The guard turns the exit into a SecurityException thrown from the idle that runs the
		// task.
		System.setSecurityManager(new TestApp.NoExit());
		try {
			TestApp.idle(0);
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so the guard never outlives this test.
			System.setSecurityManager(null);
		}
		// The activity is finishing, so exitApp finished it before reaching System.exit.
		assertTrue(activity.isFinishing());
	}
}
