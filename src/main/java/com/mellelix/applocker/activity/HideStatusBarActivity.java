/*
 * A full-screen, title-less screen that paints the current wallpaper as its background. A static
 * Handler lets other code close it: a FINISH_ACTIVITY message finishes the instance that is
 * currently resumed. currentInstance is set in onResume and cleared in onPause, so a message that
 * arrives while the screen is paused or destroyed does nothing.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;

public class HideStatusBarActivity extends Activity{
	/**
	 * Non-null only between onResume and onPause, and read by the handler to decide what to
	 * finish.
	 */
	private static HideStatusBarActivity currentInstance;
	 public static final int FINISH_ACTIVITY=1;
	 public static Handler hideStatusBarHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any message other than FINISH_ACTIVITY is ignored.
			switch (msg.what) {
			case FINISH_ACTIVITY:
				if(currentInstance!=null)
					currentInstance.finish();
				break;

			default:
				break;
			}
		}};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.e("HideStatusBarActivity", "onCreate()");
			
			// Window features must be requested before setContentView, otherwise Android throws an
			// AndroidRuntimeException.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			
			 BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		     BugSenseHandler.setLogging("*:W");
		     
			setContentView(R.layout.activity_hide);
			LinearLayout ll =(LinearLayout)findViewById(R.id.wallpaper);
	        
	        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);  
	        // The system wallpaper drawable is used as this layout's background.
	        Drawable wallpaperDrawable = wallpaperManager.getDrawable(); 
	        
	        ll.setBackgroundDrawable(wallpaperDrawable); 
		}
		
		@Override
		protected void onResume() {
			currentInstance = this;
			super.onResume();
			Log.e("HideStatusBarActivity", "onResume()");
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			currentInstance=null;
			Log.e("HideStatusBarActivity", "onPause()");
		}

}
