/*
 * Runs the app locker's settings screen: each row opens a dialog, and the answers are checked and
 * written to DisplayPrefs, SecurityPrefs or AppLockerPrefs. Text and number settings go through
 * AlertInputDialogFragment, tagged with one of the ID_ constants, and come back to
 * onPositiveClick, which validates by that id and closes the dialog only on accepted input.
 * Pattern changes are started through LockPattern and saved in onActivityResult from the returned
 * char array. The hide-app and reset-pattern toggles share InfoDialogFragment, so the two boolean
 * flags record which question its buttons are answering. A local broadcast named
 * "event.close.activity" finishes the screen; the receiver is registered in onResume and
 * unregistered in onDestroy.
 */
package com.mellelix.applocker.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.fragment.AlertDialogRadio;
import com.mellelix.applocker.activity.fragment.AlertInputDialogFragment;
import com.mellelix.applocker.activity.fragment.InfoDialogFragment;
import com.mellelix.applocker.email.EmailValidator;
import com.mellelix.applocker.lockpattern.LockPattern;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.DisplayPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.ui.slider.MenuActivity;
import com.mellelix.applocker.ui.slider.SliderPrefs;
import com.korovyansk.android.slideout.SlideoutActivity;

import java.util.Arrays;

/**
 * Acts as the listener for every dialog it opens (input, info and radio), so the answer handling
 * for all settings lives in this one class and is routed by dialog id or by the flag fields.
 */
public class ManageSetting extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AlertInputDialogFragment.onDialogEventListener,com.mellelix.applocker.activity.fragment.InfoDialogFragment.onDialogEventListener,AlertDialogRadio.AlertPositiveListener {
	private RelativeLayout unlockAttemps,lockAutomatically;
	private Button backButton;
	private CheckBox makePatternVisible;
	private RelativeLayout changePin,changeGuestPin,changeAdminPattern,changeGuestPattern,fakeAlertMessage,changeRecoveryMail;
	private ToggleButton resetPattern,hideAppIcon;
	/**
	 * Starts the pattern screens for the admin and guest patterns; their results arrive in
	 * onActivityResult under the LockPattern request codes used in onCreatePassword.
	 */
	private LockPattern mLockPattern;
	/**
	 * Hold the last pattern returned for each role; each is passed to AppLockerPrefs as soon as it
	 * arrives, so these fields add no state that other methods read.
	 */
	private char[] savedPatternRoot;
	private char[] savedPatternGuest;
	/**
	 * Package of the activity that answers the HOME intent; matching it against getPackageName()
	 * is how the code decides whether this app is the current launcher.
	 */
	private String currentHomePackage;
	/**
	 * Passed to showInputDialog and handed back as the id argument of onPositiveClick, so each
	 * value must stay distinct for the switch there to pick the right setting.
	 */
	private static final int ID_UNLOCK_ATTEMPTS =1;
	private static final int ID_ENTER_GUEST_PIN =2;
	private static final int ID_ENTER_ADMIN_PIN =3;
	private static final int ID_FAKE_ALERT_MSG =4;
	private static final int ID_RECOVERY_MAIL =5;
	/**
	 * Set when the guest-pin dialog is opened from the reset-pattern message; after a guest pin is
	 * saved it makes the reset toggle switch back on, and either dialog button clears it.
	 */
	private boolean isFromForgetPattern = false;
	/**
	 * Set just before the hide-app message is shown so that the InfoDialogFragment callbacks treat
	 * OK as "open system settings" instead of starting the guest-pin flow.
	 */
	private boolean isFromHideAppDisable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		setContentView(R.layout.activity_manage_setting);

		mLockPattern = new LockPattern(this);
		
