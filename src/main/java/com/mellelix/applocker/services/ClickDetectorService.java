/*
 * Watches the system log for activity launches and shows a block screen when a locked package
 * starts. Each start command replaces the monitor thread, sets this instance as the shared static
 * listener, loads the map of locked packages and listens for preference changes. The thread clears
 * the log and then reads ActivityManager entries line by line. A launch of the home category
 * brings up HideStatusBarActivity while a pattern window is showing. Other lines are searched for
 * "cmp=" components, which go to onActivityStarting; that method starts BlockActivity unless a
 * root login is active.
 */
package com.mellelix.applocker.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.BlockActivity;
import com.mellelix.applocker.activity.HideStatusBarActivity;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.LockPatternWindow;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.Prefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.utils.ActivityStartingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickDetectorService extends Service implements ActivityStartingListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so a later start command can interrupt the thread that an earlier one started.
     */
    private static Thread mThread;
    private SharedPreferences prefs;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Only the values, which are package names, are read here, by onActivityStarting.
     */
    public HashMap<String, String> class_name_pkg_name = new HashMap<String, String>();

    /**
     * The monitor thread reports launches to whichever instance set this field last.
     */
    public static ActivityStartingListener mListener;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Every start command starts a new monitor thread and ends the one it replaces.
        if (mThread != null) mThread.interrupt();
        mThread = new MonitorLogThread();
        mThread.start();
        mListener = this;

        // loadFromPrefs may yield null; an empty map then keeps containsValue from failing.
        class_name_pkg_name = LockApp.loadFromPrefs(this);

        if (class_name_pkg_name == null) {
            class_name_pkg_name = new HashMap<String, String>();
        }

        prefs = Prefs.p(ClickDetectorService.this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThread != null) mThread.interrupt();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityStarting(final String pkgName, final String className) {

        // Under a root login no launch is blocked.
        if (!SecurityPrefs.isRootLogin(ClickDetectorService.this)){
            // A package counts as locked if any entry maps to it, whatever its key.
            if (class_name_pkg_name.containsValue(pkgName)) {
                Intent intent = new Intent(ClickDetectorService.this, BlockActivity.class);
                // NEW_TASK is required to start an activity from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    // Matches the component ("cmp=package/activity") of an activity start in the log
    private static final Pattern ActivityNamePattern = Pattern.compile(
            "cmp=((\\w+(\\.\\w+)*\\.\\w+)/(\\.?\\w+(\\.\\w+)*))", Pattern.CASE_INSENSITIVE);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only a change to the application list key reloads the map; other keys are ignored.
        if (key.equalsIgnoreCase(getResources().getString(R.string.app_locker_pkey_application_list))){         ///change one than update one.

            class_name_pkg_name = AppLockerPrefs.getApplicationList(ClickDetectorService.this);

        }
    }


    private class MonitorLogThread extends Thread {

        BufferedReader br;
        /**
         * Volatile because interrupt() reads it from the thread that calls it, not the monitor
         * thread.
         */
        volatile Process logcat;

        // Ending the logcat process ends the read that the thread waits in.
        @Override
        public void interrupt() {
            super.interrupt();
            if (logcat != null) logcat.destroy();
        }

        @Override
        public void run() {

            try {
                // Clearing the buffer first keeps older entries from being reported as fresh
                // launches.
                Runtime.getRuntime().exec("logcat -c");
                // Only ActivityManager entries at Info level or above are read; every other tag is
                // silenced.
                logcat = Runtime.getRuntime().exec("logcat ActivityManager:I *:S");
                br = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                while (true) {
                    // Read the next entry of the log.
                    String s = br.readLine();

                    // End of the log stream? Finish here.
                    if (s == null) {
                        // The stream ends once the process is destroyed, for example by
                        // interrupt().
                        return;
                    }

                    Log.e("Detector", s);
                    // No thread to monitor the log anymore? Finish here.
                    if (isInterrupted())
                        return;

                    // Home launches are handled here, and continue skips the component search, so
                    // the launcher never reaches the listener.
                    if (s.contains("cat=[android.intent.category.HOME]")) {

                        Log.e("Detector", "home launched");

                        // The status bar is hidden only while the lock pattern or forgot pattern
                        // window is showing.
                        if (LockPatternWindow.isLockPatternShowing()||ForgotPatternWindow.isForgetPatternWindowShowing()) {

                            Intent intent = new Intent(ClickDetectorService.this, HideStatusBarActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }

                        continue;
                    }

                    final Matcher matcher = ActivityNamePattern.matcher(s);


                    // One line can hold several components; each is reported.
                    while (matcher.find()) {
                        System.out.print("Start index: " + matcher.start());
                        System.out.print(" End index: " + matcher.end() + " ");
                        System.out.println(matcher.group());

                        System.out.println("Found activity launching: " + matcher.group(2) + "/" + matcher.group(4));
                        if (mListener != null) {
                            // For "cmp=com.example.app/.MainActivity", group 2 is
                            // "com.example.app" and group 4 is ".MainActivity"; the package needs
                            // at least one dot to match.
                            mListener.onActivityStarting(matcher.group(2), matcher.group(4));
                        }
                    }
                }
            } catch (IOException e) {
                // An I/O failure ends the thread; the finally block still stops logcat.
                e.printStackTrace();
            } finally {
                // The logcat process ends with the thread, however it ends.
                if (logcat != null) logcat.destroy();
            }

        }

    }

}
