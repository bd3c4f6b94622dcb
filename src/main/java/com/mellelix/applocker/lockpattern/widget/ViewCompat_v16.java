package com.mellelix.applocker.lockpattern.widget;

import android.view.View;

/**
 * Implementation for <em>Jelly Bean</em> API 16 and above.
 */

public class ViewCompat_v16 {

	/**
	 * Uses the View method added in API 16.
	 */
	public static void announceForAccessibility(View v, CharSequence text) {
		v.announceForAccessibility(text);
	}

}
