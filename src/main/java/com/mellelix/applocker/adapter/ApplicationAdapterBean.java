/*
 * Holds one launchable app and whether its toggle is on, and sorts apps by their visible label.
 */
package com.mellelix.applocker.adapter;

import android.content.pm.ResolveInfo;

import com.mellelix.applocker.LockApp;

public class ApplicationAdapterBean implements Comparable<ApplicationAdapterBean> {
	
	private ResolveInfo resolveInfo;
	
	/**
	 * Set by ApplicationAdapter's toggle listener and read when binding rows, so the state
	 * survives view recycling.
	 */
	private boolean appSelected;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public boolean isAppSelected() {
		return appSelected;
	}

	public void setAppSelected(boolean appSelected) {
		this.appSelected = appSelected;
	}
	
	/**
	 * Orders by app label ignoring case, so "apple" sorts before "Zoo";
	 * labels are loaded on every comparison.
	 */
	@Override
	public int compareTo(ApplicationAdapterBean another) {
		return getResolveInfo().activityInfo.loadLabel(LockApp.getPkgManager())
				.toString()
				.compareToIgnoreCase(
						another.getResolveInfo().activityInfo.loadLabel(
								LockApp.getPkgManager()).toString());
	}
	
}
