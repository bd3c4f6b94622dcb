package com.mellelix.applocker.lockpattern.prefs;

import android.content.Context;

import com.mellelix.applocker.R;

/**
 * Display preferences of the lock pattern.
 */
public class DisplayPrefs extends Prefs {

	/**
	 * Check that stealth mode is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether stealth mode or not
	 */
	public static boolean isStealthMode(Context context) {
		return p(context).getBoolean(context.getString(R.string.alp_pkey_display_stealth_mode),
				context.getResources().getBoolean(R.bool.alp_pkey_display_stealth_mode_default));
	}

	/**
	 * Use this to enable or disable stealth mode.
	 * 
	 * @param context
	 * @param enable
	 *            true to enable stealth mode, otherwise false
	 */
	public static void setStealthMode(Context context, boolean enable) {
		p(context).edit().putBoolean(context.getString(R.string.alp_pkey_display_stealth_mode), enable).commit();
	}

	/**
	 * Get the maximum number of wrong patterns allowed.
	 * 
	 * @param context
	 * @return the max retry, default value is {@link R.integer#alp_pkey_display_max_retry_default}
	 */
	public static int getMaxRetry(Context context) {
		return p(context).getInt(context.getString(R.string.alp_pkey_display_max_retry),
				context.getResources().getInteger(R.integer.alp_pkey_display_max_retry_default));
	}

	/**
	 * Set the maximum number of wrong patterns allowed.
	 * 
	 * @param context
	 * @param maxRetry
	 *            the max retry
	 */
	public static void setMaxRetry(Context context, int maxRetry) {
		p(context).edit().putInt(context.getString(R.string.alp_pkey_display_max_retry), maxRetry).commit();
	}

	/**
	 * Get the minimum number of dots a new pattern must connect.
	 * 
	 * @param context
	 * @return the min wired dots, default value is
	 *         {@link R.integer#alp_pkey_display_min_wired_dots_default}
	 */
	public static int getMinWiredDots(Context context) {
		return p(context).getInt(context.getString(R.string.alp_pkey_display_min_wired_dots),
				context.getResources().getInteger(R.integer.alp_pkey_display_min_wired_dots_default));
	}
}
