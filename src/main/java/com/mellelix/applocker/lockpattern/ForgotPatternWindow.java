/*
 * Shows a four-digit PIN pad as an overlay through the app's WindowManager, so the user can unlock
 * with the root or guest PIN or ask for the PINs by email. All state is static. showLockWindow
 * loads the stored PINs, inflates the layout, wires the listeners through init and adds the view.
 * finish clears the flags and removes the view, so showLockWindow must run before anything else
 * touches the views. Digit buttons append to passwordText, and the text watcher calls unlock once
 * four characters are present. Status strings reach infoMessage through mHandler, including those
 * posted from MailUtility's worker thread.
 */
package com.mellelix.applocker.lockpattern;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.HideStatusBarActivity;
import com.mellelix.applocker.activity.ReEnterPatternScreen;
import com.mellelix.applocker.email.MailUtility;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ForgotPatternWindow {

	private static WindowManager wm;
	static Context context;
	private static View forgetPatternView = null;
	private static Button one, two, three, four, five, six, seven, eight, nine,
			zero, clear, email;
	private static ImageButton unlock;
	static TextView passwordText;
	private static int unlockCodeRoot;
	private static int unlockCodeGuest;
	private static boolean isForgetPatternWindowShowing = false;
	public static final int SET_INFO_TEXT = 100;
	private static TextView infoMessage;
    
	
	/**
	 * This handler is bound to the thread that loads the class, so messages sent from other
	 * threads are handled there. SET_INFO_TEXT messages that arrive after finish (flag false,
	 * infoMessage null) are dropped rather than touching a removed view.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SET_INFO_TEXT:
				
				if (!isForgetPatternWindowShowing || infoMessage == null) {
					return;
				}
				if (infoMessage.getVisibility() == View.INVISIBLE) {
					
					infoMessage.setVisibility(View.VISIBLE);
				}
				// msg.obj goes through String.valueOf, so a null payload would display as the text
				// "null".
				infoMessage.setText(String.valueOf(msg.obj));
				break;
			}
		}
	};

	public static Handler getForgotPatternHandler() {

		return mHandler;
	}

	/**
	 * Order matters here. The PINs are read before any input is possible, and init wires the
	 * listeners before addView makes the pad visible.
	 */
	public static void showLockWindow(Context ctx) {

		isForgetPatternWindowShowing = true;
		WindowManager.LayoutParams params = LockApp.getWindowParams();
		wm = LockApp.getWindowManager();
		context = ctx;
		forgetPatternView = LayoutInflater.from(context).inflate(
				R.layout.lockscreen, null);
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging("*:W");
		unlockCodeRoot = SecurityPrefs.getRootPin(context);

		// unlockCodeGuest is refreshed only when guest PINs are enabled; otherwise it keeps its
		// earlier value. unlock checks the same flag before comparing against it.
		if (SecurityPrefs.isGuestPinEnabled(context)) {
			unlockCodeGuest = SecurityPrefs.getGuestPin(context);
		}
		init();
		wm.addView(forgetPatternView, params);
	}

	private static void init() {
		one = (Button) forgetPatternView.findViewById(R.id.one);
		two = (Button) forgetPatternView.findViewById(R.id.two);
		three = (Button) forgetPatternView.findViewById(R.id.three);

		four = (Button) forgetPatternView.findViewById(R.id.four);
		five = (Button) forgetPatternView.findViewById(R.id.five);
		six = (Button) forgetPatternView.findViewById(R.id.six);

		seven = (Button) forgetPatternView.findViewById(R.id.seven);
		eight = (Button) forgetPatternView.findViewById(R.id.eight);
		nine = (Button) forgetPatternView.findViewById(R.id.nine);

		zero = (Button) forgetPatternView.findViewById(R.id.zero);
		email = (Button) forgetPatternView.findViewById(R.id.email);
		clear = (Button) forgetPatternView.findViewById(R.id.clear);
		unlock = (ImageButton) forgetPatternView.findViewById(R.id.unlock);
		passwordText = (TextView) forgetPatternView
				.findViewById(R.id.passwdText);
		infoMessage = (TextView) forgetPatternView.findViewById(R.id.info_message);
		// The message stays hidden until mHandler or a wrong PIN in unlock makes it visible.
		infoMessage.setVisibility(View.INVISIBLE);
		passwordText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Typing hides a shown message, except while isPassordRequired is set after the
				// email button tried to enable connectivity. That keeps the connectivity status on
				// screen.
				if (infoMessage.getVisibility() == View.VISIBLE && !isPassordRequired ){
					
									
					infoMessage.setVisibility(View.INVISIBLE);
				}
				
				// This fires only at exactly four characters. The buttons cap the length at four,
				// so each full entry calls unlock once. Backspacing from four to three, or
				// clearing, does not trigger it.
				if (s.length() == 4) {
					unlock();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		one.setOnClickListener(btnListener);
		two.setOnClickListener(btnListener);
		three.setOnClickListener(btnListener);
		four.setOnClickListener(btnListener);
		five.setOnClickListener(btnListener);
		six.setOnClickListener(btnListener);
		seven.setOnClickListener(btnListener);
		eight.setOnClickListener(btnListener);
		nine.setOnClickListener(btnListener);
		zero.setOnClickListener(btnListener);
		clear.setOnClickListener(btnListener);
		email.setOnClickListener(btnListener);
		unlock.setOnClickListener(btnListener);
		
		
	}

	/**
	 * Set when the email button found no connection and tried to switch on Wi-Fi and mobile data;
	 * finish resets it.
	 */
	public static boolean isPassordRequired = false;
	private static View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every digit case follows one rule: append only while fewer than four characters are
			// present. For example, with "123" showing, pressing 7 gives "1237" and triggers
			// unlock, and a fifth press is ignored.
			switch (v.getId()) {

			case R.id.seven:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(7));
				}

				break;
			case R.id.eight:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(8));
				}
				break;
			case R.id.nine:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(9));
				}
				break;
			case R.id.four:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(4));
				}
				break;
			case R.id.five:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(5));
				}
				break;
			case R.id.six:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(6));
				}
				break;
			case R.id.one:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(1));
				}
				break;
			case R.id.two:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(2));
				}
				break;
			case R.id.three:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(3));
				}
				break;
			case R.id.clear:
				passwordText.setText("");
				break;
			case R.id.zero:
				if (passwordText.length() < 4) {
					passwordText.append(String.valueOf(0));
				}
				break;

			case R.id.unlock:
				// Acts as backspace: removes the last entered digit
				if (passwordText.length() >= 1) {
					// Example: "123" becomes "12". An empty field is left as is.
					passwordText.setText(passwordText.getText().subSequence(0,
							passwordText.length() - 1));
				}

				break;
			case R.id.email:
				
				
				// Posted first, so the user sees progress before the send or the connectivity
				// switch begins.
				getForgotPatternHandler().obtainMessage(SET_INFO_TEXT, ("Sending Email..")).sendToTarget();
				// With a connection, the mail goes out on MailUtility's thread, and its result
				// replaces this status. Without one, this tap sends nothing and only tries to turn
				// on Wi-Fi and mobile data, so the user has to press again once online.
				if(LockApp.isInternetConnected(context))	{
					MailUtility.sendMail(context, new String[] { "" }, "", "", "", MailUtility
							.getMailInstance(
									context.getString(R.string.app_locker_mail_username),context.getResources().getString(
											R.string.app_locker_mail_password)));
					
					Log.e("uname",context.getString(R.string.app_locker_mail_username));
					  
					
				}else{
					
					// The 500 ms delay lets "Sending Email.." show briefly before this text
					// replaces it.
					getForgotPatternHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							getForgotPatternHandler().obtainMessage(SET_INFO_TEXT, ("Switching on wi-fi...")).sendToTarget();
							
						}
					}, 500);
					
					
					isPassordRequired = true;
				    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				    
				    wifiManager.setWifiEnabled(true);
				    
				    try {
						// Errors thrown by the mobile-data switch are only printed, so the Wi-Fi
						// request above still stands.
						turnData(true);
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
				}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Toggles mobile data through non-public platform methods found by reflection. On API level 8
	 * it uses the telephony interface's enableDataConnectivity or disableDataConnectivity.
	 * Otherwise it uses the connectivity service's setMobileDataEnabled(boolean). The first branch
	 * logs and swallows its errors, while the second throws them to the caller.
	 */
	static void turnData(boolean ON)  throws Exception{
	    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO){
	        Log.i("version:","Found Froyo");
	        try {
	            
	            TelephonyManager telephonyService = (TelephonyManager) context.getApplicationContext()
	                    .getSystemService(Context.TELEPHONY_SERVICE);
	            // Looking up the runtime class name gives the concrete implementation class, so
	            // getDeclaredMethod can reach its non-public members.
	            Class<?> c = Class.forName(telephonyService.getClass().getName());
	            Method m = c.getDeclaredMethod("getITelephony");
	            m.setAccessible(true);
	            Object telephonyInterface = m.invoke(telephonyService);

	            c = Class.forName(telephonyInterface.getClass().getName());
	            Method dataConnSwitchmethod;
	            if(ON){
	             dataConnSwitchmethod = c.getDeclaredMethod("enableDataConnectivity");}
	            else{
	                dataConnSwitchmethod = c.getDeclaredMethod("disableDataConnectivity");
	            }
	            dataConnSwitchmethod.setAccessible(true);
	            dataConnSwitchmethod.invoke(telephonyInterface);

	        } 
	        catch (Exception e) {
	            Log.e("Error:", e.toString());
	        }
	    }
	    else{

	        Log.i("version:","Found Gingerbread+");
	        ConnectivityManager conman = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        Class<?> conmanClass = Class.forName(conman.getClass().getName());
	        // mService is read from ConnectivityManager's private field. The class of the object
	        // it holds supplies setMobileDataEnabled, and setAccessible is needed because both the
	        // field and the method are non-public.
	        Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
	        iConnectivityManagerField.setAccessible(true);
	        Object iConnectivityManager = iConnectivityManagerField.get(conman);
	        Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
	        Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	        setMobileDataEnabledMethod.setAccessible(true);

	        // ON is autoboxed for invoke and matches the Boolean.TYPE parameter looked up above.
	        setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);
	    }
	}