		unlockAttemps = (RelativeLayout) findViewById(R.id.unlock_attempts);
		makePatternVisible = (CheckBox) findViewById(R.id.make_pattern_visible);
		backButton = (Button) findViewById(R.id.button_back);
		changePin = (RelativeLayout) findViewById(R.id.change_pin);
		changeGuestPin = (RelativeLayout) findViewById(R.id.change_guest_pin);
		changeAdminPattern = (RelativeLayout) findViewById(R.id.change_administrative_pattern);
		changeGuestPattern = (RelativeLayout) findViewById(R.id.change_guest_pattern);
		fakeAlertMessage = (RelativeLayout) findViewById(R.id.fake_alert_message);
		changeRecoveryMail = (RelativeLayout) findViewById(R.id.change_recovery_mail);
		resetPattern = (ToggleButton) findViewById(R.id.reset_pattern_after_forget_pattern);
		hideAppIcon = (ToggleButton) findViewById(R.id.hide_app_toggle);
		lockAutomatically = (RelativeLayout) findViewById(R.id.lock_automatically_layout);

		// The checkbox is set before its listener is attached further down, so restoring the saved
		// value does not write it straight back through onCheckedChanged.
		makePatternVisible.setChecked(DisplayPrefs.isStealthMode(this));
		unlockAttemps.setOnClickListener(this);
		backButton.setOnClickListener(this);
		makePatternVisible.setOnCheckedChangeListener(this);
		changePin.setOnClickListener(this);
		changeGuestPin.setOnClickListener(this);
		lockAutomatically.setOnClickListener(this);
		changeAdminPattern.setOnClickListener(this);
		changeGuestPattern.setOnClickListener(this);
		fakeAlertMessage.setOnClickListener(this);
		changeRecoveryMail.setOnClickListener(this);
		// Because these listeners are attached here, the setChecked calls in onResume and in the
		// dialog callbacks also run onCheckedChanged whenever they change a toggle's state.
		resetPattern.setOnCheckedChangeListener(this);
		hideAppIcon.setOnCheckedChangeListener(this);

		findViewById(R.id.sliding_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slide-out menu gets 45% of the screen width, for example 1080 px wide gives
				// (int)(1080 * 0.45) = 486 px; prepare runs before MenuActivity starts, and the
				// zero transition keeps the default animation off.
				int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45);
				SlideoutActivity.prepare(ManageSetting.this, R.id.inner_content, width);

				startActivity(new Intent(ManageSetting.this, MenuActivity.class));
				overridePendingTransition(0, 0);
				
