/*
 * Holds one menu row's label and the drawable resource id of its icon; the constructor stores both
 * through the setters.
 */
package com.mellelix.applocker.ui.slider;

public class MenuItemsBeans {
	private String mMenuItemText;
	private int mMenuImg;

	public MenuItemsBeans(String mMenuText, int mImg) {
		setmMenuItemText(mMenuText);
		setmMenuImg(mImg);
	}

	public String getmMenuItemText() {
		return mMenuItemText;
	}

	public void setmMenuItemText(String mMenuItemText) {
		this.mMenuItemText = mMenuItemText;
	}

	public int getmMenuImg() {
		return mMenuImg;
	}

	public void setmMenuImg(int mMenuImg) {
		this.mMenuImg = mMenuImg;
	}

}