/**
 * Root is checked before guest, so if both PINs are equal the root login wins. The text holds only
 * the four button digits, so parseInt succeeds. Leading zeros drop, so "0042" parses to 42 and
 * matches a stored 42.
 */
private static void unlock() {
		if (Integer.parseInt(passwordText.getText().toString()) == unlockCodeRoot) {
			// The root flag is stored before showReEnterPatternScreen, which reads it to choose
			// between root and guest pattern creation.
			SecurityPrefs.setRootLogin(context, true);
			LockPatternWindow.showForgotPatternButton = false;
			if (SecurityPrefs.isResetPatternAfterForgetPatternEnabled(context)) {
				showReEnterPatternScreen();
			}
			finish();
		} else if (SecurityPrefs.isGuestPinEnabled(context)
				&& Integer.parseInt(passwordText.getText().toString()) == unlockCodeGuest) {
			SecurityPrefs.setRootLogin(context, false);
			LockPatternWindow.showForgotPatternButton = false;
			// Only the guest path broadcasts event.close.activity to local receivers.
			sendMessage();
			if (SecurityPrefs.isResetPatternAfterForgetPatternEnabled(context)) {
				showReEnterPatternScreen();
			}
			finish();
		} else {
			
			// A wrong PIN leaves all four digits in the field. Further digits are refused, so the
			// user must clear or backspace before retrying.
			if (infoMessage.getVisibility() == View.INVISIBLE) {
				
				infoMessage.setVisibility(View.VISIBLE);
			}
			
			infoMessage.setText("Incorrect Pin Password. Please Try Again");
			
		}
	}
private static void showReEnterPatternScreen() {
		Intent intent = new Intent(context, ReEnterPatternScreen.class);
		// NEW_TASK lets the activity start from a context that is not an Activity, such as the one
		// the overlay was shown with.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pattern", SecurityPrefs.isRootLogin(context) ? LockPattern.REQ_CREATE_ROOT_PATTERN
				: LockPattern.REQ_CREATE_GUEST_PATTERN);
		context.startActivity(intent);
	}

	public static boolean isForgetPatternWindowShowing() {
		return isForgetPatternWindowShowing;
	}

	/**
	 * The flags and infoMessage are reset first, so late mHandler messages are ignored. It then
	 * asks HideStatusBarActivity to finish and removes the overlay. wm and forgetPatternView must
	 * have been set by an earlier showLockWindow.
	 */
	public static void finish() {
		isPassordRequired = false;
		isForgetPatternWindowShowing = false;
		infoMessage = null;
		HideStatusBarActivity.hideStatusBarHandler.sendEmptyMessage(HideStatusBarActivity.FINISH_ACTIVITY);
		wm.removeView(forgetPatternView);
	}

	private static void sendMessage() {
		Log.e("sender", "Broadcasting message");
		Intent intent = new Intent("event.close.activity");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
