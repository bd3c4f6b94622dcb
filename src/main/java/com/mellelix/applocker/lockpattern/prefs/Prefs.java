package com.mellelix.applocker.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellelix.applocker.LockApp;

/**
 * Base of the preference classes. All of them read and write the app's one preference file.
 */
public class Prefs {

	/**
	 * Get the app's shared preferences.
	 * 
	 * @param context
	 * @return the preference file named {@link LockApp#PREFS_NAME}
	 */
	public static SharedPreferences p(Context context) {
		return context.getSharedPreferences(LockApp.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
