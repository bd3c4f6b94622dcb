package com.mellelix.applocker;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.soldelia.httpconnect.ConnectToServer;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.Prefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.receiver.DeviceAdmin;
import com.mellelix.applocker.services.EnableAppServices;
import com.mellelix.applocker.utils.Utility;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LockApp extends Application implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public final static String PREFS_NAME = "com.mellelix.StealthAppLocker";
	public static final String CLOSE_ACTIVITY_EVENT = "event.close.activity";
	/**
	 * The package manager of this application
	 */
	private static PackageManager packageManager;

	/**
	 * The device policy manager instance.
	 */
	private static DevicePolicyManager devicePolicyManager;

	/**
	 * The device admin component name.
	 */
	private static ComponentName demoDeviceAdmin;
	/** layout inflater for this application ' */
	private static LayoutInflater inflater;

	/** view to infalte in case of pattern lock */
	private static View view;

	/** window manager required for the pattern lock overlay */
	private static WindowManager wm;

	/** layout params for showing pattern lock view */
	private static LayoutParams params;

	@Override
	public void onCreate() {
		super.onCreate();
		setTheme(R.style.Alp_Theme_Dark);
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;

		params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		packageManager = this.getPackageManager();
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		demoDeviceAdmin = new ComponentName(this, DeviceAdmin.class);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = LayoutInflater.from(this).inflate(
				R.layout.alp_lock_pattern_activity, null);
		/** lets check if pattern lock is enabled.. if so start services */
		SharedPreferences prefs = Prefs.p(this);
		enableAppServices(SecurityPrefs.isAppLockerEnabled(this));
		prefs.registerOnSharedPreferenceChangeListener(this);
		if (!AppLockerPrefs.isPaidApplication(this))
			saveData();
	}

	/**
	 * Returns the package manager required for various transactions between
	 * different applications.
	 * 
	 * 
	 * @return the package manager required for various transactions between
	 *         different applications.
	 */
	public static PackageManager getPkgManager() {
		return packageManager;
	}

	/**
	 * This method returns the inflated pattern lock layout
	 * 
	 * @return pattern lock layout
	 */
	public static View getView() {
		return view;
	}

	/**
	 * This method returns the apps window manager
	 * 
	 * @return window manager
	 */
	public static WindowManager getWindowManager() {
		return wm;
	}

	/**
	 * This method returns the apps window layout params
	 * 
	 * @return window manager layout params
	 */
	public static LayoutParams getWindowParams() {
		return params;
	}

	/**
	 * To get layout inflater object
	 * 
	 * @return Layout inflater object
	 */
	public static LayoutInflater getLayoutInflater() {
		return inflater;
	}

	/**
	 * Loads the list of locked applications from the application preferences
	 * 
	 * @param mContext
	 *            mContext of the application
	 * @return list of blocked applications details
	 */
	public static HashMap<String, String> loadFromPrefs(Context mContext) {
		return AppLockerPrefs.getApplicationList(mContext);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equalsIgnoreCase(this.getResources().getString(
				R.string.app_locker_pkey_mellelix_app_locker_enabled))) {
			Log.e("Lock App", new StringBuilder().append(key)
					.append(" changed").toString());

			if (sharedPreferences.getBoolean(
					key,
					this.getResources().getBoolean(
							R.bool.alp_pkey_mellelix_app_locker_enabled_default))) {
				Log.e("Lock App", "Going to start services");
				enableAppServices(true);
			} else {
				enableAppServices(false);
			}
		}
	}

	private void enableAppServices(boolean isAppEnabled) {

		if (isAppEnabled) {
			/**
			 * We start the EnableAppServices service to start services
			 */
			Intent enableServices = new Intent(this, EnableAppServices.class);

			enableServices.setAction(EnableAppServices.ACTION_START_SERVICES);

			this.startService(enableServices);
		} else {
			/**
			 * We start the EnableAppServices service to stop services
			 */
			Intent disableServices = new Intent(this, EnableAppServices.class);

			disableServices.setAction(EnableAppServices.ACTION_STOP_SERVICES);

			this.startService(disableServices);

		}
	}

	/**
	 * This method will check the net connection availability and will return
	 * the status.
	 * 
	 * @param mContext
	 * @return boolean
	 */
	public static boolean isInternetConnected(Context mContext) {
		ConnectivityManager connec = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without Wi-Fi or a mobile radio has no info for that type.
		return connec != null
				&& (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Is device admin is made.
	 * 
	 * @param context
	 *            the context to use
	 * @return true, if device admin is active. else false.
	 */
	public static boolean isDeviceAdmin(Context context) {
		return devicePolicyManager.isAdminActive(demoDeviceAdmin);
	}

	/**
	 * Gets the device admin instance.
	 * 
	 * @return Instance of the device policy manager class.
	 */
	public static DevicePolicyManager getDeviceAdminInstance() {
		return devicePolicyManager;
	}

	/**
	 * Gets the device admin component name.
	 * 
	 * @return Instance of the component name.
	 */
	public static ComponentName getDeviceAdminComponentName() {
		return demoDeviceAdmin;
	}

	public static void dismissKeyGuard(Context context) {
		KeyguardManager keyguardManager = ((KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE));
		KeyguardManager.KeyguardLock lock = keyguardManager
				.newKeyguardLock("IN");

		lock.disableKeyguard();

	}

	void saveData() {
		Log.d("Asyn", "called");
		try {
			final String theDevId = Utility.getDeviceKey(LockApp.this);
			final String url = Utility.getBaseposturl();
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("AppName", getPackageName());
			mJSONObject.put("DeviceId", theDevId);

			ConnectToServer connect = new ConnectToServer();
			connect.extConnectToServera(new ConnectToServer.Callback() {
				@Override
				public void callFinished(String result) {
					JSONObject mUpgradeDetaislResponse = null;
					try {
						mUpgradeDetaislResponse = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mUpgradeDetaislResponse != null) {
						try {
							JSONObject mResponseObject = mUpgradeDetaislResponse
									.getJSONObject("ResponseUpgradeDetails");
							if (mResponseObject.getString("Status") != null) {
								if (mResponseObject.getString("Status")
										.equalsIgnoreCase("ok")
										&& mResponseObject.getString(
												"AppName")
												.equalsIgnoreCase("com.mellelix.applocker")) {
									Log.d("ResponseUpgradeDetails status",
											"true");
									AppLockerPrefs.setPaidApplication(
											getApplicationContext(), true);
								} else {
									Log.d("ResponseUpgradeDetails status",
											"false");
									AppLockerPrefs.setPaidApplication(
											getApplicationContext(), false);
									String dateString = Utility
											.changeDateFormate(new Date(),
													"yyyy-MM-dd");
									JSONObject mH = new JSONObject();
									JSONObject mJSONObject = new JSONObject();
									mJSONObject.put("DateTimeStamp",
											dateString);
									mJSONObject.put("AppName",
											getApplicationContext()
													.getPackageName());
									mJSONObject.put("DeviceId",
											theDevId);

									ConnectToServer connect = new ConnectToServer();
									mH.put("TrailPeriodSubmitDetails",
											mJSONObject);
									connect.extConnectToServera(
											new ConnectToServer.Callback() {
												@Override
												public void callFinished(
														String result) {
													httpResult(result);
												}
											}, url, mH, "POST");
									connect.execute(mJSONObject);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, url, new JSONObject().put("RequestUpgradeDetails",
					mJSONObject), "POST");
			connect.execute(mJSONObject);
		} catch (Exception e) {

		}
	}

	protected void httpResult(String result) {
		JSONObject mUpgradeDetaislResponse = null;
		try {
			mUpgradeDetaislResponse = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mUpgradeDetaislResponse != null) {
			try {
				JSONObject mResponseObject = mUpgradeDetaislResponse
						.getJSONObject("ResponseTrailPeriodDetails");
				System.out.println("ResponseTrailPeriodDetails : "
						+ mResponseObject.toString());
				if (mResponseObject.getString("Status") != null) {
					if (mResponseObject.getString("Status")
							.equalsIgnoreCase("ok")
							&& mResponseObject.getString("AppName")
									.equalsIgnoreCase("com.mellelix.applocker")) {
						if (mResponseObject
								.has("DateTimeStamp")) {
							String installDate = mResponseObject
									.optString("DateTimeStamp");
							AppLockerPrefs.setApplicationInstallDate(
									getApplicationContext(), installDate);
							if (mResponseObject.getString(
									"TrailPeriodStatus")
									.equalsIgnoreCase("running"))
								AppLockerPrefs.setTrial(
										getApplicationContext(), true);
							else
								AppLockerPrefs.setTrial(
										getApplicationContext(), false);

						}
					} else {
						AppLockerPrefs.setTrial(getApplicationContext(), false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
