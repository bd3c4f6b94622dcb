/*
 * Screen with no layout of its own that starts pattern creation as soon as it is created, stores
 * the returned pattern and then closes itself. onCreate reads the int extra "pattern" as the
 * request code for createLockPattern, and uses root creation when the extra is absent.
 * onActivityResult receives that same code and uses it to decide whether the returned char array
 * is saved as the root or the guest pattern.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.lockpattern.LockPattern;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;

import java.util.Arrays;

public class ReEnterPatternScreen extends Activity
{
    private LockPattern patternLock;
    private char[] savedPatternRoot;
    private char[] savedPatternGuest;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        patternLock = new LockPattern(this);
        // The request code chosen here comes back as requestCode in onActivityResult, so it alone
        // decides which pattern slot gets written.
        patternLock.createLockPattern(getIntent().getIntExtra("pattern",LockPattern.REQ_CREATE_ROOT_PATTERN));
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "75499205");
		BugSenseHandler.setLogging("*:W");
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Re-enter pattern", "result code="+resultCode+"request code="+requestCode);
		switch (requestCode)
		{

        case LockPattern.REQ_CREATE_ROOT_PATTERN:
            if (resultCode == Activity.RESULT_OK)
            {
                savedPatternRoot = data
                        .getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                AppLockerPrefs.setRootPattern(this,savedPatternRoot);
                Log.e("onResult", "onResetPattern"
                        + Arrays.asList(savedPatternRoot).toString());
            }
            break;
		case LockPattern.REQ_CREATE_GUEST_PATTERN:
			if(resultCode==Activity.RESULT_OK)
			{
				savedPatternGuest=data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				AppLockerPrefs.setGuestPattern(this,savedPatternGuest);
				Log.e("onResult", Arrays.asList(savedPatternGuest).toString());
			}
			break;
		}
        // Runs for every result, including cancelled creation and unmatched request codes, so the
        // screen closes whether or not a pattern was saved.
        finish();
	}

}
