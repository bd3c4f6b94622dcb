package com.mellelix.applocker.ui.slider;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.korovyansk.android.slideout.SlideoutHelper;

/**
 * Shows MenuFragment beside the captured screen, which slides right to uncover it. Back slides it
 * back and closes this screen.
 */
public class MenuActivity extends FragmentActivity {

	private SlideoutHelper mSlideoutHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");

		mSlideoutHelper = new SlideoutHelper(this);
		mSlideoutHelper.activate();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.slideout_placeholder, new MenuFragment(), "menu")
				.commit();
		mSlideoutHelper.open();
	}

	@Override
	public void onBackPressed() {
		mSlideoutHelper.close();
	}

	public SlideoutHelper getSlideoutHelper() {
		return mSlideoutHelper;
	}
}
