package com.mellelix.applocker.lockpattern;

import android.app.Activity;
import android.content.Intent;

import com.mellelix.applocker.activity.LockPatternActivity;

/**
 * Class for accessing core functionality of Android Pattern Lock utility
 * 
 */
public class LockPattern {

	public static final int REQ_CREATE_ROOT_PATTERN = 1;
	public static final int REQ_VERIFY_ROOT_PATTERN = 2;
	public static final int REQ_CREATE_GUEST_PATTERN = 3;
	public static final int REQ_VERIFY_GUEST_PATTERN = 4;

	private Activity context;

	public LockPattern(Activity context) {
		this.context = context;
	}

	/**
	 * Create a pattern lock activity with default parameters for pattern lock
	 * 
	 * @param requestcode
	 *            :- This is used to distinguish between different purposes of
	 *            using lock pattern activity and result callback. Can be used
	 *            in {@link Activity#onActivityResult(int, int, Intent)}
	 */
	public void createLockPattern(int requestcode) {

		Intent intent = new Intent(
				LockPatternActivity.ACTION_CREATE_PATTERN,null,context,LockPatternActivity.class);
		intent.putExtra("requestCode", requestcode);

		context.startActivityForResult(intent, requestcode);
	}

	/**
	 * Used to ask user to identify himself/herself with an set pattern
	 * 
	 * @param sharedpattern
	 *            :- Saved pattern to be compared with user pattern
	 * @param requestcode
	 *            :- This is used to distinguish between different purposes of
	 *            using lock pattern activity and result callback. Can be used
	 *            in {@link Activity#onActivityResult(int, int, Intent)}
	 */
	public void identifyUserWithLockPattern(char[] sharedpattern,
			int requestcode) {

		Intent intent = new Intent(
				LockPatternActivity.ACTION_COMPARE_PATTERN, null,context,LockPatternActivity.class);
		intent.putExtra(LockPatternActivity.EXTRA_PATTERN, sharedpattern);
		context.startActivityForResult(intent, requestcode);
	}
}
