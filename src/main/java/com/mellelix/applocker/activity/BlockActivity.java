/*
 * Shown over a locked app. It displays a non-cancelable CrashDialogFragment whose text is the fake
 * alert message from SecurityPrefs. That text is passed through a static setter before the
 * fragment is created. Back goes to the home screen and closes this activity.
 */
package com.mellelix.applocker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.fragment.CrashDialogFragment;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

public class BlockActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");
		setContentView(R.layout.activity_block);
		((TextView)findViewById(R.id.fake_message)).setText("");
		// The message is stored statically on the fragment class before a fragment instance
		// exists, so it must be set before showDialog runs.
		CrashDialogFragment.setMessage(SecurityPrefs.getFakeAlertMessage(this));
		showDialog();
	}
	void showDialog() {
    	DialogFragment newFragment = new CrashDialogFragment();
        newFragment.show(getSupportFragmentManager(), "dialog");
        // Non-cancelable means Back and touches outside the dialog do not dismiss it.
        newFragment.setCancelable(false);
    }
	
	 @Override
     public void onBackPressed() {
          // Back opens the home screen instead of returning to the locked app underneath.
          Intent startMain = new Intent(Intent.ACTION_MAIN);
          startMain.addCategory(Intent.CATEGORY_HOME);
          startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                
          startActivity(startMain);
          finish();
		}
	 @Override
	protected void onPause() {
		super.onPause();
		
	}
}
