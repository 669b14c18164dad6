/*
 * Serves as the entry screen, offering login, registration and a demo mode. When launched with
 * extras, it forwards an ISBN key, incoming credentials and an axis360 flag to LoginActivity. The
 * try-now button replaces any cached profile with a demo profile, starts ContentRetrievalService
 * to fetch the content list and opens TabbedContentListActivity. While the preference
 * acoustik.loginComplete is false, onResume disables try-now and starts LoginWaitTask, and onStop
 * makes the button clickable again.
 */
package com.norleno.acoustik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.tasks.ContentRetrievalService;
import com.google.analytics.tracking.android.EasyTracker;

public class LandingActivity extends Activity implements OnClickListener 
	{

	/** Views */
	/** Login Button object */
	private Button loginButton = null;
	/** Register Button object */
	private Button registerButton = null;
	/** Bundle for external services **/
	Bundle extras;
	/** Try Now Button object */
	private Button tryNowButton = null;
	NetworkInfo networkInfo;
	ConnectivityManager connectivityManager;

	// Overridden Methods

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing);
        
        // Obtaining Widgets
        this.loginButton = (Button) findViewById(R.id.loginCredentialLogin);
        this.registerButton = (Button) findViewById(R.id.loginButton);
        this.tryNowButton = (Button) findViewById(R.id.loginCredentialTryIt);
        
        // Window pixel format and dithering.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		// Intent for Acoustik external hooks
		// Intent for external services for incoming content
		extras = getIntent().getExtras();
        // Any extras at all trigger the forward; missing keys are copied as null, or as false for
        // the boolean.
        if (extras != null) {
        	Intent intent = new Intent(this, LoginActivity.class);
        	intent.putExtra("content.isbn.key", extras.getString("content.isbn.key"));
        	intent.putExtra("incoming.uid", extras.getString("incoming.uid"));
        	intent.putExtra("incoming.pwd", extras.getString("incoming.pwd"));
        	intent.putExtra("acoustik.axis360", extras.getBoolean("acoustik.axis360"));
        	startActivity(intent);
        }
        // Widget listeners
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.tryNowButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; the register button is the one with id loginButton.
		final int id = view.getId();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Handles the login button
		if (id == R.id.loginCredentialLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		// Handles the register button
		else if (id == R.id.loginButton) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		}
		// Handles the try now button
		else if (id == R.id.loginCredentialTryIt) {
			connectivityManager = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// Only a missing active network blocks the demo; a network that exists but is not
			// connected still passes.
			if (networkInfo == null) {
				Toast.makeText(this,
						"Error logging in.  Please check your network " +
						"connection", Toast.LENGTH_SHORT).show();
			} else {
				// Clearing first keeps a previous user's cached values from mixing with the demo
				// profile.
				LoginActivity.clearCachedProfile(this);
				Editor editor = sp.edit();
				MobileProfile profile = new MobileProfile();
				profile.setEmail("demo");
				// The demo profile carries the email "demo" and an empty session id; all other
				// fields keep their MobileProfile defaults.
				profile.setSessionId("");
				LoginActivity.cacheProfile(this, profile);
				editor.putBoolean("login.demo.flag", true);
				// This editor commits only the demo flag; cacheProfile handles storing the
				// profile.
				editor.commit();
				Intent intent = new Intent(this, ContentRetrievalService.class);
				// The action string tells the service which job to run.
				intent.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
				startService(intent);
				EasyTracker.getTracker().sendEvent("Application", "Try Now", null, null);
				BugSenseHandler.leaveBreadcrumb("Try Now");
				startActivity(new Intent(this, TabbedContentListActivity.class));
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		// Undoes the disable from onResume so the button works the next time the screen is shown.
		tryNowButton.setClickable(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Landing Activity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key defaults to true, so the wait happens only when the flag was stored as
		// false.
		if(!sp.getBoolean("acoustik.loginComplete", true)) {
			tryNowButton.setClickable(false);
			Log.e(LandingActivity.class.getSimpleName(), "good start");
			// From Honeycomb on, the thread pool keeps this task from waiting behind other
			// AsyncTasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoginWaitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
			} else {
				new LoginWaitTask(this).execute();
			}
		}
	}
}
