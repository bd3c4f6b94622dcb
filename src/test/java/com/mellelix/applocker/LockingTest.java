/*
 * Drives the app's locking paths under Robolectric: service start and stop through
 * EnableAppServices, the screen-off timer and its alarm, boot, pattern and PIN unlocking, guest
 * blocking by the task and click detectors, the fake alert, call handling and the post-trial
 * upgrade offer. Helpers find the lock and PIN windows in the shadow window manager, draw patterns
 * with synthetic touches and type PINs by clicking keys. Static flags are reset before each test
 * and the main looper is idled after it, so windows and flags from one test do not leak into the
 * next.
 */
package com.mellelix.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.activity.BillingDialogActivity;
import com.mellelix.applocker.activity.BlockActivity;
import com.mellelix.applocker.activity.LockPatternActivity;
import com.mellelix.applocker.activity.ManageSetting;
import com.mellelix.applocker.activity.ReEnterPatternScreen;
import com.mellelix.applocker.activity.SettingActivity;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.LockPattern;
import com.mellelix.applocker.lockpattern.LockPatternWindow;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.lockpattern.widget.LockPatternUtils;
import com.mellelix.applocker.lockpattern.widget.LockPatternView;
import com.mellelix.applocker.receiver.AlarmReceiver;
import com.mellelix.applocker.receiver.DeviceAdmin;
import com.mellelix.applocker.receiver.LockScreenReceiver;
import com.mellelix.applocker.services.CallDetectService;
import com.mellelix.applocker.services.ClickDetectorService;
import com.mellelix.applocker.services.CurrentTaskDetectorService;
import com.mellelix.applocker.services.EnableAppServices;
import com.mellelix.applocker.services.LockScreenService;
import com.mellelix.applocker.utils.CallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Locking: the services, the timer, the lock and PIN windows, guest blocking, calls, billing. */
@RunWith(RobolectricTestRunner.class)
public class LockingTest {

	/**
	 * JUnit makes a new instance for each test, so this reads the application that Robolectric set
	 * up for the current test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void resetStatics() {
		// These live in static fields, which outlast one test's application.
		CallHelper.isInCall = false;
		LockScreenReceiver.isScreenOn = true;
		LockPatternWindow.showForgotPatternButton = false;
	}

	@After
	public void settleWindows() {
		// Lets removed windows die now, not in the next test.
		idle();
	}

	private static List<View> windows() {
		// Overlay windows are never activities, so the tests see them as the views held by the
		// shadow of LockApp's window manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(LockApp.getWindowManager())).getViews();
	}

	private static boolean lockShowing() {
		// The lock window counts as showing exactly when LockApp's current view is among those
		// windows.
		return windows().contains(LockApp.getView());
	}

	private static View pinPad() {
		// The PIN window is found by its passwdText field rather than by a stored reference; null
		// means no PIN window is up.
		for (View v : windows()) {
			if (v.findViewById(R.id.passwdText) != null) return v;
		}
		return null;
	}

	private static void showLock() {
		// The forgot-pattern target is set before the window is shown, and the looper is idled so
		// the window is added before the caller checks for it.
		LockPatternWindow.setForgetPatternActivity(SettingActivity.class);
		LockPatternWindow.showLockWindow(RuntimeEnvironment.getApplication(),
				LockPatternWindow.ACTION_COMPARE_PATTERN);
		idle();
	}

	/** Cells are numbered 0-8, row by row. */
	private static List<LockPatternView.Cell> cells(int... ids) {
		// Each id maps to row id / 3 and column id % 3; for example 5 becomes row 1, column 2, and
		// 7 becomes row 2, column 1.
		List<LockPatternView.Cell> l = new ArrayList<LockPatternView.Cell>();
		for (int id : ids) l.add(LockPatternView.Cell.of(id / 3, id % 3));
		return l;
	}

	private static char[] sha1(int... ids) {
		// Hashes a pattern with the same utility the app uses, so prefs can be seeded with
		// patterns that draw will later match.
		return LockPatternUtils.patternToSha1(cells(ids)).toCharArray();
	}

