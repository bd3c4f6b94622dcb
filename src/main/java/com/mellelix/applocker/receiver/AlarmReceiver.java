/*
 * Runs when the alarm set by LockScreenReceiver.startTimer fires, and shows the lock screen only
 * if the locker is enabled, the screen is still off and no call is in progress.
 */
package com.mellelix.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.utils.CallHelper;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		if (SecurityPrefs.isAppLockerEnabled(context)) {
			// The alarm still fires if the screen came back on before the timeout; this check is
			// what turns that case into a no-op.
			if (!LockScreenReceiver.isScreenOn && !CallHelper.isInCall) {
				LockApp.dismissKeyGuard(context);
				LockScreenReceiver.showLockScreen(context);
			}

		}
	}

}
