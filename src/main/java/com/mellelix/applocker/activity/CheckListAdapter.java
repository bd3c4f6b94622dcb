/*
 * Adapter that keeps a checked flag for each position beside the package list. getView binds each
 * row's box to its flag and writes taps back into it, and list() later collects the flagged
 * entries. The flag array is sized once in the constructor, so the package list must keep that
 * size and order while the adapter is in use.
 */
package com.mellelix.applocker.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelix.applocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per package: its icon, its label and a check box. list() returns the checked packages.
 */
public class CheckListAdapter extends BaseAdapter {

	private List<PackageInfo> packList;
	private PackageManager packageManager;
	private LayoutInflater inflater;
	/**
	 * Parallel to packList by position and all false at start, so nothing is checked until the
	 * user taps a box.
	 */
	private boolean[] checked;

	public CheckListAdapter(Context context, List<PackageInfo> packList,
			PackageManager packageManager) {
		this.packList = packList;
		this.packageManager = packageManager;
		this.inflater = LayoutInflater.from(context);
		this.checked = new boolean[packList.size()];
	}

	@Override
	public int getCount() {
		return packList.size();
	}

	@Override
	public Object getItem(int position) {
		return packList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when none is recycled; a recycled row still shows another
			// position's data, so every view below is reset on each call.
			convertView = inflater.inflate(R.layout.check_list_item, parent, false);
		}
		PackageInfo info = packList.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(info.applicationInfo
				.loadIcon(packageManager));
		((TextView) convertView.findViewById(R.id.label)).setText(info.applicationInfo
				.loadLabel(packageManager));

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The listener is dropped while a recycled row shows this position's state.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked[position]);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is final and captured, so this writes the flag of the row the listener
				// was set for, not of whatever the recycled view shows later.
				checked[position] = isChecked;
			}
		});
		return convertView;
	}

	/**
	 * The checked packages, in list order.
	 */
	public List<PackageInfo> list() {
		// Walks the flags rather than the views, so rows scrolled off screen still count; with
		// nothing checked the result is empty.
		List<PackageInfo> selected = new ArrayList<PackageInfo>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				selected.add(packList.get(i));
			}
		}
		return selected;
	}
}
