/*
 * Robolectric tests for the forgot-pattern PIN pad's e-mail button. They seed the recovery address
 * and both PINs, show the lock window, take the newest view added to the window manager as the
 * pad, and click its e-mail button. A local GreenMail SMTP server on a free loopback port receives
 * the message, with the mail.smtp.host and mail.smtp.port system properties pointed at it. Network
 * state is faked through the ConnectivityManager shadow. The pad's text is updated from another
 * thread, so awaitInfo() alternates sleeping with idling the main looper. tearDown() stops the
 * server and clears both properties so no test inherits them.
 */
package com.mellelix.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.utils.Utility;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The PIN pad's e-mail button sends the PINs to the recovery address (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class RecoveryMailTest {

	private static final String RECOVERY = "owner@example.org";

	private Application app;
	private GreenMail greenMail;
	private View pad;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SecurityPrefs.setEmail(app, RECOVERY);
		SecurityPrefs.setRootPin(app, 4321);
		SecurityPrefs.setGuestPinEnabled(app, true);
		SecurityPrefs.setGuestPin(app, 8765);
		// The flag is static, so it keeps its value across tests in the same JVM. The offline test
		// expects it to become true.
		ForgotPatternWindow.isPassordRequired = false;
	}

	@After
	public void tearDown() {
		if (greenMail != null) {
			greenMail.stop();
		}
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	private void startServer() {
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		// The account uses the mail username and password from the app's own string resources.
		greenMail.setUser("sender@example.com", app.getString(R.string.app_locker_mail_username),
				app.getString(R.string.app_locker_mail_password));
		pointAt(greenMail.getSmtp().getPort());
	}

	private static void pointAt(int port) {
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(port));
	}

	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set on every call, so a state from an earlier call never lingers.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean up) {
		// The arguments are the detailed state, the type, subtype 0, available true, and a coarse
		// state matching the flag.
		return ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void pressEmail() {
		ForgotPatternWindow.showLockWindow(app);
		// The window was added straight to the window manager rather than to an activity, so the
		// newest view in the shadow's list is the pad just shown.
		ShadowWindowManagerImpl wm = Shadow.extract(LockApp.getWindowManager());
		List<View> views = wm.getViews();
		pad = views.get(views.size() - 1);
		pad.findViewById(R.id.email).performClick();
	}

	private String info() {
		return ((TextView) pad.findViewById(R.id.info_message)).getText().toString();
	}

	/** Runs the main looper until the PIN pad shows the text (the mail thread posts it). */
	private void awaitInfo(String text) throws InterruptedException {
		// Gives up after 100 rounds of about 100 ms, roughly 10 s. Sleeping lets the mail thread
		// run, and idling runs what it posted.
		for (int i = 0; i < 100 && !text.equals(info()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, info());
	}

	@Test
	public void onlineTheButtonMailsThePinsToTheRecoveryAddress() throws Exception {
		startServer();
		network(true, false);

		pressEmail();

		// Waits up to 10000 ms for exactly one incoming message.
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		// The message goes to the recovery address seeded in setUp.
		assertEquals(RECOVERY, got[0].getAllRecipients()[0].toString());
		String body = got[0].getContent().toString();
		assertTrue(body, body.contains("Admin pin is 4321"));
		assertTrue(body, body.contains("Guest Pin is 8765"));
		awaitInfo("Email was sent successfully.");
	}

	@Test
	public void withTheServerDownThePadSaysSo() throws Exception {
		int closed;
		// A socket is bound to a free port and then closed, so nothing listens there and
		// connecting to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		pointAt(closed);
		network(true, false);

		pressEmail();

		awaitInfo("There was a problem sending the email.");
	}

	@Test
	public void offlineOnAWifiOnlyDeviceTheButtonSwitchesOnWifi() {
		network(false, false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry models a device with no mobile network at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Utility.isInternetConnected(Robolectric.buildActivity(Activity.class).get()));

		pressEmail();
		// 500 ms of looper time lets posted updates to the pad run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Switching on wi-fi...", info());
		assertTrue(ForgotPatternWindow.isPassordRequired);
	}

	@Test
	public void offlineTheReceiverSendsOnceTheNetworkComesUp() throws Exception {
		startServer();
		network(false, false);

		pressEmail();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Switching on wi-fi...", info());
		// While offline, nothing may arrive within 500 ms.
		assertFalse(greenMail.waitForIncomingEmail(500, 1));

		network(true, false);
		// The connectivity broadcast, sent once wifi is up, is what triggers the pending send.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));

		// A second broadcast must not send again. No second message may arrive within 1500 ms.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(greenMail.waitForIncomingEmail(1500, 2));
		assertEquals(1, greenMail.getReceivedMessages().length);
	}
}
