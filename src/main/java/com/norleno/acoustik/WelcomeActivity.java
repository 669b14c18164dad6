/*
 * Shows the welcome layout. The continue button opens LandingActivity and finishes this activity,
 * so Back does not return to it. Analytics tracking brackets the visible lifetime through onStart
 * and onStop.
 */
package com.norleno.acoustik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	
	private Button continueButton = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome);

		// An RGBA_8888 format with dithering smooths colour gradients in the layout.
		final Window win = getWindow(); 
        win.setFormat(PixelFormat.RGBA_8888);
        win.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		continueButton = (Button) findViewById(R.id.continueButton);
		
		continueButton.setOnClickListener(this);
	}

	public void onClick(View v) {
			if (v.getId() == R.id.continueButton) {
				
			Intent i = new Intent(this, LandingActivity.class);
			startActivity(i);
			
			// Removes this screen from the back stack once LandingActivity has been started.
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts activity tracking and pairs with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Welcome Activity"); //BugSense leave breadcrumb
	}
}
