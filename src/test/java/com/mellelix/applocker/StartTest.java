/*
 * Checks where the splash screen routes the user, based on whether setup is done. A fresh install
 * is sent to ActivityFirstStep. Once SecurityPrefs marks configuration done, the same launch is
 * sent to ApplicationListActivity.
 */
package com.mellelix.applocker;

import android.app.Activity;

import com.mellelix.applocker.activity.ActivityFirstStep;
import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.activity.SplashActivity;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each call builds a new SplashActivity, so the routing is decided again from the current
	 * preferences, and the splash is expected to finish itself.
	 */
	private String next() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void freshInstallOpensFirstStepThenConfiguredOpensList() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LockApp);
		assertEquals(ActivityFirstStep.class.getName(), next());
		// This must come between the two next() calls; the first check depends on the flag still
		// being unset.
		SecurityPrefs.setConfigurationDone(RuntimeEnvironment.getApplication(), true);
		assertEquals(ApplicationListActivity.class.getName(), next());
	}
}
