package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service's client, which no registry serves: it only logs.
 */
public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.d("BugSenseHandler", "session " + apiKey);
	}

	public static void setLogging(String filter) {
		Log.d("BugSenseHandler", "logging " + filter);
	}
}
