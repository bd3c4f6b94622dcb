package com.mellelix.applocker.lockpattern.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Utilities for the lock pattern.
 */
public class LockPatternUtils {

	/**
	 * Encodes a pattern the way the app stores it.
	 * 
	 * @param pattern
	 *            the pattern
	 * @return the SHA-1 of the pattern as lower case hex, one byte per cell
	 *         (row * 3 + column)
	 */
	public static String patternToSha1(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
