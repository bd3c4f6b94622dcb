/*
 * Builds a PIN reminder email and sends it on a background thread, then reports the outcome to the
 * forgot-PIN window. The recipient is the address stored in SecurityPrefs. The body carries the
 * root PIN, plus the guest PIN when guest PINs are enabled. The caller passes in the Mail object,
 * whose credentials come from getMailInstance. Each result goes back as a SET_INFO_TEXT message on
 * ForgotPatternWindow's handler, so the UI thread never waits on the send.
 */
package com.mellelix.applocker.email;

import android.content.Context;
import android.os.Looper;

import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

public class MailUtility {

	public static Mail getMailInstance(String username, String password) {
		return new Mail(username, password);
	}

	public static void sendMail(final Context context, String[] ToArr,
			String From, String subject, String Body, final Mail m) {

		final String[] toArr = { SecurityPrefs.getEmail(context) };
		m.setTo(toArr);
		m.setFrom(context.getString(R.string.app_locker_mail_username));
		m.setSubject("Stealth App Locker PIN");
		// Example: with root PIN 1234 and guest PIN 5678 enabled, the text reads "Admin pin is
		// 1234 and your Guest Pin is 5678". With guest PINs disabled, the guest clause is an empty
		// string.
		m.setBody("Dear Stealth App Locker User, \n\nYour Admin pin is "
				+ SecurityPrefs.getRootPin(context)
				+ (SecurityPrefs.isGuestPinEnabled(context) ? " and your Guest Pin is "
						+ SecurityPrefs.getGuestPin(context)
						: "")
				+ " \n\n Thanks & Regards \n Team Stealth App Locker");

		new Thread(new Runnable() {

			public void run() {
				Looper.prepare();

				try {
					// The send runs on this worker thread. Success, a false return and an
					// exception each post a different status text, and the handler applies it on
					// its own thread.
					if (m.send()) {
						ForgotPatternWindow.getForgotPatternHandler().obtainMessage(ForgotPatternWindow.SET_INFO_TEXT, ("Email was sent successfully.")).sendToTarget();
					} else {
						ForgotPatternWindow.getForgotPatternHandler().obtainMessage(ForgotPatternWindow.SET_INFO_TEXT, ("Email was not sent.")).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ForgotPatternWindow.getForgotPatternHandler().obtainMessage(ForgotPatternWindow.SET_INFO_TEXT, ("There was a problem sending the email.")).sendToTarget();
				}

				// Nothing is queued here: quitting first lets the loop return and the thread end.
				Looper.myLooper().quit();
				Looper.loop();
			}

		}).start();

	}

}
