/*
 * Robolectric tests that drive the lock-pattern screen from each activity that requests it (setup
 * step two, the settings screen and the manage screen), and that drive the pattern view by touch.
 * Each flow first clicks something in the caller so that it starts LockPatternActivity for a
 * result. screen() then builds that activity from the pending intent, draw() sends touches to the
 * view after laying it out at a fixed 300 px square, and returnTo() passes the finished screen's
 * result back to the caller. Stored patterns are then checked against sha1(), which rebuilds the
 * expected hex SHA-1 here. The calls must run in this order, because returnTo() takes the pending
 * request that screen() only peeked at.
 */
package com.mellelix.applocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelix.applocker.activity.ActivityFirstStep;
import com.mellelix.applocker.activity.ActivitySecondStep;
import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.activity.LockPatternActivity;
import com.mellelix.applocker.activity.ManageSetting;
import com.mellelix.applocker.activity.SettingActivity;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.DisplayPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.lockpattern.widget.LockPatternView;
import com.mellelix.applocker.lockpattern.widget.LockPatternView.Cell;
import com.mellelix.applocker.lockpattern.widget.LockPatternView.DisplayMode;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Setup step 2, the pattern screen in create and compare mode, and the pattern view (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class PatternsTest {

	/** The view is laid out SIZE x SIZE: dot n is the center of cell (n / 3, n % 3), 100 px a side. */
	private static final int SIZE = 300;
	/**
	 * Prefs are read and written through the application context, so the activities and the
	 * assertions share the same stored values.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0 and meta state is 0. Only the action and the
		// coordinates matter to the view.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Recycling after dispatch hands the pooled event back, so the view must not keep it.
		e.recycle();
	}

	private static LockPatternView laidOut(Activity a) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.alp_view_lock_pattern);
		// An EXACTLY spec of 300 fixes the view's size. Without measure and layout the view has no
		// size, and touches would land on no dot.
		int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
		v.measure(spec, spec);
		v.layout(0, 0, SIZE, SIZE);
		return v;
	}

	/** Touches down on the first dot, moves to each next one and lifts. */
	private static void draw(Activity a, int... dots) {
		LockPatternView v = laidOut(a);
		for (int i = 0; i < dots.length; i++) {
			// Dot n maps to column n % 3 for x and row n / 3 for y. For example, dot 5 gives x =
			// 2*100+50 = 250 and y = 1*100+50 = 150, the center of the right cell in the middle
			// row.
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					dots[i] % 3 * 100 + 50, dots[i] / 3 * 100 + 50);
		}
		// Lifting ends the gesture, so the view reports the dots gathered from the down and move
		// events as a finished pattern.
		touch(v, MotionEvent.ACTION_UP, 0, 0);
	}

	/** The stored form, computed here: hex SHA-1 of one byte per dot. */
	private static char[] sha1(int... dots) throws Exception {
		byte[] b = new byte[dots.length];
		for (int i = 0; i < dots.length; i++) {
			// Each dot index becomes one byte, so 0,1,2,5,8 hashes the five bytes 00 01 02 05 08.
			b[i] = (byte) dots[i];
		}
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) {
			// %02x gives two lowercase hex digits per byte, so the 20-byte digest becomes 40 chars
			// to compare with the stored char array.
			sb.append(String.format("%02x", x));
		}
		return sb.toString().toCharArray();
	}

	private static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.alp_textview_info)).getText().toString();
	}

	private static Button confirm(Activity a) {
		return (Button) a.findViewById(R.id.alp_button_confirm);
	}

	private static DisplayMode mode(Activity a) {
		return ((LockPatternView) a.findViewById(R.id.alp_view_lock_pattern)).getDisplayMode();
	}

	/** Opens the pattern screen that the caller asked for. */
	private static LockPatternActivity screen(Activity caller) {
		// Peek leaves the pending request in place, so returnTo() can take it later and deliver
		// the result against it.
		Intent i = shadowOf(caller).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(LockPatternActivity.class, i).setup().get();
	}

	/** Hands the finished pattern screen's result back to its caller. */
	private static void returnTo(Activity caller, LockPatternActivity lp) {
		// The result only counts once the screen has closed itself: after Confirm in create mode,
		// or after a match or the last failed retry in compare mode.
		assertTrue(lp.isFinishing());
		// Taking the request removes it, so each screen's result reaches its caller once.
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(r.intent, shadowOf(lp).getResultCode(),
				shadowOf(lp).getResultIntent());
	}

	/** Draws the dots, Continue, draws them again, Confirm. */
	private static void create(Activity caller, int... dots) {
		LockPatternActivity lp = screen(caller);
		assertEquals("Draw an unlock pattern", info(lp));
		draw(lp, dots);
		// The first drawing enables the footer button, and this click moves the screen into its
		// confirmation step.
		confirm(lp).performClick();
		assertEquals("Draw pattern again to confirm", info(lp));
		draw(lp, dots);
		// The button reads Confirm only after the second drawing matches the first.
		assertEquals("Confirm", confirm(lp).getText().toString());
		confirm(lp).performClick();
		returnTo(caller, lp);
	}

	/** Draws each pattern in turn on one compare screen. */
	private static void verify(Activity caller, int[]... drawings) {
		LockPatternActivity lp = screen(caller);
		// In compare mode the footer is hidden, so drawing alone has to finish the screen. There
		// is no button to press.
		assertEquals(View.GONE, lp.findViewById(R.id.alp_viewgroup_footer).getVisibility());
		for (int[] dots : drawings) {
			draw(lp, dots);
		}
		returnTo(caller, lp);
	}

	private static void idle(long ms) {
		// Moves the looper clock forward, so that runnables posted with a delay (such as clearing
		// a wrong pattern) run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void setupStepTwoStoresRootPatternAndOpensListWithLockerOn() throws Exception {
		ActivityFirstStep first = Robolectric.buildActivity(ActivityFirstStep.class).setup().get();
		((EditText) first.findViewById(R.id.user_pin_edit_text)).setText("1234");
		((EditText) first.findViewById(R.id.email_id_edit_text)).setText("owner@example.com");
		// With a 4-digit PIN and a valid address, Next starts step two.
		first.findViewById(R.id.next).performClick();
		Intent toSecond = shadowOf(first).getNextStartedActivity();

		ActivitySecondStep second = Robolectric.buildActivity(ActivitySecondStep.class, toSecond)
				.setup().get();
		// Step two asks for a new pattern as soon as it is set up, before the user does anything.
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN,
				shadowOf(second).peekNextStartedActivityForResult().intent.getAction());
		create(second, 0, 1, 2, 5, 8);

		// The root pattern is stored as the hash of the dot indices, never as the raw dots.
		assertArrayEquals(sha1(0, 1, 2, 5, 8), AppLockerPrefs.getRootPattern(ctx));
		assertTrue(SecurityPrefs.isConfigurationDone(ctx));
		assertTrue(second.isFinishing());
		Intent toList = shadowOf(second).getNextStartedActivity();
		assertEquals(ApplicationListActivity.class.getName(), toList.getComponent().getClassName());
		// Only create() is run on the list activity, and that alone is enough to turn the locker
		// on.
		Robolectric.buildActivity(ApplicationListActivity.class, toList).create();
		assertTrue(SecurityPrefs.isAppLockerEnabled(ctx));
	}

	@Test
	public void settingCreateStoresRootAndGuestPatterns() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.createPasswd).performClick();
		create(s, 0, 3, 6, 7);
		assertArrayEquals(sha1(0, 3, 6, 7), AppLockerPrefs.getRootPattern(ctx));
		// SettingActivity turns auto-save on, so Confirm also stores the pattern itself.
		assertArrayEquals(sha1(0, 3, 6, 7), SecurityPrefs.getPattern(ctx));

		// The second create goes to the guest pattern and must leave the root pattern untouched.
		s.findViewById(R.id.createGuestPasswd).performClick();
		create(s, 2, 4, 6, 7, 8);
		assertArrayEquals(sha1(2, 4, 6, 7, 8), AppLockerPrefs.getGuestPattern(ctx));
		assertArrayEquals(sha1(0, 3, 6, 7), AppLockerPrefs.getRootPattern(ctx));
	}

	@Test
	public void manageSettingChangesAdminAndGuestPatterns() throws Exception {
		ManageSetting m = Robolectric.buildActivity(ManageSetting.class).setup().get();
		m.findViewById(R.id.change_administrative_pattern).performClick();
		create(m, 0, 4, 8, 5);
		m.findViewById(R.id.change_guest_pattern).performClick();
		create(m, 6, 7, 8, 5);
		// Both changes made on one manage screen persist independently.
		assertArrayEquals(sha1(0, 4, 8, 5), AppLockerPrefs.getRootPattern(ctx));
		assertArrayEquals(sha1(6, 7, 8, 5), AppLockerPrefs.getGuestPattern(ctx));
	}

	@Test
	public void settingVerifyIsOkForRightPatternAndFailedAfterMaxRetries() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.createPasswd).performClick();
		create(s, 0, 1, 2, 4);
		s.findViewById(R.id.verifyPasswd).performClick();
		// The settings screen passes the pattern it just created to the compare screen.
		verify(s, new int[] {0, 1, 2, 4});
		assertEquals("Correct Passwd", ShadowToast.getTextOfLatestToast());

		// A new settings screen passes no pattern: the one that auto-save stored is compared.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.verifyPasswd).performClick();
		verify(again, new int[] {0, 1, 2, 4});
		assertEquals("Correct Passwd", ShadowToast.getTextOfLatestToast());

		// With two retries, the first wrong drawing keeps the screen open and the second one
		// finishes it.
		DisplayPrefs.setMaxRetry(ctx, 2);
		again.findViewById(R.id.verifyPasswd).performClick();
		LockPatternActivity lp = screen(again);
		// These are the same four dots in a different order, so the hash differs and the attempt
		// counts as wrong.
		draw(lp, 4, 1, 2, 0);
		assertFalse(lp.isFinishing());
		assertEquals("Try again", info(lp));
		assertEquals(DisplayMode.Wrong, mode(lp));
		draw(lp, 4, 1, 2, 0);
		returnTo(again, lp);
		// On failure the screen reports result code 2, not RESULT_OK.
		assertEquals(2, shadowOf(lp).getResultCode());
		assertEquals("The user failed to enter the pattern break", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooFewDotsIsWrongAndNotRecorded() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.createPasswd).performClick();
		LockPatternActivity lp = screen(s);
		// Three dots are below the 4-dot minimum, so nothing is recorded and Continue stays
		// disabled.
		draw(lp, 0, 1, 2);
		assertEquals("Connect at least 4 dots. Try again.", info(lp));
		assertEquals(DisplayMode.Wrong, mode(lp));
		assertFalse(confirm(lp).isEnabled());
		// After the 1000 ms delay the wrong drawing has been cleared and the view is back in
		// Correct mode.
		idle(1000);
		assertTrue(laidOut(lp).getPattern().isEmpty());
		assertEquals(DisplayMode.Correct, mode(lp));

		// Four dots meet the minimum and enable Continue.
		draw(lp, 0, 1, 2, 5);
		assertEquals("Pattern recorded", info(lp));
		assertTrue(confirm(lp).isEnabled());
	}

	@Test
	public void differentConfirmDrawingIsWrong() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.createPasswd).performClick();
		LockPatternActivity lp = screen(s);
		draw(lp, 6, 3, 0, 1);
		confirm(lp).performClick();
		// The confirming drawing has one extra dot (2), and any difference from the first drawing
		// counts as a mismatch.
		draw(lp, 6, 3, 0, 1, 2);
		assertEquals(DisplayMode.Wrong, mode(lp));
		assertFalse(confirm(lp).isEnabled());

		// Redrawing the first pattern exactly clears the error and enables Confirm again.
		draw(lp, 6, 3, 0, 1);
		assertTrue(confirm(lp).isEnabled());
		confirm(lp).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(lp).getResultCode());
		// The result intent carries the pattern in the same hashed form that the prefs store.
		assertArrayEquals(sha1(6, 3, 0, 1),
				shadowOf(lp).getResultIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
	}

	@Test
	public void dragAcrossViewBuildsPatternInOrder() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.createPasswd).performClick();
		LockPatternView v = laidOut(screen(s));
		final List<String> calls = new ArrayList<String>();
		v.setOnPatternListener(new LockPatternView.OnPatternListener() {
			// Each callback records its name, plus the pattern size where one is given, so the
			// order of callbacks can be asserted.
			public void onPatternStart() { calls.add("start"); }
			public void onPatternCleared() { calls.add("cleared"); }
			public void onPatternCellAdded(List<Cell> p) { calls.add("added " + p.size()); }
			public void onPatternDetected(List<Cell> p) { calls.add("detected " + p.size()); }
		});

		// Down between dots, right along the top row, down the right column, back over the top
		// row's middle dot (already used).
		touch(v, MotionEvent.ACTION_DOWN, 5, 50);
		// Moving along y = 50 crosses the centers at x = 50, 150 and 250, adding cells (0,0),
		// (0,1) and (0,2). The down at x = 5 is already inside cell (0,0)'s column.
		for (int x = 15; x <= 250; x += 10) touch(v, MotionEvent.ACTION_MOVE, x, 50);
		// Moving down x = 250 reaches y = 150 and 250, adding (1,2) and (2,2).
		for (int y = 60; y <= 250; y += 10) touch(v, MotionEvent.ACTION_MOVE, 250, y);
		// At x = 150 going up, y = 240 is near (2,1) and y = 150 hits (1,1). At y = 50, (0,1) is
		// already in the pattern, so it is not added again.
		for (int y = 240; y >= 50; y -= 10) touch(v, MotionEvent.ACTION_MOVE, 150, y);
		touch(v, MotionEvent.ACTION_UP, 150, 50);

		// Cell.of takes the row first, then the column, which matches the traversal above.
		assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2),
				Cell.of(2, 2), Cell.of(2, 1), Cell.of(1, 1)), v.getPattern());
		// The down event clears, then starts. Each new cell fires one added event with the growing
		// size, and the up fires detected with all 7.
		assertEquals(Arrays.asList("cleared", "start", "added 1", "added 2", "added 3", "added 4",
				"added 5", "added 6", "added 7", "detected 7"), calls);
	}
}
