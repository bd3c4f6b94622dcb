/*
 * On a connectivity broadcast, checks for a mobile data connection or, failing that,
 * LockApp.isInternetConnected. If a connection exists and ForgotPatternWindow.isPassordRequired is
 * set, it posts a status text to the forgot-pattern window, sends the mail and clears the flag.
 */
package com.mellelix.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.email.MailUtility;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;

public class NeworkInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The LockApp check is tried when mobile is not connected.
		NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isConnected = mobileNetwork != null
				&& mobileNetwork.isConnectedOrConnecting();
		if (isConnected || LockApp.isInternetConnected(context)) {
			if (ForgotPatternWindow.isPassordRequired) {
				// The text is sent as a message to the window's handler, so the window updates it
				// on the handler's thread and not on this receiver's.
				ForgotPatternWindow
						.getForgotPatternHandler()
						.obtainMessage(ForgotPatternWindow.SET_INFO_TEXT, "Sending E-mail...")
						.sendToTarget();
				MailUtility.sendMail(context, new String[] { "" },
						"", "", "", MailUtility.getMailInstance(
						context.getString(R.string.app_locker_mail_username),
						context.getString(R.string.app_locker_mail_password)));
				// Clearing the flag after sending means later connectivity broadcasts do not send
				// the mail again.
				ForgotPatternWindow.isPassordRequired = false;
			}

		} else {
			Log.i("NET", "not connecte" + isConnected);

		}

	}

}
