/*
 * Application start-up opens a crash-reporting session and analytics, and makes sure the database
 * directory exists. It schedules a repeating broadcast to ContentRetrievalReceiver and asks
 * AudioDownloadService to restart downloads. It then starts a local streaming web server that
 * serves files through AcoustikFileResolver. The server sits in a static field so that onTerminate
 * can shut it down.
 */
package com.norleno.acoustik;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.tasks.ContentRetrievalReceiver;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.acoustik.util.AcoustikFileResolver;
import com.norleno.catalistdigital.mobile.core.util.SimpleStreamingWebServer;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;

public class Acoustik extends Application {

	public static boolean stillLoading = false;
	/**
	 * Created once in onCreate; stays null if the constructor throws.
	 */
	private static SimpleStreamingWebServer streamingServer;

	@Override
	public void onCreate() {
        // Runs before super.onCreate, so the session is already open for the rest of start-up.
        BugSenseHandler.initAndStartSession(this, getResources().getString(R.string.bugsense_api_key));
		super.onCreate();
		EasyTracker.getInstance().setContext(getApplicationContext());
		BugSenseHandler.leaveBreadcrumb("Acoustik");
		File db = new File(AcoustikContentUtils.getDBDir(this));
		if (!db.exists()) {
			db.mkdirs();
		}

		// Launch ContentRetrievalReceiver every 15 minutes
		Intent intent = new Intent(this, ContentRetrievalReceiver.class);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this one is
		// created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME with trigger time 0 fires as soon as it is set, since that moment is
		// already past, and then about every 15 minutes; this alarm type does not wake a sleeping
		// device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, 0,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);

		// Start download service to restart any downloads that are currently
		// downloading during app startup
		Intent downloadIntent = new Intent(this, AudioDownloadService.class);
		downloadIntent.setAction("com.norleno.acoustik.action.RESTART_DOWNLOADS");
		startService(downloadIntent);
		
			AcoustikFileResolver websiteFile = new AcoustikFileResolver(this); 
			try {
				
				streamingServer = new SimpleStreamingWebServer(0, websiteFile);
				streamingServer.start();
			} catch (Exception e) {
				// Failure is only logged, and start-up continues without the server.
				Log.e("Acoustik", "could not start streaming server", e);
			}
		

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		streamingServer.shutdown();
	}
	

}
