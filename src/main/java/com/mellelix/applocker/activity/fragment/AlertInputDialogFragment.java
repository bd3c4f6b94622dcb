/*
 * Shows a dialog with a title, one text field and up to two buttons, and passes the typed text and
 * the caller's id to a listener when a button is pressed. getInstance stores every setting in the
 * arguments bundle, and onCreateDialog reads them back to build the view. onStart then takes over
 * the positive button, so that press only closes the dialog when wantToCloseDialog is set. The
 * EditText and the isShowing flag are static and shared by all instances, which lets the static
 * setError and setHint reach the most recently created field without a reference to the fragment.
 */
package com.mellelix.applocker.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelix.applocker.R;

public class AlertInputDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Bundle keys written by getInstance and read back in onCreateDialog, onStart and onClick, so
	 * any renamed key must match in all of them.
	 */
	private static final String KEY_TITLE = "dialog.title";

	private static final String KEY_DEFAULT_TEXT = "key.default.text";

	private static final String KEY_POSITIVE_BTN_TEXT = "dialog.positive.text";
	private static final String KEY_NEGATIVE_BTN_TEXT = "dialog.negative.text";

	private static final String KEY_ID = "key.id";
	private static final String KEY_INPUT_TYPE = "key.input.type";
	private static final String KEY_HINT = "key.hint";

	/**
	 * Static, so it points at the field of whichever instance last ran onCreateDialog, and it
	 * stays set after that dialog is gone.
	 */
	private static EditText userInput;

	private onDialogEventListener listener;

	/**
	 * Defaults to false, which keeps the dialog open after a positive press so the caller can
	 * validate the text and show setError.
	 */
	private boolean wantToCloseDialog;

	/**
	 * Read only in onCreateDialog, so it must be set before the dialog is shown.
	 */
	private boolean setMultiLine = false;

	/**
	 * Static and set by onAttach and onDetach of any instance, so it tracks the most recent attach
	 * or detach rather than one dialog.
	 */
	private static boolean isShowing = false;

	public AlertInputDialogFragment() {
	}

	public static void setError(String msg) {
		if (isShowing) {
			if (userInput != null) {
				userInput.setError(msg);
			}
		}
	}

	/**
	 * Unlike setError, this does not check isShowing, so it can change the field of a dialog that
	 * is no longer attached.
	 */
	public static void setHint(String msg) {
		if (userInput != null) {
			userInput.setHint(msg);
			Log.e("alert Input Dialog", "going to set hint");
		}
	}

	public void setMultiLine(boolean setMultiLine) {
		this.setMultiLine = setMultiLine;
	}

	public void setWantToCloseDialog(boolean wantToCloseDialog) {
		this.wantToCloseDialog = wantToCloseDialog;
	}

	public void setOnDialogEventListener(onDialogEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @param titleMessage
	 *            : Title for dialog.
	 * @param positiveBtnText
	 *            : Text to be displayed on Positive button click. if user does
	 *            not want to have text on positive button then pass this
	 *            parameter as null. if you want to add any button then put some
	 *            text into it.
	 * @param NegativeBtnText
	 *            : Text to be displayed on negative button click. if user does
	 *            not want to have text on negative button then pass this
	 *            parameter as null. if you want to add this button then put
	 *            some string into it.
	 * 
	 * @return : AlertInputDialogFragment Instance.
	 */
	public static AlertInputDialogFragment getInstance(int id,
			int keyboardType, String titleMessage, String defaultText,
			String positiveBtnText, String NegativeBtnText, String Hint) {

		AlertInputDialogFragment frag = new AlertInputDialogFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, titleMessage);
		args.putString(KEY_POSITIVE_BTN_TEXT, positiveBtnText);
		args.putString(KEY_NEGATIVE_BTN_TEXT, NegativeBtnText);
		args.putString(KEY_DEFAULT_TEXT, defaultText);
		args.putInt(KEY_ID, id);
		args.putInt(KEY_INPUT_TYPE, keyboardType);
		args.putString(KEY_HINT, Hint);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * super.onStart shows the dialog, so its buttons exist at this point and getButton can return
	 * them.
	 */
	@Override
	public void onStart() {
		super.onStart();

		final AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			// A plain View listener replaces the handler AlertDialog installs, so the built-in
			// dismiss on positive click is skipped.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int id = getArguments().getInt(KEY_ID);
					String message = userInput.getText().toString();
					if (listener != null)
						listener.onPositiveClick(
								AlertInputDialogFragment.this, message, id);
					
					if (wantToCloseDialog)
						dismiss();
				}
			});
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// Set before super so setError works once attached.
		isShowing = true;
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String title = getArguments().getString(KEY_TITLE);
		String positiveText = getArguments().getString(KEY_POSITIVE_BTN_TEXT);
		String negativeText = getArguments().getString(KEY_NEGATIVE_BTN_TEXT);
		int inputType = getArguments().getInt(KEY_INPUT_TYPE);
		String defaultText = getArguments().getString(KEY_DEFAULT_TEXT);
		String hint = getArguments().getString(KEY_HINT);
		TextView dialogTitle;

		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.alert_dialog, null);

		// The builder gets a Holo themed context, while the layout at 153 is inflated from the
		// activity's own context.
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Dialog_NoActionBar);

		// create alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set alert_dialog.xml to alert_dialog builder
		alertDialogBuilder.setView(promptsView);

		// Initialize all views
		dialogTitle = (TextView) promptsView.findViewById(R.id.title);
		userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);
		// The value comes from getInstance and uses android.text.InputType flags; it is 0 if the
		// key is absent.
		userInput.setInputType(inputType);

		if (!TextUtils.isEmpty(hint)) {
			userInput.setHint(hint);
		}

		// The post runs after setText at 188, so the cursor lands at the end of the default text,
		// e.g. "abc" gives selection 3.
		userInput.post(new Runnable() {
			@Override
			public void run() {
				userInput.setSelection(userInput.getText().toString().length());
			}
		});

		// Fixes the field at exactly four lines, with wrapping allowed.
		if (setMultiLine) {
			userInput.setMinLines(4);
			userInput.setMaxLines(4);
			userInput.setSingleLine(false);
		}
		if (!TextUtils.isEmpty(defaultText)) {
			userInput.setText(defaultText);
		}

		dialogTitle.setText(title);

		// Both buttons report to onClick below, with the button index in which.
		alertDialogBuilder.setCancelable(false)
				.setPositiveButton(positiveText, this)
				.setNegativeButton(negativeText, this);

		return alertDialogBuilder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Log.e("onClick", " inside fn");

		int id = getArguments().getInt(KEY_ID);
		String message = userInput.getText().toString();

		if (listener != null) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Log.e("onClick", " calling positive");
				listener.onPositiveClick(this, message, id);
				break;
			// Covers the negative button and any other index; only positive and negative buttons
			// are added here.
			default:
				listener.onNegativeClick(this, message, id);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden each time the fragment resumes.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDetach() {
		isShowing = false;
		super.onDetach();

	}

	/**
	 * Callbacks for the dialog's button clicks.
	 */
	public interface onDialogEventListener {

		void onNegativeClick(AlertInputDialogFragment dialog, String message, int id);

		void onPositiveClick(AlertInputDialogFragment dialog, String message, int id);
	}

}
