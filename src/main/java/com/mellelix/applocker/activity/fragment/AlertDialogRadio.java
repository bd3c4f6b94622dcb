package com.mellelix.applocker.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Single-choice list of the lock timeouts. The argument "position" is checked when it opens; OK
 * hands the chosen position to the activity, which must implement AlertPositiveListener.
 */
public class AlertDialogRadio extends DialogFragment {

	/**
	 * In the order LockScreenReceiver.getTime maps positions to seconds.
	 */
	public static String[] options = { "Immediately", "5 Seconds",
			"15 Seconds", "30 Seconds", "1 Minute", "2 Minutes", "5 Minutes",
			"10 Minutes", "30 Minutes" };

	private AlertPositiveListener alertPositiveListener;

	public interface AlertPositiveListener {
		void onPositiveClick(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		alertPositiveListener = (AlertPositiveListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int position = getArguments().getInt("position");

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setSingleChoiceItems(options, position, null);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list keeps the checked row, so no field has to track clicks.
				int position = ((AlertDialog) dialog).getListView()
						.getCheckedItemPosition();
				alertPositiveListener.onPositiveClick(position);
			}
		});

		return b.create();
	}
}
