/*
 * Shows the splash layout and records the login-complete preference. It then starts
 * SplashTimerThread, which receives this activity. The static launchContentList opens
 * TabbedContentListActivity with the given profile parcelled under "profile.object".
 */
package com.norleno.acoustik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.MobileProfile;

public class SplashActivity extends Activity {
	public boolean _active = true;
	/**
	 * Measured in milliseconds, so 1000 means one second.
	 */
	public int _splashTime = 1000; //change this to desired length of splash screen (in milliseconds)

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		BugSenseHandler.leaveBreadcrumb("Splash Screen"); //BugSense leave breadcrumb
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        final Window win = getWindow(); 
        // An RGBA_8888 format plus dithering smooths colour gradients in the splash artwork.
        win.setFormat(PixelFormat.RGBA_8888);
        win.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        // Start timer and launch main activity 
        Thread splashTimerThread = new SplashTimerThread(this);
        
        // The preference is committed synchronously, before the timer thread starts.
        PreferenceManager.getDefaultSharedPreferences(
    			getApplicationContext())
    			.edit()
    			.putBoolean(
				"acoustik.loginComplete",
				true).commit();
        
        splashTimerThread.start();
        
	}
	
	public static void launchContentList(SplashActivity activity, MobileProfile profile) {

		Intent intent = new Intent(activity, TabbedContentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("profile.object", profile);
		intent.putExtras(bundle);
		
		
		activity.startActivity(intent);
		
	}
	

 }