				SliderPrefs.saveToLocal(ManageSetting.this, 1);
				
 
			}
		});
		
		

		// get current home package
		Intent i = new Intent(Intent.ACTION_MAIN);
		// onResume reads it again, so a launcher chosen from the chooser is seen on return.
		i.addCategory(Intent.CATEGORY_HOME);
		// MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category,
		// which is how a launcher set as the default is found.
		ResolveInfo res = getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
		currentHomePackage = res.activityInfo.packageName;
		String defaultLauncherName = res.activityInfo.name;
		Log.e("Test", "current pkg=" + currentHomePackage);
}

	
	/**
	 * The launcher is read again here because the user may also have changed defaults in the
	 * system settings screen that the hide-app message opens.
	 */
	protected void onResume() {
		super.onResume();
		currentHomePackage = getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
		// If this changes the toggle, onCheckedChanged runs: turning it on while this app is home
		// does nothing more, and turning it off while another app is home reaches
		// showConfirmationDialog, which returns at once because the toggle is now off.
		if(currentHomePackage.equalsIgnoreCase(getPackageName()))
			hideAppIcon.setChecked(true);
		else
			hideAppIcon.setChecked(false);


		// Setting the toggle also calls onCheckedChanged, which either writes the same value back
		// or, if it turns on without a guest pin, shows the guest-pin message.
		if(SecurityPrefs.isResetPatternAfterForgetPatternEnabled(this))
			resetPattern.setChecked(true);
		else
			resetPattern.setChecked(false);
		// Lets other screens close this one by sending the local "event.close.activity" broadcast;
		// the matching unregister is in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("event.close.activity"));
	}
	
	protected void onPause() {
		super.onPause();

	}

	protected void onDestroy() {
		Log.e("manage setting", "onDestroy");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.fake_alert_message:
			// The fake alert message is the only input opened with multi-line entry; the other
			// calls pass false.
			showInputDialog(ID_FAKE_ALERT_MSG, InputType.TYPE_CLASS_TEXT, "Set your fake alert message", SecurityPrefs.getFakeAlertMessage(this), "OK", "CANCEL", true,null);
			break;
		case R.id.change_administrative_pattern:
			// Both pattern rows share onCreatePassword, which switches on the view id again to
			// choose the request code.
			onCreatePassword(v);
			break;
		case R.id.change_guest_pattern:
			onCreatePassword(v);
			break;
		case R.id.unlock_attempts:
			// The current maximum is shown as the starting text; the answer is parsed in the
			// ID_UNLOCK_ATTEMPTS case of onPositiveClick.
			showInputDialog(ID_UNLOCK_ATTEMPTS, InputType.TYPE_CLASS_NUMBER, "Set maximum number of unlock attempts", String.valueOf(DisplayPrefs.getMaxRetry(this)), "OK", "CANCEL", false,null);
			break;
		case R.id.lock_automatically_layout:
			// The saved timeout index is passed as "position", presumably so the dialog starts on
			// the current choice; the selected index comes back through onPositiveClick(int).
			FragmentManager fm = getSupportFragmentManager();
			AlertDialogRadio alert = new AlertDialogRadio();
			Bundle b = new Bundle();
			b.putInt("position", AppLockerPrefs.getLockTimeout(this));
			alert.setArguments(b);
			alert.show(fm, "alert_dialog_radio");
			break;
		case R.id.change_recovery_mail:
			showInputDialog(ID_RECOVERY_MAIL, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "Set your Recovery Email ID", SecurityPrefs.getEmail(this), "OK", "CANCEL", false,"john.doe@example.com");
			break;
		case R.id.change_pin:
			showInputDialog(ID_ENTER_ADMIN_PIN, InputType.TYPE_CLASS_NUMBER, "Set your Administrator Pin", String.valueOf(SecurityPrefs.getRootPin(this)), "OK", "CANCEL", false,"Enter 4 digit pin");
			break;
		case R.id.change_guest_pin:
			// The guest pin is only shown as starting text when SecurityPrefs reports it as
			// enabled; otherwise the field starts empty.
			showInputDialog(ID_ENTER_GUEST_PIN, InputType.TYPE_CLASS_NUMBER, "Set your Guest Pin", SecurityPrefs.isGuestPinEnabled(this)? String.valueOf(SecurityPrefs.getGuestPin(this)):null, "OK", "CANCEL", false,"Enter 4 digit pin");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the input dialog, registers this activity for its button callbacks and makes it
	 * non-cancelable, so only OK or CANCEL can close it and each goes through onPositiveClick or
	 * onNegativeClick.
	 */
	private void showInputDialog(int id, int inputType, String message, String defaultInput, String posButtonText, String negButtonText, boolean isMultiLineInput,String hint){
		AlertInputDialogFragment inputDialog=AlertInputDialogFragment.getInstance(id, inputType, message, defaultInput, posButtonText,negButtonText,hint);
		inputDialog.setOnDialogEventListener(this);
		inputDialog.setCancelable(false);
		inputDialog.show(getSupportFragmentManager(), null);
		if(isMultiLineInput)
			inputDialog.setMultiLine(true);
	}
	
	/**
	 * Its OK and Cancel answers reach the InfoDialogFragment overloads of onPositiveClick and
	 * onNegativeClick, which use isFromHideAppDisable to tell the two messages apart.
	 */
	void showMessageDialog(String message){
		InfoDialogFragment infoDialog=InfoDialogFragment.getInstance(message);
		infoDialog.setOnDialogEventListener(this);
		infoDialog.setCancelable(false);
		infoDialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * Only acts while the toggle is on. OK opens the home-app picker so the user can make this app
	 * the launcher, and onResume later reads the choice; No turns the toggle off, which calls
	 * onCheckedChanged again, and that call ends here because the toggle is off.
	 */
	private void showConfirmationDialog(){
		if(hideAppIcon.isChecked()){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); 
			alertDialogBuilder.setTitle("Enable Setalth App Locker Launcher"); 
			alertDialogBuilder.setMessage("Set Stealth App Locker as your default launcher in order to use this feature."); 
			alertDialogBuilder.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {								
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent selector = new Intent(Intent.ACTION_MAIN);
					selector.addCategory(Intent.CATEGORY_HOME);
					selector.addCategory(Intent.CATEGORY_DEFAULT);
					selector.addCategory(Intent.CATEGORY_MONKEY);
					startActivity(selector);
					hideAppIcon.setChecked(true);
				}
			}).setNegativeButton("No", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					hideAppIcon.setChecked(false);
					dialog.cancel();
				}
			});
			alertDialogBuilder.create().show();
		}
	}
	
	private void showFakeAlertMessageDialog(){
		LayoutInflater layoutInflater = LayoutInflater.from(ManageSetting.this);
		View promptView = layoutInflater.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ManageSetting.this);

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.show();
		alertDialog.setContentView(promptView);
		TextView dialog_title = (TextView) promptView.findViewById(R.id.header_title_txt);
		dialog_title.setText("Fake Alert Message");

		TextView dialog_subtitle = (TextView) promptView.findViewById(R.id.sub_heading);
		dialog_subtitle.setText("Please Enter Fake Message to display upon blocked apps::");

		final EditText userInput = (EditText) promptView
				.findViewById(R.id.editTextDialogUserInput);
		userInput.setInputType(InputType.TYPE_CLASS_TEXT);
		userInput.setText(SecurityPrefs.getFakeAlertMessage(this));

		Button okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userInput.getText().toString().trim())) {
					SecurityPrefs.setFakeAlertMessage(ManageSetting.this, userInput.getText()
							.toString().trim());
				}
				alertDialog.dismiss();
			}
		});
	}

	
	private void showNumberInputDialog(){
		LayoutInflater layoutInflater = LayoutInflater.from(ManageSetting.this);
		View promptView = layoutInflater.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ManageSetting.this);

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.show();
		alertDialog.setContentView(promptView);
		TextView dialog_title = (TextView) promptView.findViewById(R.id.header_title_txt);
		dialog_title.setText("Unlock attempts");

		TextView dialog_subtitle = (TextView) promptView.findViewById(R.id.sub_heading);
		dialog_subtitle.setText("Please Enter Max No. of tries::");

		final EditText userInput = (EditText) promptView
				.findViewById(R.id.editTextDialogUserInput);
		userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		userInput.setText(String.valueOf(DisplayPrefs.getMaxRetry(this)));

		Button okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Digits beyond int range, for example "99999999999", are refused and keep the
				// dialog open.
				if (!TextUtils.isEmpty(userInput.getText().toString().trim())) {
					try {
						DisplayPrefs.setMaxRetry(ManageSetting.this,
								Integer.valueOf(userInput.getText().toString()
										.trim()));
					} catch (NumberFormatException e) {
						userInput.setError("Enter a smaller number");
						return;
					}
				}
				alertDialog.dismiss();
			}
		});
	}

	private void showEmailInputDialog(){
		LayoutInflater layoutInflater = LayoutInflater.from(ManageSetting.this);
		View promptView = layoutInflater.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ManageSetting.this);

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.show();
		alertDialog.setContentView(promptView);
		TextView dialog_title = (TextView) promptView.findViewById(R.id.header_title_txt);
		dialog_title.setText("Recovery Email");

		TextView dialog_subtitle = (TextView) promptView.findViewById(R.id.sub_heading);
		final EditText userInput = (EditText) promptView
				.findViewById(R.id.editTextDialogUserInput);
		dialog_subtitle.setText("Required In case of forgot pattern");
		userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userInput.setText(SecurityPrefs.getEmail(this));

		Button okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userInput.getText().toString().trim())) {
					boolean wantToCloseDialog = false;
					if (EmailValidator.getInstance().validate(
							userInput.getText().toString().trim())) {
						SecurityPrefs.setEmail(ManageSetting.this, userInput
								.getText().toString().trim());
						Log.e("manage settings", "e-mail is valid");
						wantToCloseDialog = true;
					} else {
						userInput.setError("Enter valid email id");
					}
					if (wantToCloseDialog) {
						alertDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Change admin pin Dialog.
	 */
	public void showChangePinDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(ManageSetting.this);
		View promptView = layoutInflater.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ManageSetting.this);

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.show();
		alertDialog.setContentView(promptView);
		TextView dialog_title = (TextView) promptView.findViewById(R.id.header_title_txt);
		dialog_title.setText("Admin Pin");

		TextView dialog_subtitle = (TextView) promptView.findViewById(R.id.sub_heading);
		final EditText userInput = (EditText) promptView
				.findViewById(R.id.editTextDialogUserInput);
		dialog_subtitle.setText("Required In case of forgot pattern");
		userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		userInput.setText(String.valueOf(SecurityPrefs.getRootPin(this)));

		Button okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userInput.getText().toString().trim())) {
					SecurityPrefs.setRootPin(ManageSetting.this, Integer.valueOf(userInput
							.getText().toString().trim()));
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Change guest pin Dialog.
	 */
	public void showGuestPinDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(ManageSetting.this);
		View promptView = layoutInflater.inflate(R.layout.prompts, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ManageSetting.this);

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.show();
		alertDialog.setContentView(promptView);
		TextView dialog_title = (TextView) promptView.findViewById(R.id.header_title_txt);
		dialog_title.setText("Guest Pin");

		TextView dialog_subtitle = (TextView) promptView.findViewById(R.id.sub_heading);
		final EditText userInput = (EditText) promptView
				.findViewById(R.id.editTextDialogUserInput);
		dialog_subtitle.setText("Required In case of forgot pattern");
		userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		userInput.setText(String.valueOf(SecurityPrefs.getGuestPin(this)));

		Button okButton = (Button) alertDialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userInput.getText().toString().trim())) {
					SecurityPrefs.setGuestPin(ManageSetting.this, Integer.valueOf(userInput
							.getText().toString().trim()));
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Maps the clicked row to a create request; other view ids do nothing, and the new pattern is
	 * saved in onActivityResult.
	 */
	public void onCreatePassword(View view) {
		switch (view.getId()) {
		case R.id.change_administrative_pattern:
			mLockPattern.createLockPattern(LockPattern.REQ_CREATE_ROOT_PATTERN);
			break;
		case R.id.change_guest_pattern:
			mLockPattern.createLockPattern(LockPattern.REQ_CREATE_GUEST_PATTERN);
			break;
		}

	}

	/**
	 * For the two create requests a pattern is saved only on RESULT_OK, so cancelling leaves the
	 * stored pattern as it was; the verify requests only show a toast for each result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LockPattern.REQ_CREATE_ROOT_PATTERN:
			if (resultCode == RESULT_OK) {
				savedPatternRoot = data
						.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				AppLockerPrefs.setRootPattern(this, savedPatternRoot);
				Log.e("onResult", Arrays.asList(savedPatternRoot).toString());
			}
			break;
		case LockPattern.REQ_CREATE_GUEST_PATTERN:
			if (resultCode == RESULT_OK) {
				savedPatternGuest = data
						.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				AppLockerPrefs.setGuestPattern(this, savedPatternGuest);
				Log.e("onResult", Arrays.asList(savedPatternGuest).toString());
			}
			break;
		case LockPattern.REQ_VERIFY_ROOT_PATTERN:
			// By the messages shown, result code 3 means the user chose "forgot pattern".
			switch (resultCode) {
			case RESULT_OK:
				Toast.makeText(this, "Correct Passwd", Toast.LENGTH_SHORT)
				.show();
				break;
			case RESULT_CANCELED:
				Toast.makeText(this, "The user cancelled the task break",
						Toast.LENGTH_SHORT).show();
				break;
			case LockPatternActivity.RESULT_FAILED:
				Toast.makeText(this, "The user failed to enter the pattern break",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(
						this,
						"The user forgot the pattern and invoked your recovery Activity.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// falls through to the result handling of request code 4
		case LockPattern.REQ_VERIFY_GUEST_PATTERN:
			switch (resultCode) {
			case RESULT_OK:
				Toast.makeText(this, "Correct Passwd", Toast.LENGTH_SHORT)
				.show();
				break;
			case RESULT_CANCELED:
				Toast.makeText(this, "The user cancelled the task",
						Toast.LENGTH_SHORT).show();
				break;
			case LockPatternActivity.RESULT_FAILED:
				Toast.makeText(this, "The user failed to enter the pattern",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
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
	 * Runs for user taps and also for the setChecked calls made in onResume and in the dialog
	 * callbacks, so each branch must handle being reached programmatically.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("Manage Settings", "Checked status "+String.valueOf(isChecked));
		switch (buttonView.getId()) {
		case R.id.make_pattern_visible:
			// The checkbox state is stored directly as the stealth-mode flag, and onCreate reads
			// that flag back to set the checkbox.
			DisplayPrefs.setStealthMode(this, isChecked);
			break;
		case R.id.hide_app_toggle:
			// The check uses the launcher read in onResume. If this app is not the default
			// launcher, turning the switch on asks the user to make it so. If it already is,
			// turning it off tells the user how to clear the default.
			if(!currentHomePackage.equalsIgnoreCase(getPackageName())){ //Not yet the default launcher
				showConfirmationDialog();
			} else if(!isChecked) { //Click of hide app switch OFF
				isFromHideAppDisable = true;
				showMessageDialog("Clear default app settings by going to Settings >Application Manager >press \"menu\" > Reset App Preferences");
			}
			break;
		case R.id.reset_pattern_after_forget_pattern:
			// With no guest pin, turning this on shows a message and saves nothing. OK on that
			// message opens the guest-pin input and unchecks the toggle, which saves false here. A
			// valid guest pin then rechecks it, and that call saves true if a guest pin now counts
			// as enabled.
			if(isChecked && !SecurityPrefs.isGuestPinEnabled(this)){ 
				showMessageDialog("You have not set guest pin yet. Please set the guest pin to enable this feature");
			}else
				SecurityPrefs.setResetPatternAfterForgetPatternEnabled(this, isChecked);
			break;
		}
	}

	/**
	 * Validates the text for the dialog identified by id. When the input is accepted it saves the
	 * value and dismisses the dialog; otherwise setError is called, or for empty text nothing
	 * happens, and the dialog stays open.
	 */
	@Override
	public void onPositiveClick(AlertInputDialogFragment currentInstance,
			String message, int id) {
		Log.e("onPositiveClick", id+" gen");
		switch (id) {
		case ID_UNLOCK_ATTEMPTS:
			// Empty input keeps the dialog open. TYPE_CLASS_NUMBER limits typing to digits; a
			// number beyond int range is refused and keeps it open too.
			if (!TextUtils.isEmpty(message.trim())) {
				try {
					DisplayPrefs.setMaxRetry(ManageSetting.this, Integer.valueOf(message.trim()));
				} catch (NumberFormatException e) {
					AlertInputDialogFragment.setError("Enter a smaller number");
					break;
				}
				currentInstance.setWantToCloseDialog(true);
				currentInstance.dismiss();
			} 
			Log.e("onPositiveClick", id+" unlock attempts");
			break;
		case ID_ENTER_GUEST_PIN:
			// Accepts exactly four characters that differ from the admin pin. With admin pin 1234:
			// "5678" is saved, "1234" gets the "cannot be same" error, and "12" or an empty entry
			// gets "Enter 4 digit pin".
			if (!TextUtils.isEmpty(message.trim()) && message.length()==4 && Integer.valueOf(message)!=SecurityPrefs.getRootPin(this)) {
				SecurityPrefs.setGuestPin(ManageSetting.this, Integer.valueOf(message.trim()));
				currentInstance.setWantToCloseDialog(true);
				// In the reset-pattern flow the toggle was unchecked when this dialog opened;
				// checking it again runs onCheckedChanged, which now saves the reset option.
				if(isFromForgetPattern){
					resetPattern.setChecked(true);
					isFromForgetPattern= false;
				}
				currentInstance.dismiss();
			}else if (!TextUtils.isEmpty(message.trim()) && message.length()==4 && Integer.valueOf(message)==SecurityPrefs.getRootPin(this)) //Enter Guest Pin same as Admin PIN
				AlertInputDialogFragment.setError("Guest and Admin Pin cannot be same");
			else
				AlertInputDialogFragment.setError("Enter 4 digit pin");
			Log.e("onPositiveClick", id+" Guest Pin");
			break;
		case ID_ENTER_ADMIN_PIN:
			// The admin pin must be four characters and, when a guest pin is enabled, must not
			// equal it; for example, with guest pin 5678, entering "5678" keeps the dialog open
			// with an error.
			if (!TextUtils.isEmpty(message.trim()) && message.length()==4){
				if(SecurityPrefs.isGuestPinEnabled(this) && Integer.valueOf(message)==SecurityPrefs.getGuestPin(this))
					AlertInputDialogFragment.setError("Guest & Admin Patterns can not be same");
				else {
					SecurityPrefs.setRootPin(ManageSetting.this, Integer.valueOf(message.trim()));
					currentInstance.setWantToCloseDialog(true);
					currentInstance.dismiss();
				}
			}else 
				AlertInputDialogFragment.setError("Enter 4 digit pin");
			Log.e("onPositiveClick", id+" admin pin");
			break;
		case ID_FAKE_ALERT_MSG:
			// Blank or whitespace-only text keeps the dialog open with no error shown; the saved
			// message is trimmed.
			if (!TextUtils.isEmpty(message.trim())) {
				SecurityPrefs.setFakeAlertMessage(this, message.trim());
				currentInstance.setWantToCloseDialog(true);
				currentInstance.dismiss();
			} 
			Log.e("onPositiveClick", id+" fake alert message");
			break;
		case ID_RECOVERY_MAIL:
			// Empty text keeps the dialog open without a message; text that EmailValidator rejects
			// shows an error and is not saved.
			if (!TextUtils.isEmpty(message.trim())) {
				if (EmailValidator.getInstance().validate(message.trim())) {
					SecurityPrefs.setEmail(this, message.trim());
					currentInstance.setWantToCloseDialog(true);
					currentInstance.dismiss();
				}else 
					AlertInputDialogFragment.setError("Enter valid E-mail Id");
			} 
			Log.e("onPositiveClick", id+" recovery mail");
			break;

		default:
			break;
		}

	}

	/**
	 * Clearing isFromForgetPattern stops a later guest pin, set from the Guest Pin row, from
	 * turning the reset toggle back on; in the reset flow the toggle stays off.
	 */
	@Override
	public void onNegativeClick(AlertInputDialogFragment currentInstance,
			String message, int id) {
		Log.e("onMegativeClick", String.valueOf(id));
		if(isFromForgetPattern)
			isFromForgetPattern = false;
		currentInstance.dismiss();

	}
	
	
	/**
	 * Closes the screen when the close event arrives; registration happens in onResume and removal
	 * in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

			Log.e("Manage Setting receiver", "Got Close Event");
		}
	};

	/**
	 * Answers whichever message was shown last. In the reset-pattern flow it opens the guest-pin
	 * input and unchecks the toggle until a pin is saved. In the hide-app flow it opens the system
	 * application settings and clears the flag.
	 */
	@Override
	public void onPositiveClick(InfoDialogFragment instance) {
		if(!isFromHideAppDisable/*SwitchOn*/){
			isFromForgetPattern = true;
			showInputDialog(ID_ENTER_GUEST_PIN, InputType.TYPE_CLASS_NUMBER, "Please Enter Guest Pin::", SecurityPrefs.isGuestPinEnabled(this)? String.valueOf(SecurityPrefs.getGuestPin(this)):null, "OK", "CANCEL", false,"Enter 4 digit pin");
			resetPattern.setChecked(false);
		}else{
			startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
			isFromHideAppDisable= false;
			
		}
		instance.dismiss();
	}

	/**
	 * In the reset-pattern flow the toggle is turned off. In the hide-app flow only the flag is
	 * cleared; the toggle stays off until onResume sees that this app is still the launcher and
	 * checks it again.
	 */
	@Override
	public void onNegativeClick(InfoDialogFragment instance) {
		if(!isFromHideAppDisable){
			isFromForgetPattern = false;
			resetPattern.setChecked(false);
		}else
			isFromHideAppDisable= false;
		instance.dismiss();
	}
	
	/**
	 * The selected index is stored as the lock timeout and used to look up its label in
	 * AlertDialogRadio.options, the same index that onClick passes in as "position".
	 */
	@Override
	public void onPositiveClick(int position) {
		AppLockerPrefs.setLockTimeout(this, position);
		Toast.makeText(this, AlertDialogRadio.options[position],
				Toast.LENGTH_SHORT).show();
	}
}
