/*
 * Persists the selected slide-out menu position in the shared preferences that p returns.
 */
package com.mellelix.applocker.ui.slider;

import android.content.Context;

import com.mellelix.applocker.lockpattern.prefs.Prefs;

public class SliderPrefs extends Prefs {
	private static final String KEY_SELECTED_ITEM = "slider.menu.selected";

	/**
	 * Stores the position as a string and commits synchronously; getFromLocal returns "0" until
	 * the first save.
	 */
	public static void saveToLocal(Context context, int pos) {
		p(context).edit()
				.putString(KEY_SELECTED_ITEM, String.valueOf(pos))
				.commit();

	}

	public static String getFromLocal(Context context) {
		return p(context).getString(KEY_SELECTED_ITEM,"0");
	}
}
