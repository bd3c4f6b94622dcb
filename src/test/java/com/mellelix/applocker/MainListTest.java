/*
 * Tests the main app list, its search, the slide-out menu, the purchase screen, pixel conversion
 * and the check list under Robolectric. A local UpgradeServer is started once for the class and
 * set as the HTTP proxy, so requests the application sends as it starts are answered locally, and
 * each test waits until those answers have ended the trial. Helpers add launchable activities to
 * the shadow package manager, read list rows through the adapter and click a row's lock toggle.
 */
package com.mellelix.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.BillingService;
import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.activity.CheckListActivity;
import com.mellelix.applocker.activity.CheckListAdapter;
import com.mellelix.applocker.activity.ManageSetting;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.ui.slider.MenuActivity;
import com.mellelix.applocker.utils.Utility;
import com.mellelix.inappbilling.InappBillingActivity;
import com.soldelia.webservice.UpgradeServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mobi.intuitit.android.p.launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	/**
	 * Shared by all tests in the class; started once before the first and stopped after the last.
	 */
	private static HttpServer server;
	private Application app;

	/** LockApp posts to the web service as it starts, before each test: it reaches the stand-in. */
	@BeforeClass
	public static void startWebService() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = UpgradeServer.start(0);
		// HttpURLConnection routes plain http requests through http.proxyHost and http.proxyPort,
		// so every such request, whatever its host, reaches the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopWebService() {
		// Cleared so that later test classes connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Lets the start's two requests finish (the last answer ends the trial), so tests begin settled. */
	@Before
	public void settleStart() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// waitFor gives up without failing after its time, so a test could still begin in trial if
		// the answers never arrive.
		waitFor(() -> !AppLockerPrefs.isTrial(app));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s in all, each idling the main looper so posted
		// results are delivered.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void addLaunchable(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Each app gets one activity named package + ".Main", and the MAIN plus LAUNCHER filter
		// makes it turn up in a launcher query.
		ComponentName name = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(name).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(name, filter);
	}

	private ApplicationListActivity startList() throws Exception {
		// Labels are added as Zoo, apple, Mango, so the expected order apple, Mango, Zoo shows a
		// sort that ignores case.
		addLaunchable("com.zoo", "Zoo");
		addLaunchable("com.apple", "apple");
		addLaunchable("com.mango", "Mango");
		ApplicationListActivity list = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		ListView view = list.findViewById(R.id.app_list);
		// The adapter is set only after the list is loaded, so the test polls for it.
		waitFor(() -> view.getAdapter() != null);
		assertNotNull(view.getAdapter());
		return list;
	}

	private static View row(Activity list, int position) {
		ListView view = list.findViewById(R.id.app_list);
		// Builds a fresh row view for the position instead of using the one on screen.
		return view.getAdapter().getView(position, null, view);
	}

	private static List<String> labels(Activity list) {
		ListView view = list.findViewById(R.id.app_list);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			labels.add(((TextView) row(list, i).findViewById(R.id.label)).getText().toString());
		}
		return labels;
	}

	private static void lock(Activity list, int position) {
		row(list, position).findViewById(R.id.toggle_btn).performClick();
		// Idles the looper so the work the click posts has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsLaunchablesAlphabeticallyWithSavedLocksAndAToggleSaves() throws Exception {
		AppLockerPrefs.setPaidApplication(app, true);
		// Only com.zoo is saved as locked before the list opens.
		AppLockerPrefs.saveApplicationList(app, new HashMap<>(Collections.singletonMap("com.zoo.Main", "com.zoo")));
		ApplicationListActivity list = startList();

		assertEquals(Arrays.asList("apple", "Mango", "Zoo"), labels(list));
		List<Boolean> toggled = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			toggled.add(((ToggleButton) row(list, i).findViewById(R.id.toggle_btn)).isChecked());
		}
		// The rows are apple, Mango, Zoo, so only the third, Zoo, starts checked.
		assertEquals(Arrays.asList(false, false, true), toggled);

		// Locking apple adds its entry and keeps the existing Zoo entry.
		lock(list, 0);
		HashMap<String, String> saved = AppLockerPrefs.getApplicationList(app);
		assertEquals("com.apple", saved.get("com.apple.Main"));
		assertEquals("com.zoo", saved.get("com.zoo.Main"));
	}

	@Test
	public void unpaidOutOfTrialLockAsksToUpgradeAndAfterNoThanksNextLockResets() throws Exception {
		AppLockerPrefs.setPaidApplication(app, false);
		AppLockerPrefs.setTrial(app, false);
		ApplicationListActivity list = startList();

		// Unpaid and out of trial, the toggle opens the trial dialog instead of saving the lock.
		lock(list, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.trial_text), shadowOf(dialog).getMessage().toString());
		assertFalse(AppLockerPrefs.getApplicationList(app).containsKey("com.apple.Main"));

		// After No thanks, the next lock attempt finishes the list and resets the saved list to
		// the SplashActivity entry alone.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		lock(list, 1);

		assertTrue(list.isFinishing());
		assertEquals(Collections.singletonMap("com.mellelix.applocker.activity.SplashActivity", "com.mellelix.applocker"),
				AppLockerPrefs.getApplicationList(app));
	}

	@Test
	public void searchFiltersByLabelIgnoringCaseAndClearingRestores() throws Exception {
		ApplicationListActivity list = startList();
		EditText search = list.findViewById(R.id.toggle_edit_text_searchbox);

		// "PL" matches apple only, because the match ignores case.
		search.setText("PL");
		assertEquals(Arrays.asList("apple"), labels(list));

		// The clear button empties the search and brings back all three rows.
		list.findViewById(R.id.toggle_imgbtn_clear_search_btn).performClick();
		assertEquals(Arrays.asList("apple", "Mango", "Zoo"), labels(list));
	}

	@Test
	public void menuHomeSettingsAndUpgradeOpenTheirScreens() throws Exception {
		ApplicationListActivity list = startList();
		// The menu button opens MenuActivity rather than changing this screen.
		list.findViewById(R.id.sliding_menu).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), open.getComponent().getClassName());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = menu.findViewById(android.R.id.list);
		// a row scrolled away is reused for another item, and shows that item
		View recycled = items.getAdapter().getView(0, null, items);
		// Position 6 is the Upgrade item, drawn into the view built for position 0.
		View upgrade = items.getAdapter().getView(6, recycled, items);
		assertEquals("Upgrade", ((TextView) upgrade.findViewById(R.id.ItemText)).getText().toString());
		String[] opened = new String[3];
		int[] positions = {0, 1, 6};
		for (int i = 0; i < 3; i++) {
			// Items 0, 1 and 6 open the list, ManageSetting and the purchase screen.
			items.performItemClick(null, positions[i], positions[i]);
			opened[i] = shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
		}
		assertEquals(Arrays.asList(ApplicationListActivity.class.getName(), ManageSetting.class.getName(),
				InappBillingActivity.class.getName()), Arrays.asList(opened));

		// After a second of main looper time the menu has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isFinishing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void pixelsConvertToDpOnALowDensityScreen() {
		// An ldpi screen has density 0.75, so 120 px becomes 120 / 0.75 = 160 dp.
		assertEquals(160, Utility.convertPxToDpi(Robolectric.buildActivity(ApplicationListActivity.class).get(), 120));
	}

	@Test
	public void startAgainstTheWebServiceLeavesItUnpaidAndOutOfTrial() {
		// settleStart waited for the start's requests to the stand-in to be answered.
		assertFalse(AppLockerPrefs.isPaidApplication(app));
		assertFalse(AppLockerPrefs.isTrial(app));
	}

	@Test
	public void purchaseLeavesItUnpaidUntilTheBillingStandInIsMadeToPay() {
		InappBillingActivity billing = Robolectric.buildActivity(InappBillingActivity.class).setup().get();
		View pay = billing.findViewById(R.id.mPay);
		try {
			// With BillingService left unpaid, the purchase fails and the flag stays false.
			pay.performClick();
			assertFalse(AppLockerPrefs.isPaidApplication(app));

			// setPaid(true) makes the next purchase succeed, so the same click now sets the flag.
			BillingService.setPaid(true);
			pay.performClick();
			assertTrue(AppLockerPrefs.isPaidApplication(app));
		} finally {
			// Restored even on failure, so later tests see purchases fail again.
			BillingService.setPaid(false);
		}
	}

	@Test
	public void checkListConfirmHandsOnTheCheckedPackagesAndOpensTheLauncher() {
		// Installs two packages directly so the check list has rows to show.
		for (String pkg : new String[] {"com.apple", "com.zoo"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		CheckListActivity check = Robolectric.buildActivity(CheckListActivity.class).setup().get();
		ListView view = check.findViewById(R.id.app_list);
		CheckListAdapter adapter = (CheckListAdapter) view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only the com.zoo row's checkbox is clicked, so only it should be handed on.
			if (((PackageInfo) adapter.getItem(i)).packageName.equals("com.zoo")) {
				((CheckBox) adapter.getView(i, null, view).findViewById(R.id.checkbox)).performClick();
			}
		}
		try {
			// Confirm passes the checked packages through the static finalhashList and starts the
			// Launcher.
			check.findViewById(R.id.alp_button_confirm).performClick();

			assertEquals(1, CheckListActivity.finalhashList.size());
			assertEquals("com.zoo", CheckListActivity.finalhashList.get(0).packageName);
			assertEquals(Launcher.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// These statics are reset even on failure so later tests start clean.
			CheckListActivity.finalhashList = null;
			CheckListActivity.fromCheckList = false;
		}
	}
}
