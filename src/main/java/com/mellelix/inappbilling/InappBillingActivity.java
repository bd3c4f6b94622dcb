/*
 * Shows the upgrade description with the price beneath it and runs a purchase on each Pay click.
 * Only a true result from BillingService.purchase sets the paid flag in AppLockerPrefs; a false
 * result leaves the flag as it was. Either way a long toast reports the outcome, and the screen
 * stays open.
 */
package com.mellelix.inappbilling;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;

/**
 * Purchase screen. Pay buys the upgrade through the billing service; only a completed purchase
 * marks the application as paid.
 */
public class InappBillingActivity extends Activity implements View.OnClickListener {

	private static final String PRODUCT_ID = "com.mellelix.applocker.upgrade";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");

		setContentView(R.layout.upgrade);
		TextView text = (TextView) findViewById(R.id.mInappbillingText);
		// The two strings are joined with a newline, so the price sits on its own line below the
		// description.
		text.setText(getString(R.string.upgrade_text) + "\n" + getString(R.string.price_text));
		findViewById(R.id.mPay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click is a fresh purchase attempt for the one product id. The flag is written
		// through the application context, so it outlives this activity.
		if (BillingService.purchase(PRODUCT_ID)) {
			AppLockerPrefs.setPaidApplication(getApplicationContext(), true);
			Toast.makeText(this, "Upgrade complete: thank you!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "The purchase was not completed.", Toast.LENGTH_LONG).show();
		}
	}
}
