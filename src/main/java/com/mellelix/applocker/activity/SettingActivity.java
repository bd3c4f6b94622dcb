/*
 * Settings screen with four rows that create or verify the root and guest lock patterns. onClick
 * routes each row to onCreatePassword or onVerifyPassword, which start the pattern flow through
 * LockPattern with a request code. onActivityResult dispatches on that code. For creation it
 * persists the pattern through AppLockerPrefs and keeps it in a field for later verification; for
 * verification it shows a toast with the outcome. savedPatternRoot and savedPatternGuest are set
 * only by a successful creation in this activity instance.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.LockPattern;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

import java.util.Arrays;

public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the last root pattern created in this instance; onVerifyPassword passes it as the
	 * expected pattern.
	 */
	private char[] savedPatternRoot;
	private char[] savedPatternGuest;
	private LockPattern patternLock;
	private RelativeLayout createRootPasswd, verifyRootPasswd,
			createGuestPasswd, verifyGuestPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "75499205");
		BugSenseHandler.setLogging("*:W");
		setContentView(R.layout.activity_settings);
		patternLock = new LockPattern(this);
		// The rows are looked up after setContentView, because findViewById searches the layout
		// inflated there.
		createRootPasswd = (RelativeLayout) findViewById(R.id.createPasswd);
		verifyRootPasswd = (RelativeLayout) findViewById(R.id.verifyPasswd);
		createGuestPasswd = (RelativeLayout) findViewById(R.id.createGuestPasswd);
		verifyGuestPasswd = (RelativeLayout) findViewById(R.id.verifyGuestPasswd);
		SecurityPrefs.setAutoSavePattern(this, true);
		createRootPasswd.setOnClickListener(this);
		verifyRootPasswd.setOnClickListener(this);
		createGuestPasswd.setOnClickListener(this);
		verifyGuestPasswd.setOnClickListener(this);

	}

	/**
	 * Switches on the view id again to choose root or guest; the request code passed along routes
	 * the outcome to the shared verify branch of onActivityResult.
	 */
	public void onVerifyPassword(View v) {
		switch (v.getId()) {
		case R.id.verifyPasswd:
			patternLock.identifyUserWithLockPattern(savedPatternRoot,
					LockPattern.REQ_VERIFY_ROOT_PATTERN);
			break;

		case R.id.verifyGuestPasswd:
			patternLock.identifyUserWithLockPattern(savedPatternGuest,
					LockPattern.REQ_VERIFY_GUEST_PATTERN);
			break;
		}

	}

	/**
	 * The request code picked here is what onActivityResult later matches to decide whether the
	 * result becomes the root or the guest pattern.
	 */
	public void onCreatePassword(View v) {
		switch (v.getId()) {
		case R.id.createPasswd:
			patternLock.createLockPattern(LockPattern.REQ_CREATE_ROOT_PATTERN);
			break;

		case R.id.createGuestPasswd:
			patternLock.createLockPattern(LockPattern.REQ_CREATE_GUEST_PATTERN);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LockPattern.REQ_CREATE_ROOT_PATTERN:
			// A cancelled or failed creation leaves both the field and the stored preference
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {
				savedPatternRoot = data
						.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				AppLockerPrefs.setRootPattern(this, savedPatternRoot);
				Log.e("onResult",
						Arrays.asList(savedPatternRoot).toString());
			}
			break;
		case LockPattern.REQ_CREATE_GUEST_PATTERN:
			if (resultCode == Activity.RESULT_OK) {
				savedPatternGuest = data
						.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				AppLockerPrefs.setGuestPattern(this, savedPatternGuest);
				Log.e("onResult",
						Arrays.asList(savedPatternGuest).toString());
			}
			break;
		// Both verify codes share one handler, so the toasts report only the outcome, not whether
		// the root or the guest pattern was checked.
		case LockPattern.REQ_VERIFY_GUEST_PATTERN:
		case LockPattern.REQ_VERIFY_ROOT_PATTERN:
			switch (resultCode) {
			case RESULT_OK:
				// The user passed
				Toast.makeText(this, "Correct Passwd", Toast.LENGTH_SHORT)
						.show();
				break;
			case RESULT_CANCELED:
				// The user cancelled the task
				Toast.makeText(this, "The user cancelled the task break",
						Toast.LENGTH_SHORT).show();
				break;
			// RESULT_FAILED (2) and 3 share no value with RESULT_OK (-1) or RESULT_CANCELED (0), so each
			// branch is reached only by its own code.
			case LockPatternActivity.RESULT_FAILED:
				// The user failed to enter the pattern
				Toast.makeText(this,
						"The user failed to enter the pattern break",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The user forgot the pattern and invoked your recovery
				// Activity.
				Toast.makeText(
						this,
						"The user forgot the pattern and invoked your recovery Activity.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}

	}

	/**
	 * Both create rows go to onCreatePassword and both verify rows to onVerifyPassword. Each of
	 * those switches on the id once more, so an id missing from their switch would do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createPasswd:
			onCreatePassword(v);
			break;
		case R.id.verifyPasswd:
			onVerifyPassword(v);
			break;
		case R.id.createGuestPasswd:
			onCreatePassword(v);
			break;
		case R.id.verifyGuestPasswd:
			onVerifyPassword(v);
			break;
		}
		
	}

}
