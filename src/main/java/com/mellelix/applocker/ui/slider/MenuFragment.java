/*
 * Fills a slide-out menu list with seven label-and-icon rows and routes taps on them. Each tap
 * records its position through SliderPrefs, which MenuItemAdaper reads to highlight that row. The
 * tap then starts the matching screen or store intent and closes the slide-out through the hosting
 * MenuActivity.
 */
package com.mellelix.applocker.ui.slider;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.ApplicationListActivity;
import com.mellelix.applocker.activity.ManageSetting;
import com.mellelix.inappbilling.InappBillingActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ListFragment {

	/**
	 * These values are row positions and must match the order in which onActivityCreated adds the
	 * items.
	 */
	private static final int HOME = 0;
	private static final int ADVANCE_SETTINGS = 1;
	private static final int SHARE_APPLICATION = 2;
	private static final int REVIEW = 3;
	private static final int MORE_APPS = 4;
	private static final int HELP = 5;
	private static final int UPGRADE = 6;

	List<MenuItemsBeans> mItemsList = new ArrayList<MenuItemsBeans>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mItemsList.add(new MenuItemsBeans("Home", R.drawable.home));
		mItemsList.add(new MenuItemsBeans("Settings", R.drawable.settings));
		mItemsList.add(new MenuItemsBeans("Share", R.drawable.share));
		mItemsList.add(new MenuItemsBeans("Review", R.drawable.review));
		mItemsList.add(new MenuItemsBeans("More Apps", R.drawable.more_apps));
		mItemsList.add(new MenuItemsBeans("Help", R.drawable.application));
		mItemsList.add(new MenuItemsBeans("Upgrade", R.drawable.upgrade));

		getListView().setBackgroundDrawable(
				getActivity().getResources()
						.getDrawable(R.drawable.list_bg));

		// Height is 65% of the screen height, and width is 45% of the screen width plus 30 px. On
		// a 1080×1920 screen that gives 1248 and 516.
		getListView().getLayoutParams().height = (int) (getActivity().getResources().getDisplayMetrics().heightPixels*0.65);
		getListView().getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45)+30;
		setListAdapter(new MenuItemAdaper(getActivity(), mItemsList));
		getListView().setCacheColorHint(Color.TRANSPARENT);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position is saved before the switch, so every tapped row becomes the highlighted
		// row. That includes Help, which has no case and only saves and closes.
		SliderPrefs.saveToLocal(getActivity(), position);

		switch (position) {

		case HOME:
			Intent homeIntent = new Intent(getActivity(),
					ApplicationListActivity.class);
			homeIntent
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(homeIntent);
			break;
		case ADVANCE_SETTINGS:

			Intent settingsIntent = new Intent(getActivity(),
					ManageSetting.class);
			startActivity(settingsIntent);

			break;

		case SHARE_APPLICATION:
			// shareButton only posts work, so this catch covers only the posting. Errors while
			// sharing are caught inside the posted runnable.
			try {
				shareButton();
			} catch (Exception e) {

			}
			break;
		case REVIEW:
			try {
				// Opens the store page through the market scheme. Any failure, such as no app
				// handling the URI, is caught, and the menu still closes.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.mellelix.applocker"));
				startActivity(intent);
			} catch (Exception e) {

			}
			break;
		case MORE_APPS:

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=examplestudio"));
				startActivity(intent);
			} catch (Exception e) {

			}
			break;
		case UPGRADE:
			Intent inAppBilling = new Intent(getActivity(),
					InappBillingActivity.class);
			startActivity(inAppBilling);

			break;

		}

		((MenuActivity) getActivity()).getSlideoutHelper().close();

	}

	/**
	 * Posts the share intent to a Handler bound to the calling thread. It then runs on a later
	 * pass of that thread's message loop rather than inside the click callback.
	 */
	private void shareButton() {
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {

					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] {});
					email.setType("text/plain");
					email.putExtra(
							Intent.EXTRA_SUBJECT,
							"Stealth App Locker android App link!!!");
					// Html.fromHtml converts the text, so the anchor tag becomes a link span in
					// the shared text.
					email.putExtra(
							Intent.EXTRA_TEXT,
							Html.fromHtml("Introducing, for the very first time, a one-stop solution for all your privacy related issues! Now dare to show your phone to your girlfriend and parents, trust me, they won\u2019t be able to trace out the " 
										  	+ "security your phone is having." +
							    			"<a href='https://play.google.com/store/apps/details?id=com.mellelix.applocker'>Go To Stealth App Locker</a>"));

					// The chooser lets the user pick the sending app each time.
					startActivity(Intent.createChooser(email, "Share Via:"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

}
