/*
 * getInstance puts the message into the fragment's arguments and onCreateDialog reads it back from
 * there, so the text survives the fragment being recreated. The listener is a plain field set
 * after construction and is not restored that way, so after recreation clicks reach no one until
 * setOnDialogEventListener is called again.
 */
package com.mellelix.applocker.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

/**
 * Message dialog with OK and Cancel buttons; each button hands the dialog to an
 * onDialogEventListener, which decides whether to dismiss it.
 */
public class InfoDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	private static final String KEY_MESSAGE = "dialog.message";

	private onDialogEventListener listener;

	public InfoDialogFragment() {
	}

	public static InfoDialogFragment getInstance(String message) {
		InfoDialogFragment frag = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString(KEY_MESSAGE, message);
		frag.setArguments(args);
		return frag;
	}

	public void setOnDialogEventListener(onDialogEventListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String message = getArguments().getString(KEY_MESSAGE);

		// The Holo dialog theme is applied by wrapping the activity's context, not through the
		// fragment's style.
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Dialog_NoActionBar);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setMessage(message)
				.setPositiveButton("OK", this)
				.setNegativeButton("Cancel", this);

		return alertDialogBuilder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, a click is ignored here.
		if (listener != null) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				listener.onPositiveClick(this);
				break;
			// Any button other than the positive one, which here is only Cancel, goes to
			// onNegativeClick.
			default:
				listener.onNegativeClick(this);
				break;
			}
		}
	}

	/**
	 * Callbacks for the dialog's button clicks.
	 */
	public interface onDialogEventListener {

		void onPositiveClick(InfoDialogFragment dialog);

		void onNegativeClick(InfoDialogFragment dialog);
	}

}
