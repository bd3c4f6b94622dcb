package com.mellelix.applocker.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.FROYO)
public class Utility {

	public static class Config {

		public static final boolean DEVELOPER_MODE = false;

	}

	/**
	 * The context is cast to Activity. An application or service context throws
	 * ClassCastException.
	 */
	public static int getDensityInDpi(Context mContext) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics.densityDpi;
	}

	public static int convertPxToDpi(Context mContext, int value) {
		// At 480 dpi the divisor is 3, so 300 becomes 100; at 120 dpi it is 0.75.
		return (int) (value / (getDensityInDpi(mContext) / 160f));
	}

	/**
	 * Removes data/tac/images on external storage when it is mounted, otherwise the internal cache
	 * directory. The directory itself is deleted too.
	 */
	public static boolean deleteCacheDirectory(Context context) {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "data/tac/images");

		} else {

			cacheDir = context.getCacheDir();
		}
		return deleteDir(cacheDir);
	}

	public static boolean deleteDir(File dir) {
		// Depth-first. It returns false at the first child that fails, leaving later children in
		// place.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	static final private String basePostUrl = "http://test.example/spyAppApi/webservice/";

	static final private String defaultKey = "YOUR_DEFAULT_KEY";

	/**
	 * @return Returns basePostUrl
	 */

	public static String getBaseposturl() {
		return basePostUrl;
	}

	/**
	 * Convert image in to base64 String
	 * 
	 * @param Image
	 * @return
	 */

	public static String getConvertImageToByte(Bitmap Image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 60. Base64.DEFAULT wraps lines every 76 characters.
		Image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);

	}

	/**
	 * Used for get current date
	 * 
	 * @return
	 */

	@SuppressLint("SimpleDateFormat")
	public static String getCTime() {
		Date date = new Date();
		// Two-digit day, then the short month name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
		return sdf.format(date);
	}

	/**
	 * @return Returns DefaultKey
	 */
	public static String getDefaultkey() {
		return defaultKey;
	}

	/**
	 * Returns true if wifi or mobile network is connected
	 * 
	 * @return
	 */
	public static boolean isInternetConnected(Activity mContext) {
		ConnectivityManager connec = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Mobile is checked only when Wi-Fi is not connected. A device without Wi-Fi or a mobile
		// radio has no info for that type.
		if (connec != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& connec
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connec
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState() == NetworkInfo.State.CONNECTED)) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Show Toast message in application
	 * 
	 * @param mContext
	 * @param message
	 *            String
	 */
	public static void showToast(Context mContext, String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Store data in to preference
	 * 
	 * @param mContext
	 * @param key
	 *            String
	 * @param data
	 *            String
	 */
	public static void saveDataLocally(Context mContext, String key, String data) {
		// All keys share the "SettingDetails" file. commit() writes synchronously and blocks the
		// caller.
		SharedPreferences SpyAppData = mContext.getSharedPreferences(
				"SettingDetails", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SpyAppData.edit();
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * Get stored data from preference
	 * 
	 * @param mContext
	 * @param key
	 *            -String
	 * @return data -String
	 */
	public static String getSaveDataLocally(Context mContext, String key) {

		SharedPreferences sharedpreferences = mContext.getSharedPreferences(
				"SettingDetails", Context.MODE_PRIVATE);
		// A missing key reads as "". Values are trimmed, so a blank value reads as empty.
		String preData = sharedpreferences.getString(key, "").trim();
		return preData;
	}

	/**
	 * Get Unique device key
	 * 
	 * @param mContext
	 * @return data -String
	 */
	public static String getDeviceKey(Context mContext) {
		String theDevId = "";
		// A stored "deviceid" takes precedence over the telephony device id.
		if (getSaveDataLocally(mContext, "deviceid").length() > 0) {
			theDevId = getSaveDataLocally(mContext, "deviceid");
		} else {
			TelephonyManager telManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			theDevId = telManager.getDeviceId();
		}
		return theDevId;
	}

	/**
	 * Get Stored Private key from Preference
	 * 
	 * @param mContext
	 * @return data -String
	 */
	public static String getPrivateKey(Context mContext) {
		String userKey = getSaveDataLocally(mContext, "userKey").trim();
		// An empty or blank key is returned as null, so callers test only for null.
		if (userKey.length() == 0) {
			userKey = null;
		}
		return userKey;
	}

	/**
	 * Image resize
	 * 
	 * @param mImage
	 * @param mNewWidth
	 * @param mNewHeight
	 * @return
	 */

	@SuppressWarnings("unused")
	public static Bitmap newResizeImage(Bitmap mImage, int mNewWidth,
			int mNewHeight) {

		System.gc();

		Bitmap mNewImg = null;

		int w1 = mImage.getWidth();
		int h1 = mImage.getHeight();

		// Width and height are scaled independently, so the aspect ratio is not kept. 400x200 to
		// 100x100 gives 0.25 and 0.5.
		float scaleWidth = ((float) mNewWidth) / w1;
		float scaleHeight = ((float) mNewHeight) / h1;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		mNewImg = Bitmap.createBitmap(mImage, 0, 0, w1, h1, matrix, true);
		return mNewImg;

	}

	/**
	 * Whole days since the install date. Returns 0 if no date is stored or it cannot be parsed.
	 */
	public static int compareDate(Context mContext) {
		int numberOfDays = 0;

		// Must match the format AppLockerPrefs stores. A mismatch causes a ParseException and a
		// result of 0.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date storedDate = null;
		Calendar storedDateCal = Calendar.getInstance();
		String date = AppLockerPrefs.getApplicationInstallDate(mContext
				.getApplicationContext());
		if (date != null) {
			try {
				storedDate = df.parse(date);
				storedDateCal.setTime(storedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Stored Date : " + storedDate);

		Calendar currentDateCal = Calendar.getInstance();
		System.out.println("Current Date Calender : "
				+ currentDateCal.toString());

		if (storedDate != null) {
			// The stored date parses to local midnight, so the result is 0 on the install day and
			// 1 from the next midnight. 86,400,000 ms per day fits in an int.
			numberOfDays = (int) ((currentDateCal.getTimeInMillis() - storedDateCal
					.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			System.out.println("Number Of Days : " + numberOfDays);
		}
		return numberOfDays;
	}

	/**
	 * Same count as compareDate, measured from the lock date.
	 */
	public static int compareLockDate(Context mContext) {
		int numberOfDays = 0;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date storedDate = null;
		Calendar storedDateCal = Calendar.getInstance();
		String date = AppLockerPrefs.getApplicationLockDate(mContext
				.getApplicationContext());
		if (date != null) {
			try {
				storedDate = df.parse(date);
				storedDateCal.setTime(storedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		Calendar currentDateCal = Calendar.getInstance();

		if (storedDate != null) {
			numberOfDays = (int) ((currentDateCal.getTimeInMillis() - storedDateCal
					.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			System.out.println("Number Of Days : " + numberOfDays);
		}
		return numberOfDays;
	}

	/**
	 * formate is a SimpleDateFormat pattern. An invalid one throws IllegalArgumentException.
	 */
	public static String changeDateFormate(Date date, String formate) {
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
		return sdf.format(date);
	}
}
