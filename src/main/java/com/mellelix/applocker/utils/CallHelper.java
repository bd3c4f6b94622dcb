/*
 * Watches the phone call state so the lock screens step aside during a call and come back
 * afterwards. start registers a call-state listener and an outgoing-call receiver, and stop
 * removes both. On ringing, a static flag records whether a lock or forgot-pattern window was up,
 * and both windows are closed. The next idle state reopens the lock window in that case and clears
 * the flag.
 */
package com.mellelix.applocker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mellelix.applocker.activity.HideStatusBarActivity;
import com.mellelix.applocker.activity.SettingActivity;
import com.mellelix.applocker.lockpattern.ForgotPatternWindow;
import com.mellelix.applocker.lockpattern.LockPatternWindow;

public class CallHelper {

	private Context                ctx;
	private TelephonyManager       tm;
	private CallStateListener      callStateListener;
	private OutgoingReceiver       outgoingReceiver;
	
	/**
	 * Static, so every CallHelper instance shares it and it survives between the ringing and idle
	 * callbacks.
	 */
	private static boolean isLockWindowShowingPreviously = false;
	public static boolean isInCall = false;

	public CallHelper(Context ctx) {
	     this.ctx = ctx;
	     callStateListener = new CallStateListener();
	     outgoingReceiver = new OutgoingReceiver();
	}

	public void start() {
	      tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	      tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		  ctx.registerReceiver(outgoingReceiver, intentFilter);
	}

	public void stop() {
	      // tm is set only in start, so stop needs a prior start. Unregistering a receiver that is
	      // not registered throws.
	      tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	      ctx.unregisterReceiver(outgoingReceiver);
	}

	private class CallStateListener extends PhoneStateListener {
	      @Override
	     public void onCallStateChanged(int state, String incomingNumber) {
	            switch (state) {
	                 case TelephonyManager.CALL_STATE_IDLE:
	                        isInCall = false;
	                        
	                        if(isLockWindowShowingPreviously){
	            		    	Intent hideIntent = new Intent(ctx, HideStatusBarActivity.class);
	            		    	// NEW_TASK is required because ctx may not be an Activity.
	            		    	hideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		    	ctx.startActivity(hideIntent);
	            		    	// Set before showLockWindow so the reopened window carries
	            		    	// SettingActivity as its forget-pattern activity.
	            		    	LockPatternWindow.setForgetPatternActivity(SettingActivity.class);
	            		    	LockPatternWindow.showLockWindow(ctx, LockPatternWindow.ACTION_COMPARE_PATTERN);
	            		    	isLockWindowShowingPreviously = false;
	            		    }
	                        break;
	                 case TelephonyManager.CALL_STATE_RINGING:
	                        isInCall = true;
	                        // Only ringing sets this flag. An outgoing call sets isInCall but
	                        // leaves any lock window open.
	                        if(LockPatternWindow.isLockPatternShowing() || ForgotPatternWindow.isForgetPatternWindowShowing()){
	                        	isLockWindowShowingPreviously = true;
	                        }

	                        // Each finish has its own try, so a failure closing one window still
	                        // lets the other close.
	                        try {
	            		    	LockPatternWindow.finish();
	            		    } catch (Exception e) {
	            		    	e.printStackTrace();
	            		    }
	            		    try {
	            		    	ForgotPatternWindow.finish();
	            		    } catch (Exception e) {
	            		    	e.printStackTrace();
	            		    }
	                        
	                   break;
	            }
	       }
	}
	
	public class OutgoingReceiver extends BroadcastReceiver {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
	 
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// Outgoing calls only mark isInCall; it is cleared when the listener next sees the
			// idle state.
			isInCall = true;
		}
	}

}
