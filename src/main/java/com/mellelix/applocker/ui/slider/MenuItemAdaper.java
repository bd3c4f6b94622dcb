/*
 * Turns the menu item list into rows for the slide-out list, reusing recycled row views. Each row
 * shows its label and icon. A row gets a highlight background when its position equals the one
 * SliderPrefs stored, and row 6 is blanked when the app is paid.
 */
package com.mellelix.applocker.ui.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;

import java.util.List;

public class MenuItemAdaper extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept as the caller's own list object; getCount and getView read it directly.
	 */
	private List<MenuItemsBeans> ItemList;

	public MenuItemAdaper(Context activity, List<MenuItemsBeans> mItemsList) {
		this.ItemList = mItemsList;
		this.mContext = activity;
	}

	@Override
	public int getCount() {
		return ItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return ItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemsBeans entry = ItemList.get(position);

		// A passed-in convertView is reused, and every row is configured for its position.
		{

			/******** Inflate list entry from a layout resource *******/

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.menu_items, null);
			}

			// The stored position is a string, parsed here for each row. Its default is "0", so
			// Home is highlighted until a row is tapped.
			if (position == Integer.valueOf(SliderPrefs
					.getFromLocal(mContext))) {
				RelativeLayout Layout = (RelativeLayout) convertView
						.findViewById(R.id.mItemBg);
				// Position 0 uses the header background; every other selected row uses
				// selected_menu.
				if (position == 0)
					Layout.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.header_bg));
				else
					Layout.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.selected_menu));
			} else
				convertView.findViewById(R.id.mItemBg).setBackgroundDrawable(null);
			
			
			// When the app is paid, row 6 (Upgrade in MenuFragment's order) hides both its icon
			// and its label, leaving an empty row.
			if(AppLockerPrefs.isPaidApplication(mContext) && position == 6)
			{
				ImageView mItemImage = (ImageView) convertView
						.findViewById(R.id.ItemLogo);
				TextView mItemText = (TextView) convertView
						.findViewById(R.id.ItemText);
				mItemText.setVisibility(View.GONE);
				mItemImage.setVisibility(View.GONE);
			}
			else
			{
				ImageView mItemImage = (ImageView) convertView
						.findViewById(R.id.ItemLogo);
				mItemImage.setImageDrawable(mContext.getResources().getDrawable(
						entry.getmMenuImg()));
				
				TextView mItemText = (TextView) convertView
						.findViewById(R.id.ItemText);
				mItemText.setText( entry.getmMenuItemText());
				// Visibility is set back explicitly because a recycled view may come from a hidden
				// row 6.
				mItemText.setVisibility(View.VISIBLE);
				mItemImage.setVisibility(View.VISIBLE);
				
			}
			
			
		}

		return convertView;
	}

}
