package com.mellelix.applocker.adapter;

import android.content.pm.ResolveInfo;

import com.mellelix.applocker.LockApp;

public class ApplicationAdapterBean implements Comparable<ApplicationAdapterBean> {
	
	private ResolveInfo resolveInfo;
	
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
	 * Orders by app label with case-sensitive String.compareTo, so "Zoo" sorts before "apple";
	 * labels are loaded on every comparison.
	 */
	@Override
	public int compareTo(ApplicationAdapterBean another) {
		return getResolveInfo().activityInfo.loadLabel(LockApp.getPkgManager())
				.toString()
				.compareTo(
						another.getResolveInfo().activityInfo.loadLabel(
								LockApp.getPkgManager()).toString());
	}
	
}
