package com.mellelix.applocker;

/**
 * 
 * This is the class which contains constants used through out this
 * application
 */
public class Constants {

	public static final String IS_UPGRADE = "isUpgrade";
}
