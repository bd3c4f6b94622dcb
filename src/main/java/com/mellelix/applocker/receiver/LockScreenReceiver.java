/*
 * Reacts to screen-off, screen-on and boot broadcasts. Screen-off clears the shared isScreenOn
 * flag that AlarmReceiver reads, schedules a lock alarm after the configured timeout and records
 * today's date. Screen-on sets the flag, refreshes trial state and, when compareLockDate reports a
 * difference, stores today's date and may open the billing dialog. Boot shows the lock window and
 * starts the app services if the locker is enabled; showLockScreen is also called by
 * AlarmReceiver.
 */
package com.mellelix.applocker.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.activity.BillingDialogActivity;
import com.mellelix.applocker.activity.HideStatusBarActivity;
import com.mellelix.applocker.activity.SettingActivity;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.LockPatternWindow;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.services.EnableAppServices;
import com.mellelix.applocker.utils.Utility;

import java.util.Date;

public class LockScreenReceiver extends BroadcastReceiver {

	/** Keep tracking screen ON/OFF event. Set true when Android is launched. */
	public static boolean isScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onReceive", "LockScreenReceiver");
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Screen Off
			Log.e("onReceive", "screen off");
			isScreenOn = false;
			startTimer(context);
			// The date is stored as year-month-day text, which the screen-on branch later checks
			// through compareLockDate.
			String date=Utility.changeDateFormate(new Date(),"yyyy-MM-dd");
			AppLockerPrefs.setApplicationLockDate(context, date);

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			isScreenOn = true;

			if(AppLockerPrefs.isTrial(context)){
				AppLockerPrefs.isTrialApplication(context);
			}
			// The stored date is refreshed before the billing check, so the check runs again only
			// when compareLockDate next returns a nonzero value.
			int count=Utility.compareLockDate(context);
			if(count!=0){
				String date=Utility.changeDateFormate(new Date(),"yyyy-MM-dd");
				AppLockerPrefs.setApplicationLockDate(context, date);
				// The billing dialog opens only when the app is neither paid nor in trial and the
				// pay-click preference is set.
				if(!AppLockerPrefs.isPaidApplication(context)&&
						!AppLockerPrefs.isTrial(context)&&SecurityPrefs.isPayClick(context)){
					Intent i= new Intent(context,BillingDialogActivity.class);
					// NEW_TASK is needed because a receiver has no activity task to start into.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(i);
				}
			}

		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (SecurityPrefs.isAppLockerEnabled(context)) {
				showLockScreen(context);
				Intent intentService = new Intent(context,
						EnableAppServices.class);
				intentService.setAction(EnableAppServices.ACTION_START_SERVICES);
				context.startService(intentService);
			}
		}
	}

	/** Show locker screen */
	static void showLockScreen(Context context) {
		// Any open pattern windows are closed first so a fresh compare window replaces them. Each
		// close has its own try, so a failure in one still lets the other close and the lock
		// appear.
		try {
			LockPatternWindow.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ForgotPatternWindow.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent hideStatusIntent = new Intent(context,
				HideStatusBarActivity.class);
		hideStatusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(hideStatusIntent);
		// The forgot-pattern target has to be set before the window is shown so that the window
		// uses it.
		LockPatternWindow.setForgetPatternActivity(SettingActivity.class);
		LockPatternWindow.showLockWindow(context,
				LockPatternWindow.ACTION_COMPARE_PATTERN);
	}

	public void startTimer(Context context) {
		int pos = AppLockerPrefs.getLockTimeout(context);
		Intent intent = new Intent(context,AlarmReceiver.class);
		// The fixed request code ties every call to the same PendingIntent, so each screen-off
		// refers to one alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context,234324243, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the deadline. For example, position 6 gives 300 seconds,
		// so the alarm fires 300,000 ms after screen-off.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (getTime(pos) * 1000), sender);
	}

	/**
	 * Maps the saved timeout list position to seconds. For example, position 4 gives 60 and
	 * position 8 gives 1800.
	 */
	private int getTime(int pos) {
		int time = 0;
		switch (pos) {
		case 0: // "Immediately"
			time = 0;
			break;
		case 1: // "5 Seconds"
			time = 5;
			break;
		case 2: // "15 Seconds"
			time = 15;
			break;
		case 3: // "30 Seconds"
			time = 30;
			break;
		case 4: // "1 Minute"
			time = 60;
			break;
		case 5: // "2 Minutes"
			time = 60*2;
			break;
		case 6: // "5 Minutes"
			time = 60*5;
			break;
		case 7: // "10 Minutes"
			time = 60*10;
			break;
		case 8: // "30 Minutes"
			time = 60*30;
			break;
		}
		// Any position outside 0 to 8 keeps time at 0 and so behaves like "Immediately".
		return time;
	}
}
