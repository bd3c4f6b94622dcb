/*
 * Binds launchable apps to list rows with an icon, a label and a protection toggle, and records
 * which apps are toggled on in a map from activity class name to package name. The map comes from
 * the caller and is returned unchanged by getHashMap, so both sides share one instance, and every
 * toggle change saves it through AppLockerPrefs. For users who are neither paid nor on trial,
 * switching on a toggle while the map is non-empty does not add the app, and may instead show an
 * upgrade dialog. The context must be the ApplicationListActivity, since the constructor casts it
 * to reach refreshAdapter.
 */
package com.mellelix.applocker.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.utils.CustomBaseAdapter;
import com.mellelix.applocker.utils.IRefreshList;
import com.mellelix.inappbilling.InappBillingActivity;

import java.util.HashMap;

public class ApplicationAdapter extends
		CustomBaseAdapter<ApplicationAdapterBean> {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private PackageManager pm = null;
	private HashMap<String, String> class_name_pkg_name;
	/**
	 * Static, so shared by all adapters; set when the upgrade dialog is declined or cancelled, and
	 * the next toggle switched on clears the map and resets it.
	 */
	protected static boolean isNothanks = false;

	IRefreshList ir;

	public ApplicationAdapter(Context context, PackageManager pm,
			HashMap<String, String> class_name_pkg_name) {
		// A context of any other class throws ClassCastException here.
		ir = (ApplicationListActivity) context;
		this.pm = pm;
		this.mContext = context;
		this.class_name_pkg_name = class_name_pkg_name;

		// Puts this app into the map if absent, e.g. key
		// "com.mellelix.applocker.ApplicationListActivity" when getPackageName() is
		// "com.mellelix.applocker".
		if (!class_name_pkg_name.containsValue(context.getPackageName()))
			class_name_pkg_name.put(context.getPackageName()
					+ ".ApplicationListActivity", context.getPackageName());

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.e("list size", "count=" + String.valueOf(getCount()) + "size= "
				+ String.valueOf(mList.size()));
		
		if (AppLockerPrefs.isTrial(mContext)) {
			AppLockerPrefs.isTrialApplication(mContext);
		}

		final ViewHolder holder;

		if (convertView == null) {
			convertView = newView(parent);
			holder = new ViewHolder();

			holder.appName = (TextView) convertView.findViewById(R.id.label);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.appProtection = (ToggleButton) convertView
					.findViewById(R.id.toggle_btn);

			// Attached once per inflated row; it reads the item from the tag at call time, so it
			// follows the row after recycling.
			holder.appProtection
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							ApplicationAdapterBean element = (ApplicationAdapterBean) holder.appProtection
									.getTag();
							element.setAppSelected(isChecked);
							
							if (isChecked) {
								// Clearing the map leaves it empty, so the size check below fails
								// and the newly checked app is added as the first entry.
								if(isNothanks) {
									isNothanks = false;
									class_name_pkg_name.clear();
									ir.refreshAdapter(class_name_pkg_name);
								}
								
								System.out.println("Size : "
										+ AppLockerPrefs
												.getApplicationList(mContext)
												.size());
								Log.d("class_name_pkg_name size", String.valueOf(class_name_pkg_name.size()));
								// Example: a free user whose map holds only this app checks
								// another app; size is 1, so the app is not added, and the dialog
								// appears only if the app is not already saved and isPayClick is
								// true.
								if (class_name_pkg_name.size() > 0
										&& !AppLockerPrefs
												.isPaidApplication(mContext)
										&& !AppLockerPrefs.isTrial(mContext)) {

									if (!AppLockerPrefs.getApplicationList(
											mContext).containsKey(
											element.getResolveInfo().activityInfo.name)
											&& SecurityPrefs
													.isPayClick(mContext)) {
										showConfirmationDialog(holder.appProtection);
									}
								} else {
									class_name_pkg_name.put(element
											.getResolveInfo().activityInfo.name,
											element.getResolveInfo().activityInfo.packageName);
								}
							} else {
								// Unchecking never removes this app's own entries, so the map
								// keeps at least that one.
								if (!element.getResolveInfo().activityInfo.packageName
										.equalsIgnoreCase(mContext
												.getPackageName())) {
									class_name_pkg_name.remove(element
											.getResolveInfo().activityInfo.name);
								}
							}

							Log.d("All element list ",
									class_name_pkg_name.toString());

							// Saved after every change, including cases where the map was left
							// unchanged.
							AppLockerPrefs.saveApplicationList(mContext,
									class_name_pkg_name);
						}
					});

			holder.appProtection.setTag(getItem(position));
			convertView.setTag(holder);
		} else {
			// The tag is updated before setChecked at 393, so any listener call that setChecked
			// triggers acts on this row's item.
			holder = (ViewHolder) convertView.getTag();
			// Reset the protection button for new element
			holder.appProtection.setTag(getItem(position));
		}

		holder.appIcon.setImageDrawable(((ApplicationAdapterBean) getItem(position))
				.getResolveInfo().loadIcon(pm));
		holder.appName.setText(((ApplicationAdapterBean) getItem(position))
				.getResolveInfo().loadLabel(pm));
		// setChecked calls the listener when the state differs from the recycled row's, and that
		// call saves the map again.
		holder.appProtection
				.setChecked(((ApplicationAdapterBean) getItem(position))
						.isAppSelected());

		return convertView;
	}

	private View newView(ViewGroup parent) {
		return getLayoutInflater().inflate(R.layout.app_list_item, parent,
				false);
	}

	private LayoutInflater getLayoutInflater() {
		return layoutInflater;

	}

	/**
	 * This Class is used to recycle Views.
	 */
	private static class ViewHolder {

		private ImageView appIcon;

		private TextView appName;

		private ToggleButton appProtection;
	}

	public HashMap<String, String> getHashMap() {
		return class_name_pkg_name;
	}

	/**
	 * show does not block, so the pay flag reset at the end runs before the user chooses; every
	 * choice then unchecks the toggle, which runs the listener again with false.
	 */
	private void showConfirmationDialog(final ToggleButton appProtection) {
		Log.d("confirmDialog", "confirmDialog called");
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setMessage(mContext.getResources().getString(
				R.string.trial_text));

		final Dialog dialog;
		alertDialog
				.setPositiveButton("Upgrade",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the billing screen and sets the pay flag again so a later
								// toggle can show this dialog.
								mContext.startActivity(new Intent(mContext,
										InappBillingActivity.class));
								SecurityPrefs.setPayClick(mContext, true);
								appProtection.setChecked(false);
								dialog.dismiss();
							}
						});
		alertDialog.setNegativeButton("No,Thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						appProtection.setChecked(false);
						// Makes the next toggle switched on clear the map.
						isNothanks=true;
						SecurityPrefs.setPayClick(mContext, true);
						dialog.dismiss();

					}
				});

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				appProtection.setChecked(false);
				isNothanks=true;
				SecurityPrefs.setPayClick(mContext, true);

			}
		});

		dialog = alertDialog.create();
		dialog.show();

		// Until a button or cancel sets the flag back to true, the check at 352 fails, so a second
		// dialog is not opened meanwhile.
		if (SecurityPrefs.isPayClick(mContext))
			SecurityPrefs.setPayClick(mContext, false);

	}
	
	
	/**
	 * Resets the map to the single SplashActivity entry, saves it and redraws the list.
	 */
	private void refreshList(Context context) {

		class_name_pkg_name.clear();

		class_name_pkg_name.put(
				"com.mellelix.applocker.activity.SplashActivity",
				"com.mellelix.applocker");

		AppLockerPrefs.saveApplicationList(context, class_name_pkg_name);
		notifyDataSetChanged();
	}
}
