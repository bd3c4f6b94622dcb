/*
 * Polls the foreground task in a background thread and starts BlockActivity when a locked package,
 * or one of three of this app's own screens, comes to the front outside a root login. A start
 * command sets this instance as the static listener, loads the locked-package map, registers for
 * preference changes and starts the tracker thread. The volatile flag isGuestlogin keeps the
 * polling loop running. A root login or onDestroy clears the flag. Preference changes reload the
 * map and clear the flag or start tracking again.
 */
package com.mellelix.applocker.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.BlockActivity;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.Prefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.utils.ActivityStartingListener;

import java.util.HashMap;
import java.util.List;

public class CurrentTaskDetectorService extends Service implements ActivityStartingListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public HashMap<String, String> class_name_pkg_name = new HashMap<String, String>();
    public static ActivityStartingListener mListener;
    private SharedPreferences prefs;
    private Thread mThread;
    /**
     * Volatile, so the tracker loop sees writes made by the main thread.
     */
    private volatile boolean isGuestlogin;

    private void startTracking() {

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // The loop ends only when the flag is cleared.
        while (isGuestlogin) {
            // At most one task is asked for, the most recent, so element 0 is the one in front.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

            Log.d("topActivity", "CURRENT Activity ::" + runningTasks.get(0).topActivity.getClassName());
            ComponentName componentInfo = runningTasks.get(0).topActivity;

            String pkgName = componentInfo.getPackageName();
            String className = runningTasks.get(0).topActivity.getClassName();
            if (mListener != null) {
                // The static listener may be a different instance than this one.
                mListener.onActivityStarting(pkgName, className);
            }
        }
        Log.e("Service Task", "out of while");

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startTrackerThread() {
        // Under a root login no tracker thread starts, nor while one is still running.
        if (!SecurityPrefs.isRootLogin(this) && (mThread == null || !mThread.isAlive())) {

            // Set before the thread starts so that its loop doesn't exit at once.
            isGuestlogin = true;

            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startTracking();
                }
            });

            mThread.setPriority(Thread.MIN_PRIORITY);
            mThread.setName("Tracker Thread");
            mThread.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");

        mListener = this;

        class_name_pkg_name = LockApp.loadFromPrefs(this);

        if (class_name_pkg_name == null) {
            class_name_pkg_name = new HashMap<String, String>();
        }

        prefs = Prefs.p(CurrentTaskDetectorService.this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        startTrackerThread();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the loop end after its current pass; the thread isn't joined.
        if (mThread != null && mThread.isAlive()) {
            isGuestlogin = false;
        }
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityStarting(String pkgName, String className) {

        if (!SecurityPrefs.isRootLogin(CurrentTaskDetectorService.this)) {

            // The app's own package is excluded here, so its screens fall through to the class
            // name checks below.
            if (class_name_pkg_name.containsValue(pkgName) && !pkgName.equalsIgnoreCase(getPackageName())) {
                Intent intent = new Intent(CurrentTaskDetectorService.this, BlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (className.equalsIgnoreCase("com.mellelix.applocker.activity.ManageSetting") ||
                    className.equalsIgnoreCase("com.mellelix.applocker.activity.ApplicationListActivity") ||
                    className.equalsIgnoreCase("com.mellelix.applocker.activity.SplashActivity")

                    ) {
                Intent intent = new Intent(CurrentTaskDetectorService.this, BlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equalsIgnoreCase(getResources().getString(R.string.app_locker_pkey_application_list))) {         ///change one than update one.
            class_name_pkg_name = AppLockerPrefs.getApplicationList(CurrentTaskDetectorService.this);
        }

        // A root login stops the loop at its next check.
        if (SecurityPrefs.isRootLogin(CurrentTaskDetectorService.this)) {                   ///if get root before stop tracking thread
            isGuestlogin = false;
        } else {
            // A new thread starts only when none is running; a running one keeps polling.
            startTrackerThread();
            // This also keeps an alive thread that was told to stop looping, if it hasn't yet left
            // the loop.
            isGuestlogin = true;
        }

    }
}
