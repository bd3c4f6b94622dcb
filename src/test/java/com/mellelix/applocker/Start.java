/*
 * Runs the launch path the app takes on a device and shows what the user would see first. The
 * splash activity is started, the intent it fires is read back, the activity that intent names is
 * built from it, and that screen's visible view tree is printed, two spaces deeper per level.
 */
package com.mellelix.applocker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelix.applocker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README): LockApp comes from the manifest, SplashActivity is
 * launched, and the screen it opens is printed. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric does not start activities on its own, so the intent the splash sent is
		// recorded here; if the splash started nothing this is null and the next line fails.
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent is passed along so the screen is built with the same extras it would get on a
		// device.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id (zero or negative, such as View.NO_ID) print "-", because only real
		// ids can be turned into resource entry names.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
