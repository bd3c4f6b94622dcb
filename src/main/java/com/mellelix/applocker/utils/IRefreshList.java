package com.mellelix.applocker.utils;

import java.util.HashMap;

/**
 * Implemented by screens that reload their list from a settings map.
 */
public interface IRefreshList {

	/**
	 * When external request come then inform it to update list view items
	 * 
	 * @param choosersettingsdata
	 */
	void refreshAdapter(HashMap<String, String> choosersettingsdata);
}
