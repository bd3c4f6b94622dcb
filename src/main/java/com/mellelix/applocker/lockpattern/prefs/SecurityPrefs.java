package com.mellelix.applocker.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellelix.applocker.R;

/**
 * Security preferences. Lock pattern related setting has prefix 'alp_', otherwise App Locker
 * settings has its prefix 'app_locker_'.
 */
public class SecurityPrefs extends Prefs {

	/**
	 * Check that auto-save pattern is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether auto-save pattern or not
	 */
	public static boolean isAutoSavePattern(Context context) {
		// An unset key falls back to the boolean resource default; the other flag getters below
		// follow the same rule.
		return p(context).getBoolean(context.getString(R.string.alp_pkey_sys_auto_save_pattern),
				context.getResources().getBoolean(R.bool.alp_pkey_sys_auto_save_pattern_default));
	}

	/**
	 * Use this to enable or disable pattern auto-saving.
	 * 
	 * @param context
	 * @param autoSave
	 *            true to enable auto-save, false to disable auto-save & clear saved pattern
	 */
	public static void setAutoSavePattern(Context context, boolean autoSave) {
		// The flag is committed before the pattern is cleared. The two commits are separate, so
		// stopping between them leaves auto-save off with the old pattern still stored.
		p(context).edit().putBoolean(context.getString(R.string.alp_pkey_sys_auto_save_pattern), autoSave).commit();
		if (autoSave == false) {
			// Turning auto-save off also erases the saved pattern; turning it on leaves any stored
			// pattern untouched.
			setPattern(context, null);
		}
	}

	/**
	 * Check that the configuration is done.
	 * 
	 * @param context
	 * @return flag indicate it is whether configuration is done or not
	 */
	public static boolean isConfigurationDone(Context context) {
		return p(context).getBoolean(context.getString(R.string.app_locker_pkey_configuration_done),
				context.getResources().getBoolean(R.bool.alp_pkey_configuration_done_default));
	}

	/**
	 * Use this to specifies that App Locker's configuration has done.
	 * 
	 * @param context
	 * @param isDone
	 *            true if configuration has done
	 */
	public static void setConfigurationDone(Context context, boolean isDone) {
		p(context).edit().putBoolean(context.getString(R.string.app_locker_pkey_configuration_done), isDone).commit();
	}

	/**
	 * Check that reset pattern after forget pattern is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether auto-reset pattern after forget pattern or not
	 */
	public static boolean isResetPatternAfterForgetPatternEnabled(Context context) {
		return p(context).getBoolean(context.getString(R.string.app_locker_pkey_reset_pattern_after_forget_pattern),
				context.getResources().getBoolean(R.bool.alp_pkey_reset_pattern_after_forget_pattern_default));
	}

	/**
	 * Use this to enable or disable pattern reset after forget pattern.
	 * 
	 * @param context
	 * @param reset
	 *            true to enable reset after forget pattern, otherwise false
	 */
	public static void setResetPatternAfterForgetPatternEnabled(Context context, boolean reset) {
		p(context).edit().putBoolean(context.getString(R.string.app_locker_pkey_reset_pattern_after_forget_pattern), reset).commit();
	}
	
	/**
	 * Check that guest pin is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether guest pin is set or not
	 */
	public static boolean isGuestPinEnabled(Context context) {
		return p(context).getBoolean(context.getString(R.string.app_locker_pkey_guest_pin_set),
				context.getResources().getBoolean(R.bool.alp_pkey_guest_pin_set_default));
	}

	/**
	 * Use this to enable or disable guest pin.
	 * 
	 * @param context
	 * @param enable
	 *            true to enable guest pin, otherwise false
	 */
	public static void setGuestPinEnabled(Context context, boolean enable) {
		p(context).edit().putBoolean(context.getString(R.string.app_locker_pkey_guest_pin_set), enable).commit();
	}
	
