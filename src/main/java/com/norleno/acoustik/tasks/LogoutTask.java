package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.SettingsActivity;
import com.norleno.acoustik.audio.PlaybackService;

/**
 * Stops playback, downloads and list loading, then removes all content. It blocks this background
 * thread at each wait, and SettingsActivity.logout runs only after the content table is empty.
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {
	
	private AudioDownloadService downloadService;
	
	private Context context;
	
	private SettingsActivity settingsActivity;
	
	private volatile boolean serviceBound;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		public void onServiceConnected(android.content.ComponentName name,
				android.os.IBinder service) {
			
		    // Cast the IBinder and get the download service instance
		    AudioDownloadService.AudioDownloadBinder binder = (AudioDownloadService.AudioDownloadBinder) service;
		    downloadService = binder.getService();
		   
		    serviceBound = true;
		};
		
		 public void onServiceDisconnected(android.content.ComponentName name) {
		        serviceBound = false;
		    };
	};
	
	ContentAction contentAction;
	
	public LogoutTask(Context context) {
		// The context must be a SettingsActivity. Only its application context is used to start
		// and bind services.
		this.settingsActivity = (SettingsActivity) context;
		this.context = settingsActivity.getApplicationContext();
		
		contentAction = new ContentAction(this.context);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Stop playback (if in progress)
		Intent playbackIntent = new Intent(context , PlaybackService.class);
		playbackIntent.setAction("com.norleno.acoustik.STOP_PLAYBACK");
		context.startService(playbackIntent);
		
		// Stop downloads (if in progress)
		Intent downloadIntent = new Intent(context , AudioDownloadService.class);
		downloadIntent.setAction("com.norleno.acoustik.action.STOP_ALL_DOWNLOADS");
		context.startService(downloadIntent);
		
		// Bind to the download service
		Intent bindIntent = new Intent(context , AudioDownloadService.class);
		context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// Polls every 100 ms until onServiceConnected sets serviceBound. That callback is
		// delivered on the main thread, so this wait works only off it.
		while (serviceBound == false) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Waits until the STOP_ALL_DOWNLOADS request has drained active downloads, so files are
		// not deleted while still being written.
		while (downloadService.downloadsInProgress()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Stop retrieval of the list (if in progress)
		Intent listIntent = new Intent(context , ContentRetrievalService.class);
		listIntent.setAction("com.norleno.acoustik.STOP_LOADING_LIST");
		context.startService(listIntent);
		
		// Archive all content
		
		contentAction.archiveAllContent(false);
		
		// Delete the content (delete the files from disk and update the database).
		contentAction.deleteAllContent();

		// From Honeycomb on, execute() runs tasks serially. The thread pool lets DeleteContentTask
		// run while this task is still blocked in the wait loop below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DeleteContentTask(context, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		} else {
			new DeleteContentTask(context, null).execute((Void) null);
		}

		// Polls every 100 ms until the content table is empty, closing each poll's cursor.
		Cursor contentCursor;
		while ((contentCursor = contentAction.getAllContentCursor()).getCount() != 0) {
			contentCursor.close();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		contentCursor.close();

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		settingsActivity.logout();
		
		// Send a local broadcast notifying listeners that we just logged out.
		Intent intent = new Intent("logout.complete");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
