package com.mellelix.applocker.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.utils.CallHelper;

/**
 * Keeps a CallHelper started while this service runs, so calls close and restore the lock window.
 */
public class CallDetectService extends Service {

    private CallHelper callHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");

        callHelper = new CallHelper(this);
        callHelper.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callHelper.stop();
    }
}
