/*
 * Static accessors over the shared preferences returned by p(context), holding the root and guest
 * lock patterns, a lock timeout, a Gson-serialized map of application entries, and paid, trial and
 * date values. Every write goes through commit(), so it is finished before the setter returns. The
 * application map shares its key resource with SecurityPrefs' block list, so the two read and
 * overwrite the same string. The trial flag is only recomputed by isTrialApplication, so isTrial
 * reflects the last time that ran.
 */
package com.mellelix.applocker.lockpattern.prefs;

import android.content.Context;
import android.util.Log;

import com.mellelix.applocker.R;
import com.mellelix.applocker.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * App Locker preferences.
 */
public class AppLockerPrefs extends Prefs {

	/**
	 * Get the root lock pattern.
	 *
	 * @param context the context
	 * @return the root pattern or null when not set in the shared preference.
	 */
	public static char[] getRootPattern(Context context) {
		// A missing key yields null rather than an empty array, so callers can tell "never set"
		// apart from a stored pattern.
		String pattern = p(context).getString(context.getString(R.string.app_locker_pkey_root_pattern), null);
		return pattern != null ? pattern.toCharArray() : null;
	}

	/**
	 * Get the guest lock pattern.
	 *
	 * @param context the context
	 * @return the guest pattern or null when not set in the shared preference.
	 */
	public static char[] getGuestPattern(Context context) {
		String pattern = p(context).getString(context.getString(R.string.app_locker_pkey_guest_pattern), null);
		return pattern != null ? pattern.toCharArray() : null;
	}

	public static void setLockTimeout(Context context, int timeout) {
		p(context).edit().putInt(context.getString(R.string.app_locker_pkey_lock_timeout), timeout).commit();
	}

	public static int getLockTimeout(Context context) {
		// Until a timeout is saved, the integer resource alp_pkey_lock_timeout supplies the value.
		return p(context).getInt(context.getString(R.string.app_locker_pkey_lock_timeout), context.getResources().getInteger(R.integer.alp_pkey_lock_timeout));
	}

	/**
	 * Set the root lock pattern.
	 *
	 * @param context the context
	 * @param pattern set to null if you want to reset.
	 */
	public static void setRootPattern(Context context, char[] pattern) {
		// A null pattern stores null, which the editor treats as removing the key, so
		// getRootPattern returns null again afterwards.
		p(context).edit().putString(context.getString(R.string.app_locker_pkey_root_pattern), pattern != null ? new String(pattern) : null).commit();
	}

	/**
	 * Set the guest lock pattern.
	 *
	 * @param context the context
	 * @param pattern set to null if you want to reset.
	 */
	public static void setGuestPattern(Context context, char[] pattern) {
		p(context).edit().putString(context.getString(R.string.app_locker_pkey_guest_pattern), pattern != null ? new String(pattern) : null).commit();

	}

    public static void saveApplicationList(Context context, HashMap<String,String> class_name_pkg_name) {
        Gson gson = new Gson();
        // Gson writes the map as a JSON object, for example {"a.Main":"a"} for one entry.
        String json = gson.toJson(class_name_pkg_name);
        p(context).edit()
                .putString(context.getString(R.string.app_locker_pkey_application_list), json).commit();
        Log.e("Serialized", json );
    }

    public static HashMap<String,String> getApplicationList(Context context) {

        HashMap<String,String> applicationList = null;

        Gson gson = new Gson();
        String json = p(context).getString(context.getString(R.string.app_locker_pkey_application_list), null);

        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type so Gson rebuilds a
            // HashMap<String,String> instead of a raw map.
            Type type = new TypeToken<HashMap<String,String>>(){}.getType();
            applicationList = gson.fromJson(json, type);
            Log.e("DeSerialized", json);
            Log.e("Deserialized hashmap", applicationList.toString());
        }

        // The result is null when nothing has been saved, so callers must check before use.
        return applicationList;
    }

    public static void clearApplicationList(Context context) {
        HashMap<String,String> appList = new HashMap<>();
        // A clear keeps one splash-activity entry instead of an empty map, so a later
        // getApplicationList still returns a non-null map.
        appList.put("com.mellelix.applocker.activity.SplashActivity","com.mellelix.applocker");
        saveApplicationList(context,appList);
        Log.e("Serialized", "testing" );
    }

	public static boolean isPaidApplication(Context mContext) {
		// The paid flag uses a literal key and is false until setPaidApplication stores true.
		return p(mContext).getBoolean("isPaid",false);
	}

	public static void setPaidApplication(Context mContext,boolean isPaid){
		p(mContext).edit().putBoolean("isPaid",isPaid).commit();
	}

	public static void isTrialApplication(Context mContext) {
		int no_of_days = Utility.compareDate(mContext);
		// Only results 0 through 6 keep the trial on: 6 stores true, while 7 or -1 store false.
		if (no_of_days>=0 && no_of_days < 7) {
			setTrial(mContext,true);
		} else {
			setTrial(mContext,false);
		}
	}

	public static boolean isTrial(Context mContext) {
		// Defaults to true, so before isTrialApplication first runs the app counts as in trial.
		return p(mContext).getBoolean("isTrial",true);
	}

	public static void setTrial(Context mContext,boolean isTrial) {
		p(mContext).edit().putBoolean("isTrial",isTrial).commit();
	}

	public static String getApplicationInstallDate(Context mContext) {
		// Dates are stored as whatever string the caller passed; null means none was saved.
		return p(mContext).getString("appInstallDate",null);
	}

	public static void setApplicationInstallDate(Context mContext, String installedDate) {
		p(mContext).edit().putString("appInstallDate",installedDate).commit();
	}

	public static String getApplicationLockDate(Context mContext) {
		return p(mContext).getString("appLockDate",null);
	}

	public static void setApplicationLockDate(Context mContext, String lockDate) {
		p(mContext).edit().putString("appLockDate",lockDate).commit();
	}
}
