package com.mellelix.applocker.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The fake alert shown over a blocked app: the message set through setMessage and one OK button,
 * which leaves the blocked app as BlockActivity's Back does.
 */
public class CrashDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Static, so it has to be set before the dialog is created.
	 */
	private static String message;

	public CrashDialogFragment() {
	}

	public static void setMessage(String msg) {
		message = msg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setMessage(message).setPositiveButton("OK", this);
		return alertDialogBuilder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		getActivity().onBackPressed();
	}

}
