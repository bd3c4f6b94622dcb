/*
 * Toggles the system keyguard through one KeyguardLock shared by static methods. SetKeygard
 * creates the lock, unLock disables the keyguard and lock re-enables it.
 */
package com.mellelix.applocker.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Use to lock and unlock the key guard.
 *
 */
public class KeyGuardLock {
	/**
	 * lock and unLock act on whatever SetKeygard last stored here, so SetKeygard must run first.
	 */
	private static KeyguardManager.KeyguardLock keyguard;

	public static void lock(Context mContext)
	{
		getKeygard(mContext).reenableKeyguard();
	}
	
	public static void unLock(Context mContext)
	{
		getKeygard(mContext).disableKeyguard();
	}
	
	/**
	 * Set key guard
	 * @param mContext
	 */
	public static void SetKeygard(Context mContext)
	{
		KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// Each call replaces the stored lock with a new one tagged "ReceiveScreen".
		keyguard = keyguardManager.newKeyguardLock("ReceiveScreen");
	}
	
	public static KeyguardManager.KeyguardLock getKeygard(Context mContext)
	{
		// The context is not used; this only returns the stored lock.
		return keyguard;
	}
}
