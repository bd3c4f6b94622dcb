package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

/**
 * Launcher activity with no layout: setup's first step until configuration is done, then the app
 * list.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SecurityPrefs.isConfigurationDone(this) ? ApplicationListActivity.class : ActivityFirstStep.class));
		finish();
	}
}
