/*
 * Robolectric tests for setup step one and the ManageSetting screen, driven by clicks and typed
 * dialog input, with results checked in the prefs. firstStep() fills the PIN and mail fields and
 * presses Next. assertStays() then checks that a rejected attempt shows the field error, starts
 * nothing and stays open. open(), enter() and press() click a row or a dialog button, then idle
 * the main looper so that dialogs and their posted work exist before they are inspected.
 * launchers() registers a second HOME activity and, on request, makes this app's own HOME activity
 * the preferred one.
 */
package com.mellelix.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.mellelix.applocker.activity.ActivityFirstStep;
import com.mellelix.applocker.activity.ActivitySecondStep;
import com.mellelix.applocker.activity.ManageSetting;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.DisplayPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setup step 1 and the settings screen, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- step 1

	private ActivityFirstStep firstStep(String pin, String mail) {
		ActivityFirstStep a = Robolectric.buildActivity(ActivityFirstStep.class).setup().get();
		((EditText) a.findViewById(R.id.user_pin_edit_text)).setText(pin);
		((EditText) a.findViewById(R.id.email_id_edit_text)).setText(mail);
		a.findViewById(R.id.next).performClick();
		return a;
	}

	private static void assertStays(Activity a, int field, String error) {
		// String.valueOf turns a null error into "null", so a missing error fails the comparison
		// instead of throwing.
		assertEquals(error, String.valueOf(((EditText) a.findViewById(field)).getError()));
		// Reading the next started activity also consumes it, so each attempt is checked on its
		// own.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void stepOneStoresPinAndMailThenOpensStepTwo() {
		ActivityFirstStep a = firstStep("1234", "someone@example.com");
		assertEquals(1234, SecurityPrefs.getRootPin(ctx));
		assertEquals("someone@example.com", SecurityPrefs.getEmail(ctx));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivitySecondStep.class.getName(), next.getComponent().getClassName());
		assertEquals(ActivitySecondStep.ACTION_CREATE_PATTERN, next.getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void stepOneRefusesPinThatIsNotFourDigits() {
		assertStays(firstStep("123", "someone@example.com"), R.id.user_pin_edit_text,
				"Please Enter 4 digit Password Pin");
		// a longer PIN could never be typed on the 4-digit recovery pad
		assertStays(firstStep("12345", "someone@example.com"), R.id.user_pin_edit_text,
				"Please Enter 4 digit Password Pin");
		// Neither rejected PIN got as far as saving the mail address.
		assertNull(SecurityPrefs.getEmail(ctx));
	}

	@Test
	public void stepOneRefusesEmptyMail() {
		assertStays(firstStep("1234", ""), R.id.email_id_edit_text, "Please Enter Recovery Mail");
		assertNull(SecurityPrefs.getEmail(ctx));
	}

	@Test
	public void stepOneRefusesInvalidMail() {
		// The cases are: no @ at all, nothing after @, nothing before @, and a space in the local
		// part.
		for (String bad : new String[] { "someone", "someone@", "@example.com", "a b@example.com" }) {
			assertStays(firstStep("1234", bad), R.id.email_id_edit_text,
					"Please Enter valid Recovery Mail");
		}
		assertNull(SecurityPrefs.getEmail(ctx));
	}

	// ---- settings

	private static ManageSetting settings() {
		return Robolectric.buildActivity(ManageSetting.class).setup().get();
	}

	/** Clicks a settings row and returns the dialog it opens. */
	private static AlertDialog open(Activity a, int row) {
		a.findViewById(row).performClick();
		// Idling first lets any dialog posted by the click be created and shown before the latest
		// one is read.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types into an input dialog and presses OK. */
	private static void enter(AlertDialog d, String text) {
		((EditText) d.findViewById(R.id.editTextDialogUserInput)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String error(AlertDialog d) {
		return String.valueOf(((EditText) d.findViewById(R.id.editTextDialogUserInput)).getError());
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void maxUnlockAttemptsIsSaved() {
		AlertDialog d = open(settings(), R.id.unlock_attempts);
		enter(d, "7");
		assertEquals(7, DisplayPrefs.getMaxRetry(ctx));
		// An accepted value closes the dialog. Rejected values leave it open, which lets later
		// tests reuse the same dialog.
		assertFalse(d.isShowing());
	}

	@Test
	public void stealthCheckboxIsSaved() {
		ManageSetting a = settings();
		CheckBox box = a.findViewById(R.id.make_pattern_visible);
		boolean before = DisplayPrefs.isStealthMode(ctx);
		box.performClick();
		assertEquals(!before, DisplayPrefs.isStealthMode(ctx));
	}

	@Test
	public void adminPinNeedsFourDigitsOtherThanGuestPin() {
		SecurityPrefs.setRootPin(ctx, 1234);
		SecurityPrefs.setGuestPin(ctx, 5555);
		AlertDialog d = open(settings(), R.id.change_pin);
		// 123 fails on length, and 5555 equals the guest PIN. The root PIN stays 1234 until 4321
		// is accepted.
		enter(d, "123");
		assertEquals("Enter 4 digit pin", error(d));
		enter(d, "5555");
		assertEquals("Guest & Admin Patterns can not be same", error(d));
		assertEquals(1234, SecurityPrefs.getRootPin(ctx));
		enter(d, "4321");
		assertEquals(4321, SecurityPrefs.getRootPin(ctx));
		assertFalse(d.isShowing());
	}

	@Test
	public void guestPinNeedsFourDigitsOtherThanAdminPin() {
		SecurityPrefs.setRootPin(ctx, 1234);
		AlertDialog d = open(settings(), R.id.change_guest_pin);
		// Five digits fail on length, and 1234 equals the admin PIN. Neither enables the guest
		// PIN.
		enter(d, "12345");
		assertEquals("Enter 4 digit pin", error(d));
		enter(d, "1234");
		assertEquals("Guest and Admin Pin cannot be same", error(d));
		assertFalse(SecurityPrefs.isGuestPinEnabled(ctx));
		enter(d, "5678");
		assertTrue(SecurityPrefs.isGuestPinEnabled(ctx));
		assertEquals(5678, SecurityPrefs.getGuestPin(ctx));
		assertFalse(d.isShowing());
	}

	@Test
	public void fakeAlertMessageIsSaved() {
		AlertDialog d = open(settings(), R.id.fake_alert_message);
		// Leading and trailing spaces are trimmed before the message is stored.
		enter(d, "  App crashed  ");
		assertEquals("App crashed", SecurityPrefs.getFakeAlertMessage(ctx));
	}

	@Test
	public void recoveryMailRefusesInvalidAddress() {
		SecurityPrefs.setEmail(ctx, "old@example.com");
		AlertDialog d = open(settings(), R.id.change_recovery_mail);
		enter(d, "someone@");
		assertEquals("Enter valid E-mail Id", error(d));
		assertEquals("old@example.com", SecurityPrefs.getEmail(ctx));
		enter(d, "new@example.com");
		assertEquals("new@example.com", SecurityPrefs.getEmail(ctx));
		assertFalse(d.isShowing());
	}

	@Test
	public void lockTimeoutIsChosenFromRadioDialog() {
		AppLockerPrefs.setLockTimeout(ctx, 2);
		AlertDialog d = open(settings(), R.id.lock_automatically_layout);
		// The checked radio row matches the stored timeout index 2. Choosing row 5 and pressing OK
		// stores 5 and toasts that row's label.
		assertEquals(2, d.getListView().getCheckedItemPosition());
		shadowOf(d.getListView()).performItemClick(5);
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, AppLockerPrefs.getLockTimeout(ctx));
		assertEquals("2 Minutes", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAfterForgetAsksForGuestPinFirst() {
		SecurityPrefs.setRootPin(ctx, 1234);
		ManageSetting a = settings();
		ToggleButton reset = a.findViewById(R.id.reset_pattern_after_forget_pattern);
		// With no guest PIN set, turning the reset toggle on shows an info dialog and leaves both
		// the toggle and the pref off.
		reset.performClick();
		idle();
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("You have not set guest pin yet. Please set the guest pin to enable this feature",
				String.valueOf(shadowOf(info).getMessage()));
		assertFalse(SecurityPrefs.isResetPatternAfterForgetPatternEnabled(ctx));
		// OK on the info dialog opens the guest PIN input. Only after a valid PIN is saved do the
		// toggle and the pref turn on.
		press(info, DialogInterface.BUTTON_POSITIVE);
		assertFalse(reset.isChecked());
		AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
		enter(pin, "5678");
		assertEquals(5678, SecurityPrefs.getGuestPin(ctx));
		assertTrue(reset.isChecked());
		assertTrue(SecurityPrefs.isResetPatternAfterForgetPatternEnabled(ctx));
	}

	/** Adds a second launcher; makes this app's HOME activity the preferred one when asked. */
	private void launchers(boolean oursPreferred) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "other.launcher";
		other.activityInfo.name = "other.launcher.Home";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(home, other);
		if (oursPreferred) {
			ComponentName ours = null;
			// Picks this app's HOME activity from the resolvers. If there are several, the last
			// match wins.
			for (ResolveInfo r : ctx.getPackageManager().queryIntentActivities(home, 0)) {
				if (r.activityInfo.packageName.equals(ctx.getPackageName())) {
					ours = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
				}
			}
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_HOME);
			f.addCategory(Intent.CATEGORY_DEFAULT);
			// A filter with MAIN, HOME and DEFAULT makes that component the preferred answer to
			// home intents.
			ctx.getPackageManager().addPreferredActivity(f, IntentFilter.MATCH_CATEGORY_EMPTY, null, ours);
		}
	}

	@Test
	public void hideAppAsksToBecomeDefaultLauncher() {
		launchers(false);
		// The controller is kept so the screen can be paused and resumed later, as if the user
		// came back from the chooser.
		ActivityController<ManageSetting> screen = Robolectric.buildActivity(ManageSetting.class).setup();
		ManageSetting a = screen.get();
		ToggleButton hide = a.findViewById(R.id.hide_app_toggle);
		assertFalse(hide.isChecked());
		hide.performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Set Stealth App Locker as your default launcher in order to use this feature.",
				String.valueOf(shadowOf(d).getMessage()));
		press(d, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		boolean offered = false;
		// The chooser's home intent has to resolve to the launcher activity that the test names.
		for (ResolveInfo r : ctx.getPackageManager().queryIntentActivities(chooser, 0)) {
			offered |= r.activityInfo.name.equals("mobi.intuitit.android.p.launcher.Launcher");
		}
		assertTrue(offered);
		// The toggle is already on while the chooser is open.
		assertTrue(hide.isChecked());

		// the user picks this app in the chooser and comes back: the switch stays on
		launchers(true);
		// Resume runs again once this app is the preferred home, and the toggle must stay checked.
		screen.pause().resume();
		assertTrue(hide.isChecked());
	}

	@Test
	public void hideAppOffWhenDefaultLauncherOpensAppSettings() {
		launchers(true);
		ManageSetting a = settings();
		ToggleButton hide = a.findViewById(R.id.hide_app_toggle);
		// With this app preferred, the toggle starts on.
		assertTrue(hide.isChecked());
		hide.performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(shadowOf(d).getMessage()).startsWith("Clear default app settings"));
		press(d, DialogInterface.BUTTON_POSITIVE);
		// Turning the toggle off opens the system app settings, where the default launcher can be
		// cleared.
		assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}
}
