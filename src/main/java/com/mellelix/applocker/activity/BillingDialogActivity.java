/*
 * Shows an upgrade offer with two choices. Opening it sets the pay-click flag to false, and each
 * way out sets it back to true. Upgrade opens InappBillingActivity and closes the dialog. No
 * thanks, or Back, clears the saved locked-app list through AppLockerPrefs and sends the user to
 * the home screen.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.inappbilling.InappBillingActivity;

public class BillingDialogActivity extends Activity implements View.OnClickListener{
	private Button upgrade,nothanks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.billing_dialog);
		upgrade = (Button)findViewById(R.id.button_upgrade);
		nothanks = (Button)findViewById(R.id.button_nothanks);
		
		upgrade.setOnClickListener(this);
		nothanks.setOnClickListener(this);
		// The flag stays false only while this dialog is up, since every exit below sets it to
		// true again.
		if(SecurityPrefs.isPayClick(getApplicationContext())){
			SecurityPrefs.setPayClick(getApplicationContext(), false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_upgrade:
			startActivity(new Intent(BillingDialogActivity.this, InappBillingActivity.class));
			SecurityPrefs.setPayClick(getApplicationContext(), true);
			finish();
			break;
		case R.id.button_nothanks:
			cancelUpgrade();
			break;

		}
	}

	/**
	 * Declining removes every locked-app entry before going home. NEW_TASK lets the home screen
	 * come up as its own task.
	 */
	private void cancelUpgrade() {
		AppLockerPrefs.clearApplicationList(getApplicationContext());
		SecurityPrefs.setPayClick(getApplicationContext(), true);
		Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
	    startActivity(startMain);
	    finish();
	}

	@Override
	public void onBackPressed() {
		// Back is handled the same way as No thanks.
		super.onBackPressed();
		cancelUpgrade();
	}
}
