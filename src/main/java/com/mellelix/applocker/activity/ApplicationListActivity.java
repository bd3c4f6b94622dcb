/*
 * Shows the device's launchable apps for lock selection, with a master on/off switch for the
 * locker and a live search by app name. onCreate loads the saved map of activity class to package,
 * wires the views and starts LoadApplicationTask. That task queries launcher activities off the UI
 * thread and then builds the bean list, saves the map through AppLockerPrefs and installs the
 * ApplicationAdapter. The search text watcher refills the adapter from bean, and searchList tracks
 * what is currently shown. A local "event.close.activity" broadcast finishes the screen, and
 * refreshAdapter resets the saved map to this app's splash entry before finishing.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.adapter.ApplicationAdapter;
import com.mellelix.applocker.adapter.ApplicationAdapterBean;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.ui.slider.MenuActivity;
import com.mellelix.applocker.ui.slider.SliderPrefs;
import com.mellelix.applocker.utils.IRefreshList;
import com.korovyansk.android.slideout.SlideoutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ApplicationListActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, IRefreshList {

    /**
     * Request code sent with the device-admin activation prompt opened from onCheckedChanged.
     */
    static final int ACTIVATION_REQUEST = 47; // identifies my own request id
    private ToggleButton appEnabled;
    ListView appList;     // The list of apps
    PackageManager packageManager; // The pm API
    private RelativeLayout manageApplication;
    private ToggleButton openSearchBtn;
    private TextView manageAppTitle;
    private LinearLayout progressLayout;
    private RelativeLayout searchLayout;
    private ImageButton searchTextClear;
    private TextView searchTextView;
    private ApplicationAdapter adapter;
    /**
     * Every launchable app of other packages, filled once in onPostExecute in sorted order; the
     * search filter reads it and never changes it.
     */
    List<ApplicationAdapterBean> bean = new ArrayList<ApplicationAdapterBean>();
    /**
     * What the adapter currently shows: bean itself for an empty query, or a freshly built
     * filtered list.
     */
    List<ApplicationAdapterBean> searchList = new ArrayList<ApplicationAdapterBean>();

    /**
     * Maps activity class name to package name. An app counts as selected when its package appears
     * among the values, not the keys.
     */
    private HashMap<String, String> class_name_pkg_name;


    /**
     * Any broadcast matching the filter registered in onResume closes this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            Log.e("ApplicationListActivity receiver", "Got Close Event");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadFromPrefs can give null, for example before anything is saved, so an empty map is
        // used to keep later put and containsValue calls working.
        class_name_pkg_name=LockApp.loadFromPrefs(this);
        if(class_name_pkg_name==null){
            class_name_pkg_name = new HashMap<String, String>();
        }
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");

        setContentView(R.layout.activity_app_list);
        // The pay-click flag is forced to true whenever this list opens; BillingDialogActivity
        // sets it back to false while its dialog is shown.
        if (!SecurityPrefs.isPayClick(getApplicationContext())) {
            SecurityPrefs.setPayClick(getApplicationContext(), true);
        }
        appList = (ListView) findViewById(R.id.app_list);
        manageApplication = (RelativeLayout) findViewById(R.id.manage_settings);
        appEnabled = (ToggleButton) findViewById(R.id.mAppEnableButton);
        openSearchBtn = (ToggleButton) findViewById(R.id.imageview_btn_search);
        manageAppTitle = (TextView) findViewById(R.id.header_manage_app_text);
        progressLayout = (LinearLayout) findViewById(R.id.appLoadingLayout);
        searchLayout = (RelativeLayout) findViewById(R.id.toggle_search_layout);
        searchTextView = (TextView) findViewById(R.id.toggle_edit_text_searchbox);
        searchTextClear = (ImageButton) findViewById(R.id.toggle_imgbtn_clear_search_btn);

        // A true CONFIG_DONE extra switches the locker on before the toggle below reads the stored
        // state.
        if (getIntent().getBooleanExtra("CONFIG_DONE", false)) {
            SecurityPrefs.setAppLockerEnabled(this, true);
        }

        // The listener is attached before setChecked, so if the stored value differs from the
        // button's initial state, onCheckedChanged runs and writes the value back, possibly
        // opening the device-admin prompt.
        appEnabled.setOnCheckedChangeListener(this);
        appEnabled.setChecked(SecurityPrefs.isAppLockerEnabled(this));

        packageManager = getPackageManager();

        findViewById(R.id.sliding_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The slide-out keeps 45% of the screen width as padding; a 1080 px wide screen
                // gives (int) 486.0 = 486.
                int padding = (int) (screenWidth * .45);
                SlideoutActivity.prepare(ApplicationListActivity.this, R.id.inner_content, padding);
                startActivity(new Intent(ApplicationListActivity.this, MenuActivity.class));
                overridePendingTransition(0, 0);
                SliderPrefs.saveToLocal(ApplicationListActivity.this, 0);
            }
        });
        manageApplication.setOnClickListener(this);
        searchTextView.addTextChangedListener(this);
        searchTextClear.setOnClickListener(this);
        openSearchBtn.setOnCheckedChangeListener(this);
        // Any change in scroll state, such as the start of a fling, hides the keyboard.
        appList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideSoftKey();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The adapter stays null until this task's onPostExecute runs, which is why onTextChanged
        // checks for null.
        new LoadApplicationTask().execute();

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("event.close.activity"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e("Application setting", "onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manage_settings:
                startActivity(new Intent(this, ManageSetting.class));
                break;
            case R.id.toggle_imgbtn_clear_search_btn:
                searchTextView.setText("");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.mAppEnableButton:
                if (isChecked) {
                    // The admin prompt opens only when switching on while not yet a device admin.
                    // The toggle value is saved right away, whatever the user later answers on
                    // that prompt.
                    if (!LockApp.isDeviceAdmin(this)) {
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, LockApp.getDeviceAdminComponentName());
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "This Will Make Your Phone More Secure");
                        startActivityForResult(intent, ACTIVATION_REQUEST);
                    }
                }
                Log.e("App List","togglebtn " +  String.valueOf(isChecked) );
                SecurityPrefs.setAppLockerEnabled(this,isChecked);
                break;
            case R.id.imageview_btn_search:
                if (!isChecked)
                    hideSoftKey();
                // On phones the header title hides while the search box is open, because both
                // cannot show together; tablets keep both visible.
                searchLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                if (!isDeviceTablet())
                    manageAppTitle.setVisibility(!isChecked ? View.VISIBLE : View.INVISIBLE);
                // Clearing the text when search closes fires onTextChanged, which puts the full
                // list back.
                if (!isChecked)
                    searchTextView.setText("");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Filters bean by a case-insensitive substring match of each app label against the trimmed
     * query, keeping bean's sorted order. For the query " cam ", "cam" matches both "Camera" and
     * "Webcam Viewer". A query that trims to empty restores bean as a whole.
     */
    @Override
    public void onTextChanged(CharSequence data, int start, int before, int count) {
        ArrayList<ApplicationAdapterBean> filteredApps = new ArrayList<ApplicationAdapterBean>();
        if (adapter != null) {
            String searchString = searchTextView.getText().toString().trim();
            Log.e("Tag", "Text Changed" + searchString);
            if (searchString.length() > 0) {
                for (ApplicationAdapterBean app : bean) {
                    // Prefixing with "" turns the label CharSequence into a String.
                    String label = "" + app.getResolveInfo().activityInfo.loadLabel(packageManager);

                    // Lowercasing both sides with Locale.US keeps the match independent of
                    // device-locale casing rules, such as the Turkish dotted I.
                    if (label.toLowerCase(Locale.US).contains(searchString.toLowerCase(Locale.US))) {
                        Log.e("name added", label);
                        // This keeps each bean at most once in the filtered list.
                        if (!filteredApps.contains(app)) {
                            filteredApps.add(app);
                        }
                    }
                }
                adapter.clear();
                adapter.add(filteredApps);
                searchList = filteredApps;
            } else {
                filteredApps.clear();
                adapter.clear();
                adapter.add(bean);
                searchList = bean;
            }
        }
    }

    private void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
    }

    /**
     * Estimates the screen diagonal in inches from pixel size and physical dpi, and returns true
     * at 7 inches or more. For example, 1200x1920 px at 213 dpi gives 5.63 and 9.01 inches, so the
     * diagonal is about 10.6 and the result is true. A 1080x1920 px screen at 440 dpi gives about
     * 5.0 inches, so the result is false.
     */
    public boolean isDeviceTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float xDpi = dm.xdpi;
        float yDpi = dm.ydpi;
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float widthInches = widthPixels / xDpi;
        float heightInches = heightPixels / yDpi;
        double diagonalInches = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
        return (diagonalInches >= 7 || diagonalInches >= 10);
    }

    @Override
    public void refreshAdapter(HashMap<String,String> data_set) {
        // Reset the locked list to only this app's own launcher activity
        class_name_pkg_name.clear();
        class_name_pkg_name.put("com.mellelix.applocker.activity.SplashActivity","com.mellelix.applocker");
        // The reset map is saved through AppLockerPrefs before the screen closes.
        AppLockerPrefs.saveApplicationList(getApplicationContext(), class_name_pkg_name);
        finish();
    }

    /**
     * onPreExecute shows the loading layout on the UI thread, doInBackground runs the package
     * query, and onPostExecute builds the list back on the UI thread. The Integer result is always
     * null and is not read.
     */
    private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {
        List<ResolveInfo> launchables;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            final PackageManager pm = getPackageManager();

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            launchables = pm.queryIntentActivities(i, 0);
            // Sorting by display label here is what keeps bean, and every filtered list built from
            // it, in alphabetical order.
            Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            progressLayout.setVisibility(View.GONE);
            Log.e("Hasmap",class_name_pkg_name.toString());
            // This app's own launcher activities are always locked and not listed
            for (ResolveInfo r : launchables) {
                if (r.activityInfo.packageName.equalsIgnoreCase(getPackageName())) {
                    class_name_pkg_name.put(r.activityInfo.name,r.activityInfo.packageName);
                }else{
                    ApplicationAdapterBean be = new ApplicationAdapterBean();
                    // Preselection goes by package, so if any activity of a package is in the map,
                    // every launcher entry of that package shows as selected.
                    be.setAppSelected(class_name_pkg_name.containsValue(r.activityInfo.packageName));
                    be.setResolveInfo(r);
                    bean.add(be);
                }
            }
            // Saving here persists this app's own activities added above, even if the user changes
            // nothing on screen.
            AppLockerPrefs.saveApplicationList(ApplicationListActivity.this, class_name_pkg_name);
            adapter = new ApplicationAdapter(ApplicationListActivity.this,packageManager,class_name_pkg_name);
            adapter.add(bean);
            appList.setAdapter(adapter);
            // Until a search runs, searchList is the same list object as bean.
            searchList = bean;
        }
    }
}
