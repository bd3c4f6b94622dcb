/*
 * Starts or stops the lock screen, call detection and current task detector services together,
 * based on the action of each intent, which IntentService handles on a worker thread.
 */
package com.mellelix.applocker.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

public class EnableAppServices extends IntentService {
	/**
	 * The actions are built from the class name, which keeps them distinct from other apps'
	 * actions.
	 */
	private static final String CLASSNAME = EnableAppServices.class.getName();
	public static final String ACTION_START_SERVICES = CLASSNAME + ".start_service";
	public static final String ACTION_STOP_SERVICES = CLASSNAME + ".stop_service";

	public EnableAppServices() {
		super(EnableAppServices.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A null or empty action does nothing; action matching ignores case, and unknown actions
		// are ignored.
		if(!TextUtils.isEmpty(intent.getAction())) {
			if(intent.getAction().equalsIgnoreCase(ACTION_START_SERVICES)) {

				startService(new Intent(this, LockScreenService.class));
				startService(new Intent(this, CallDetectService.class));
				startService(new Intent(this, CurrentTaskDetectorService.class));

			} else if(intent.getAction().equalsIgnoreCase(ACTION_STOP_SERVICES)) {

				stopService(new Intent(this, LockScreenService.class));
				stopService(new Intent(this, CallDetectService.class));
				stopService(new Intent(this, CurrentTaskDetectorService.class));
			}
		}
	}

}
