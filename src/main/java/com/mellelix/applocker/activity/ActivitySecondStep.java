package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.lockpattern.LockPattern;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

/**
 * Second setup step, with no layout of its own. It asks for the root pattern; once one is made,
 * setup is done and the application list opens with locking on. Cancelled, setup stays undone.
 */
public class ActivitySecondStep extends Activity
{
	public static final String ACTION_CREATE_PATTERN = ActivitySecondStep.class.getName()
			+ ".create_pattern";

	private LockPattern patternLock;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		patternLock = new LockPattern(this);
		// Recreated while the pattern screen is open, this step only waits for its result.
		if (savedInstanceState == null) {
			patternLock.createLockPattern(LockPattern.REQ_CREATE_ROOT_PATTERN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LockPattern.REQ_CREATE_ROOT_PATTERN && resultCode == Activity.RESULT_OK)
		{
			AppLockerPrefs.setRootPattern(this, data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
			SecurityPrefs.setConfigurationDone(this, true);
			Intent intent = new Intent(this, ApplicationListActivity.class);
			intent.putExtra("CONFIG_DONE", true);
			startActivity(intent);
		}
		finish();
	}
}
