/*
 * Lists every installed package, fetched with its permissions, in a CheckListAdapter, reusing the
 * app-list layout. The confirm button copies the adapter's current selection into the static
 * finalhashList, sets the static fromCheckList flag and starts Launcher. Back also opens Launcher.
 * The launcher-activity query only logs activity names and a count next to the package count.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;

import java.util.List;

import mobi.intuitit.android.p.launcher.Launcher;

public class CheckListActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {
	ListView apkList;
	PackageManager m_packMan;

	/**
	 * These are static, so the selection and flag outlive this activity. They are set only in the
	 * confirm handler and never reset here.
	 */
	public static List<PackageInfo> finalhashList;
	public static boolean fromCheckList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");

		setContentView(R.layout.activity_app_list);
		apkList = (ListView) findViewById(R.id.app_list);

		Button hide = (Button) findViewById(R.id.alp_button_confirm);
		hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast relies on the CheckListAdapter set at the end of onCreate.
				finalhashList = ((CheckListAdapter) apkList.getAdapter())
						.list();
				Log.e("AAAAAA", "lsitSize=" + finalhashList.size());
				fromCheckList = true;
				Intent i = new Intent(CheckListActivity.this, Launcher.class);
				startActivity(i);

			}

		});
		// This query's result is used only for logging.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> activityAppsList = getPackageManager()
				.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo resolveInfo : activityAppsList) {
			Log.i("Tag", resolveInfo.activityInfo.name+"");
		}
		m_packMan = getPackageManager();
		// Every installed package is listed, including ones with no launcher icon. GET_PERMISSIONS
		// also fills in each package's requested permissions.
		List<PackageInfo> packList = m_packMan
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		Log.i("Tag", "activitysize= "+activityAppsList.size()+" pkgsize= "+packList.size());

		apkList.setAdapter(new CheckListAdapter(this, packList, m_packMan));
		apkList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and Launcher is then started in its place.
		super.onBackPressed();
		Intent i = new Intent(CheckListActivity.this, Launcher.class);
		startActivity(i);

	}

}