	/**
	 * Check that root user logged is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether root user logged is set or not
	 */
	public static boolean isRootLogin(Context context) {
		return p(context).getBoolean(context.getString(R.string.app_locker_pkey_root_login),
				context.getResources().getBoolean(R.bool.alp_pkey_root_login_default));
	}

	/**
	 * Use this to enable or disable root user logged in status.
	 * 
	 * @param context
	 * @param enable
	 *            true to enable root user login, otherwise false
	 */
	public static void setRootLogin(Context context, boolean enable) {
		p(context).edit().putBoolean(context.getString(R.string.app_locker_pkey_root_login), enable).commit();
	}

	/**
	 * Check that mellelix app locker is enabled or disabled.
	 * 
	 * @param context
	 * @return flag indicate it is whether mellelix app locker is set or not
	 */
	public static boolean isAppLockerEnabled(Context context) {
		return p(context).getBoolean(context.getString(R.string.app_locker_pkey_mellelix_app_locker_enabled),
				context.getResources().getBoolean(R.bool.alp_pkey_mellelix_app_locker_enabled_default));
	}

	/**
	 * Use this to enable or disable enukes app locker.
	 * 
	 * @param context
	 * @param enable
	 *            true to enable mellelix app locker, otherwise false
	 */
	public static void setAppLockerEnabled(Context context, boolean enable) {
        p(context).edit().putBoolean(context.getString(R.string.app_locker_pkey_mellelix_app_locker_enabled), enable).commit();
	}

	/**
	 * Get the lock pattern.
	 * 
	 * @param context
	 * @return the lock pattern or null when not set in the shared preference.
	 */
	public static char[] getPattern(Context context) {
		// Null when never set or after setPattern(context, null).
		String pattern = p(context).getString(context.getString(R.string.alp_pkey_sys_pattern), null);
		return pattern != null ? pattern.toCharArray() : null;
	}

	/**
	 * Set the lock pattern.
	 * 
	 * @param context
	 * @param pattern
	 *            set to null if you want to reset.
	 */
	public static void setPattern(Context context, char[] pattern) {
		// Null removes the key through putString(null), so getPattern then returns null.
		p(context).edit().putString(context.getString(R.string.alp_pkey_sys_pattern), pattern != null ? new String(pattern) : null).commit();
	}

	/**
	 * Get the encrypter class.
	 * 
	 * @param context
	 * @return the encrypter class name, null if not set.
	 */
	public static char[] getEncrypterClass(Context context) {
		// Returns the stored class name as chars, not a Class; resolving it is left to the caller.
		String clazz = p(context).getString(context.getString(R.string.alp_pkey_sys_encrypter_class), null);
		return clazz != null ? clazz.toCharArray() : null;
	}

	/**
	 * Set the lock pattern's encrypter class.
	 * 
	 * @param context
	 * @param clazz
	 *            set null to reset.
	 */
	public static void setEncrypterClass(Context context, Class<?> clazz) {
		// Stores the fully qualified name from Class.getName(); null clears the entry.
		setEncrypterClass(context, clazz != null ? clazz.getName().toCharArray() : null);
	}

	/**
	 * @see {@link #setEncrypterClass(Context, Class)}
	 */
	public static void setEncrypterClass(Context context, char[] clazz) {
		p(context).edit().putString(context.getString(R.string.alp_pkey_sys_encrypter_class), clazz != null ? new String(clazz) : null).commit();
	}

	/**
	 * Set root user pin value.
	 * 
	 * @param context
	 * @param pin
	 *            the value of user pin
	 */
	public static void setRootPin(Context context, int pin) {
		p(context).edit().putInt(context.getString(R.string.app_locker_pkey_root_user_pin), pin).commit();
	}

	/**
	 * Get the root pin.
	 * 
	 * @param context
	 * @return the pin value, default value is {@link R.integer#app_locker_pkey_root_user_pin_default}
	 */
	public static int getRootPin(Context context) {
		// The pin is an int, so leading zeros are lost: a pin entered as 0123 reads back as 123.
		return p(context).getInt(context.getString(R.string.app_locker_pkey_root_user_pin),
				context.getResources().getInteger(R.integer.app_locker_pkey_root_user_pin_default));
	}