	/** Drags a finger over the lock window's pattern view through the given cells. */
	private static void draw(int... ids) {
		LockPatternView v = (LockPatternView) LockApp.getView().findViewById(R.id.alp_view_lock_pattern);
		// A fixed 300 by 300 layout fixes the cell grid that the touch coordinates below are
		// mapped onto.
		v.layout(0, 0, 300, 300);
		// Each cell is a third of the padded area. With no padding, w and h are 100, and cell 5 is
		// touched at its centre, x = 2 * 100 + 50 = 250, y = 1 * 100 + 50 = 150.
		float w = (300 - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		float h = (300 - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
		float x = 0, y = 0;
		for (int i = 0; i < ids.length; i++) {
			x = v.getPaddingLeft() + (ids[i] % 3) * w + w / 2;
			y = v.getPaddingTop() + (ids[i] / 3) * h + h / 2;
			// The first point is a DOWN and each later one a MOVE, so the view sees one continuous
			// stroke through the cells.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0,
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The UP at the last point ends the stroke, which is when the view takes the finished
		// pattern.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void type(View pad, String digits) {
		int[] keys = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
				R.id.six, R.id.seven, R.id.eight, R.id.nine };
		// Each character indexes the key table by its digit value, so '7' clicks R.id.seven; the
		// string must hold digits only.
		for (char c : digits.toCharArray()) pad.findViewById(keys[c - '0']).performClick();
	}

	/** Runs the EnableAppServices intent that was started last, as the system would. */
	private Intent runEnableAppServices() {
		// getNextStartedService removes the intent it returns, so each call consumes one queued
		// start.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(EnableAppServices.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the intent is handed to
		// EnableAppServices directly and handled synchronously.
		Robolectric.buildIntentService(EnableAppServices.class, intent).create().handleIntent();
		return intent;
	}

	private String nextService(boolean started) {
		// The started and stopped queues are each consumed in order, so successive calls return
		// services in the order they were started or stopped.
		Intent i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
		return i.getComponent().getClassName();
	}

	@Test
	public void enabledToggleStartsThenStopsTheThreeServices() {
		ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		// Drops services the list started during setup, so the queue holds only what the toggle
		// causes.
		shadowOf(app).clearStartedServices();

		list.findViewById(R.id.mAppEnableButton).performClick();
		// The first click asks the user to activate DeviceAdmin as well as queuing the start of
		// the services.
		Intent admin = shadowOf(list).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
		assertEquals(new ComponentName(app, DeviceAdmin.class),
				admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertEquals(EnableAppServices.ACTION_START_SERVICES, runEnableAppServices().getAction());
		// The three services start in this fixed order, and the stop below follows the same order.
		assertEquals(LockScreenService.class.getName(), nextService(true));
		assertEquals(CallDetectService.class.getName(), nextService(true));
		assertEquals(CurrentTaskDetectorService.class.getName(), nextService(true));

		// A second click on the same toggle turns locking off and queues the stop action instead.
		list.findViewById(R.id.mAppEnableButton).performClick();
		assertEquals(EnableAppServices.ACTION_STOP_SERVICES, runEnableAppServices().getAction());
		assertEquals(LockScreenService.class.getName(), nextService(false));
		assertEquals(CallDetectService.class.getName(), nextService(false));
		assertEquals(CurrentTaskDetectorService.class.getName(), nextService(false));
	}

	@Test
	public void screenOffSetsTimerAndAlarmLocksUnlessInCallOrScreenBackOn() throws Exception {
		SecurityPrefs.setAppLockerEnabled(app, true);
		AppLockerPrefs.setLockTimeout(app, 3); // 30 seconds
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		// The time is taken before the broadcast, so the measured delay can only be a little
		// larger than the real one; the 2 s of slack covers that gap.
		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		long delay = alarm.triggerAtTime - before;
		assertTrue("delay " + delay, delay >= 30000 && delay < 32000);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// With a call in progress, the fired alarm must leave the lock hidden.
		CallHelper.isInCall = true;
		alarms.fireAlarm(alarm);
		idle();
		assertFalse(lockShowing());
		CallHelper.isInCall = false;

		// An off then on cycle before the alarm fires: the pending alarm still shows no lock.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertFalse(lockShowing());

		// Only a screen-off with no screen-on before the alarm fires brings up the lock.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertTrue(lockShowing());

		// Stopped, the service no longer hears the screen.
		service.destroy();
		// Once the service is destroyed its receiver is unregistered, so this screen-on goes
		// unheard and isScreenOn stays false from the last screen-off.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(LockScreenReceiver.isScreenOn);
		// Removes the lock window this test opened, since the window outlives the test otherwise.
		LockPatternWindow.finish();
	}

	@Test
	public void bootShowsTheLockWindowAndStartsTheServicesOnlyWhenEnabled() {
		// With the locker not enabled, boot shows no lock.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertFalse(lockShowing());

		SecurityPrefs.setAppLockerEnabled(app, true);
		// Clears earlier starts so runEnableAppServices reads the start caused by this boot.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(lockShowing());
		assertEquals(EnableAppServices.ACTION_START_SERVICES, runEnableAppServices().getAction());
		LockPatternWindow.finish();
	}

	@Test
	public void patternsUnlockAsRootOrGuestAndWrongOnesLeadToForgotPattern() {
		// Root is the top row then down to the middle right cell; guest is down the left column
		// then right along the bottom.
		AppLockerPrefs.setRootPattern(app, sha1(0, 1, 2, 5));
		AppLockerPrefs.setGuestPattern(app, sha1(0, 3, 6, 7));
		SecurityPrefs.setRootLogin(app, false);

		showLock();
		assertTrue(lockShowing());
		// The root pattern closes the window and records a root login.
		draw(0, 1, 2, 5);
		assertFalse(lockShowing());
		assertTrue(SecurityPrefs.isRootLogin(app));

		// These screens are opened first so the guest unlock can be seen finishing them.
		Activity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		Activity settings = Robolectric.buildActivity(ManageSetting.class).setup().get();
		showLock();
		draw(0, 3, 6, 7);
		idle();
		assertFalse(lockShowing());
		assertFalse(SecurityPrefs.isRootLogin(app));
		assertTrue(list.isFinishing());
		assertTrue(settings.isFinishing());

		showLock();
		View footer = LockApp.getView().findViewById(R.id.alp_viewgroup_footer);
		TextView info = (TextView) LockApp.getView().findViewById(R.id.alp_textview_info);
		// Each of five wrong attempts, here the anti-diagonal 2, 4, 6, 8, shows the try-again
		// message while the footer stays hidden; only after the fifth does the footer appear.
		for (int i = 1; i <= 5; i++) { // max retry 5
			assertEquals(View.GONE, footer.getVisibility());
			draw(2, 4, 6, 8);
			assertEquals(app.getString(R.string.alp_msg_try_again), info.getText().toString());
		}
		assertTrue(lockShowing());
		assertEquals(View.VISIBLE, footer.getVisibility());
		Button forgot = (Button) LockApp.getView().findViewById(R.id.alp_button_confirm);
		assertEquals(app.getString(R.string.alp_cmd_forgot_pattern), forgot.getText().toString());
		// The forgot button swaps the lock window for the PIN window.
		forgot.performClick();
		assertFalse(lockShowing());
		assertNotNull(pinPad());
		ForgotPatternWindow.finish();
	}

	@Test
	public void pinPadUnlocksWithAdminAndGuestPinAndCanResetThePattern() {
		SecurityPrefs.setRootPin(app, Integer.valueOf("0123")); // stored as 123
		SecurityPrefs.setGuestPin(app, 5678);
		SecurityPrefs.setRootLogin(app, false);

		ForgotPatternWindow.showLockWindow(app);
		View pad = pinPad();
		// A wrong PIN shows the error message and keeps the PIN window open.
		type(pad, "9999");
		assertEquals("Incorrect Pin Password. Please Try Again",
				((TextView) pad.findViewById(R.id.info_message)).getText().toString());
		assertNotNull(pinPad());
		// Clear empties the entry; after 0, 1 and the unlock key, the entry is 0, and typing 1, 2,
		// 3 completes the root PIN saved above.
		pad.findViewById(R.id.clear).performClick();
		type(pad, "01");
		pad.findViewById(R.id.unlock).performClick(); // removes the 1
		type(pad, "123");
		assertNull(pinPad());
		assertTrue(SecurityPrefs.isRootLogin(app));
		// With pattern reset off, a root PIN unlock starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		// With pattern reset on, the guest PIN unlocks as guest and sends the user to create a new
		// guest pattern.
		SecurityPrefs.setResetPatternAfterForgetPatternEnabled(app, true);
		ForgotPatternWindow.showLockWindow(app);
		type(pinPad(), "5678");
		assertNull(pinPad());
		assertFalse(SecurityPrefs.isRootLogin(app));
		Intent reEnter = shadowOf(app).getNextStartedActivity();
		assertEquals(ReEnterPatternScreen.class.getName(), reEnter.getComponent().getClassName());
		assertEquals(LockPattern.REQ_CREATE_GUEST_PATTERN, reEnter.getIntExtra("pattern", 0));

		// ReEnterPatternScreen at once starts LockPatternActivity for a result; returning a
		// pattern hash as that result saves it as the guest pattern and finishes the screen.
		ReEnterPatternScreen screen = Robolectric.buildActivity(ReEnterPatternScreen.class, reEnter).setup().get();
		Intent create = shadowOf(screen).getNextStartedActivity();
		assertEquals(LockPatternActivity.class.getName(), create.getComponent().getClassName());
		shadowOf(screen).receiveResult(create, Activity.RESULT_OK,
				new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, sha1(4, 5, 8)));
		assertEquals(new String(sha1(4, 5, 8)), new String(AppLockerPrefs.getGuestPattern(app)));
		assertTrue(screen.isFinishing());
	}

	private void putOnTop(String pkg, String cls) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// Only topActivity is filled in, which is where the detector reads the front app from.
		top.topActivity = new ComponentName(pkg, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
	}

	/**
	 * Runs the detector with the given app on top (set before its tracker thread starts, so the
	 * two never race) and returns the activity it started within 1 s, or null.
	 */
	private String blockedFor(String pkg, String cls) throws InterruptedException {
		// Clearing first means any activity seen afterwards was started by this detector run.
		shadowOf(app).clearNextStartedActivities();
		putOnTop(pkg, cls);
		ServiceController<CurrentTaskDetectorService> detector = Robolectric.buildService(CurrentTaskDetectorService.class).create().startCommand(0, 1);
		// Polls every 10 ms, 100 times at most, so the wait ends about 1 s after the start without
		// a block.
		for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) Thread.sleep(10);
		detector.destroy(); // ends the tracker loop
		Thread.sleep(50);
		Intent started = shadowOf(app).peekNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void guestIsBlockedFromLockedAppsAndManageSettingOnly() throws Exception {
		HashMap<String, String> locked = new HashMap<String, String>();
		// Each key is an activity class name and its value the package, the same shape the app
		// saves.
		locked.put("com.example.mail.Inbox", "com.example.mail");
		AppLockerPrefs.saveApplicationList(app, locked);
		SecurityPrefs.setRootLogin(app, false);

		// An unlocked app starts nothing, while the locked app and this app's own ManageSetting
		// each bring up BlockActivity for a guest.
		assertNull(blockedFor("com.example.maps", "com.example.maps.Map"));
		assertEquals(BlockActivity.class.getName(), blockedFor("com.example.mail", "com.example.mail.Inbox"));
		assertEquals(BlockActivity.class.getName(), blockedFor(app.getPackageName(), ManageSetting.class.getName()));
	}

	private static long trackerThreads() {
		// Trackers are found among all live threads by their exact name.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Tracker Thread")).count();
	}

	@Test
	public void detectorKeepsOneTrackerThroughRestartsAndPreferenceWrites() throws Exception {
		// Waits for trackers left by earlier tests to end, so the count starts from zero.
		for (int i = 0; i < 100 && trackerThreads() > 0; i++) Thread.sleep(10);
		SecurityPrefs.setRootLogin(app, false);
		putOnTop("com.example.maps", "com.example.maps.Map");
		ServiceController<CurrentTaskDetectorService> detector = Robolectric.buildService(CurrentTaskDetectorService.class).create().startCommand(0, 1);
		// A second start command and a preference write must not add a second tracker.
		detector.startCommand(0, 2);
		SecurityPrefs.setFakeAlertMessage(app, "Stopped.");
		assertEquals(1, trackerThreads());
		detector.destroy();
		// After destroy, the tracker must end within about 1 s of polling.
		for (int i = 0; i < 100 && trackerThreads() > 0; i++) Thread.sleep(10);
		assertEquals(0, trackerThreads());
	}

	@Test
	public void clickDetectorBlocksALockedPackageForAGuest() {
		HashMap<String, String> locked = new HashMap<String, String>();
		locked.put("com.example.mail.Inbox", "com.example.mail");
		AppLockerPrefs.saveApplicationList(app, locked);
		SecurityPrefs.setRootLogin(app, false);
		Robolectric.buildService(ClickDetectorService.class).create().startCommand(0, 1);

		// The listener is a static field set when the service starts; calling it stands for the
		// system reporting a launch, and only the locked package yields BlockActivity.
		ClickDetectorService.mListener.onActivityStarting("com.example.maps", ".Map");
		assertNull(shadowOf(app).peekNextStartedActivity());
		ClickDetectorService.mListener.onActivityStarting("com.example.mail", ".Inbox");
		assertEquals(BlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blockActivityShowsTheStoredFakeAlertAndOkLeaves() {
		SecurityPrefs.setFakeAlertMessage(app, "Unfortunately, Mail has stopped.");
		// The stored message appears as the dialog text once the looper has run.
		BlockActivity block = Robolectric.buildActivity(BlockActivity.class).setup().get();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Unfortunately, Mail has stopped.", shadowOf(dialog).getMessage().toString());
		// OK finishes the block screen and sends the user to the home screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(block.isFinishing());
		assertTrue(shadowOf(block).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void ringingClosesTheLockWindowAndIdleBringsItBack() {
		ServiceController<CallDetectService> service = Robolectric.buildService(CallDetectService.class).create();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		showLock();

		// Ringing removes the lock window; going back to idle shows it again.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();
		assertFalse(lockShowing());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertTrue(lockShowing());

		// Stopped, the service no longer hears calls.
		service.destroy();
		// Once the service is destroyed, ringing no longer closes the lock.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();
		assertTrue(lockShowing());
		LockPatternWindow.finish();
	}

	@Test
	public void screenOnAfterTrialOnANewDayOffersUpgradeAndNoThanksResetsTheList() {
		// Out of trial, a past lock date and one locked app make the next screen-on count as a new
		// day.
		AppLockerPrefs.setTrial(app, false);
		AppLockerPrefs.setApplicationLockDate(app, "2000-01-01");
		HashMap<String, String> locked = new HashMap<String, String>();
		locked.put("com.example.mail.Inbox", "com.example.mail");
		AppLockerPrefs.saveApplicationList(app, locked);

		// The receiver is called directly, so no service has to register it.
		new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals(BillingDialogActivity.class.getName(), offer.getComponent().getClassName());

		BillingDialogActivity billing = Robolectric.buildActivity(BillingDialogActivity.class, offer).setup().get();
		// No thanks replaces the locked list with only the SplashActivity entry.
		billing.findViewById(R.id.button_nothanks).performClick();
		assertEquals(Collections.singletonMap("com.mellelix.applocker.activity.SplashActivity", app.getPackageName()),
				AppLockerPrefs.getApplicationList(app));
	}
}
