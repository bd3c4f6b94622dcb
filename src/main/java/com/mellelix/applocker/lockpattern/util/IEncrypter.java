package com.mellelix.applocker.lockpattern.util;

import android.content.Context;

import com.mellelix.applocker.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Interface to encrypt.
 */
public interface IEncrypter {

	/**
	 * Encrypt the given pattern.
	 * 
	 * @param ctx
	 *            the context
	 * @param pattern
	 *            the pattern.
	 * @return the encrypted result.
	 */
	public char[] encrypt(Context ctx, List<LockPatternView.Cell> pattern);
}