	/**
	 * Set guest user pin value.
	 * 
	 * @param context
	 * @param pin
	 *            the value of user pin
	 */
	public static void setGuestPin(Context context, int pin) {
		p(context).edit().putInt(context.getString(R.string.app_locker_pkey_guest_user_pin), pin).commit();
		// Saving a guest pin always turns the guest pin flag on; turning it off needs a separate
		// setGuestPinEnabled(context, false).
		setGuestPinEnabled(context, true);
	}

	/**
	 * Get the guest pin.
	 * 
	 * @param context
	 * @return the pin value, default value is {@link R.integer#app_locker_pkey_guest_user_pin_default}
	 */
	public static int getGuestPin(Context context) {
		// An unset pin falls back to the integer resource default, whether or not the guest pin
		// flag is on.
		return p(context).getInt(context.getString(R.string.app_locker_pkey_guest_user_pin),
				context.getResources().getInteger(R.integer.app_locker_pkey_guest_user_pin_default));
	}

	/**
	 * Set email value.
	 *
	 * @param context the context
	 * @param email the value of recovery mail
	 */
	public static void setEmail(Context context, String email) {
		p(context).edit().putString(context.getString(R.string.app_locker_pkey_recovery_mail), email).commit();
	}

	/**
	 * Get the mail address.
	 *
	 * @param context the context
	 * @return email value
	 */
	public static String getEmail(Context context) {
		// Null when no recovery address has been saved.
		return p(context).getString(context.getString(R.string.app_locker_pkey_recovery_mail), null);
	}

	/**
	 * Set fake alert message.
	 *
	 * @param context the context
	 * @param msg the message to display as fake alert.
	 */
	public static void setFakeAlertMessage(Context context, String msg) {
		p(context).edit().putString(context.getString(R.string.app_locker_pkey_fake_alert_message), msg).commit();
	}

	/**
	 * Get the fake alert message.
	 *
	 * @param context
	 * @return the fake alert message, or the default message when not set.
	 */
	public static String getFakeAlertMessage(Context context) {
		// Returns the string resource default until a message has been set.
		return p(context).getString(context.getString(R.string.app_locker_pkey_fake_alert_message), context.getString(R.string.app_locker_pkey_fake_alert_message_default));
	}

	/**
	 * Set block application list.
	 *
	 * @param context the context
	 * @param appList the application to be blocked.
	 */
	public static void setBlockApplicationList(Context context, String appList) {
		// This is the same preference key that AppLockerPrefs stores its Gson JSON map under. A
		// value written here replaces that map, and getApplicationList then parses this string as
		// JSON.
		p(context).edit().putString(context.getString(R.string.app_locker_pkey_application_list), appList).commit();
	}

	/**
	 * Get the blocked application list for application lock.
	 *
	 * @param context the context
	 * @return the application set to be locked.
	 */
	public static String getBlockApplicationList(Context context) {
		// Null when nothing has been stored under the shared application list key.
		return p(context).getString(context.getString(R.string.app_locker_pkey_application_list), null);
	}

	public static boolean isPayClick(Context context) {

		// The key "plyClick" defaults to true until setPayClick stores a value.
		return p(context).getBoolean("plyClick",true);
	}

	public static void setPayClick(Context context, boolean isPaid) {
		p(context).edit().putBoolean("plyClick",isPaid).commit();
	}

	public static void clearPayClick(Context context) {
		// Opens the preference file named "plyclick" directly from the context rather than through
		// p(context).
		SharedPreferences sharedPreferences = context.getSharedPreferences("plyclick",Context.MODE_PRIVATE);
		// Removes every entry in that file, not just one key, and commit() blocks until written.
		sharedPreferences.edit().clear().commit();
	}
}
