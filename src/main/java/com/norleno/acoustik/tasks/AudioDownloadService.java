/*
 * Runs audio content downloads as an Android service. onStartCommand posts each start intent with
 * its start id to a handler on a private HandlerThread, and onHandleIntent turns an intent's
 * action into queueing, pausing, cancelling or bookkeeping. Each started AudioDownloadTask is
 * tracked in the static curDownloadTasks table keyed by content id, and download states are
 * written through ContentAction. Progress and messages go out as local broadcasts. When a removal,
 * reset or completion finds the table empty, the service unregisters its connectivity receiver and
 * stops itself.
 */
package com.norleno.acoustik.tasks;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AudioDownloadService extends Service {
	
	// Static variables
	public static final String START_DOWNLOAD = "com.norleno.acoustik.action.START_DOWNLOAD";
	public static final String QUEUE_DOWNLOAD = "com.norleno.acoustik.action.QUEUE_DOWNLOAD";
	public static final String STOP_DOWNLOAD = "com.norleno.acoustik.action.STOP_DOWNLOAD";
	public static final String STOP_ALL_DOWNLOADS = "com.norleno.acoustik.action.STOP_ALL_DOWNLOADS";
	public static final String RESTART_DOWNLOADS = "com.norleno.acoustik.action.RESTART_DOWNLOADS";
	public static final String DEQUEUE_DOWNLOAD = "com.norleno.acoustik.action.DEQUEUE_DOWNLOAD";
	public static final String RESUME_DOWNLOAD = "com.norleno.acoustik.action.RESUME_DOWNLOAD";
	public static final String PAUSE_DOWNLOAD = "com.norleno.acoustik.action.PAUSE_DOWNLOAD";
	public static final String DOWNLOAD_PAUSED = "com.norleno.acoustik.action.DOWNLOAD_PAUSED";
	public static final String DOWNLOAD_CANCELLED = "com.norleno.acoustik.action.DOWNLOAD_CANCELLED";
	public static final String DOWNLOAD_PROGRESS = "com.norleno.acoustik.action.DOWNLOAD_PROGRESS";
	public static final String DOWNLOAD_MESSAGE = "com.norleno.acoustik.action.DOWNLOAD_MESSAGE";
	public static final String DOWNLOAD_COMPLETE = "com.norleno.acoustik.action.DOWNLOAD_COMPLETE";
	public static final String DOWNLOAD_CHAPTER_COMPLETE = "com.norleno.acoustik.action.DOWNLOAD_CHAPTER_COMPLETE";
	public static final String DOWNLOAD_ERROR = "com.norleno.acoustik.action.DOWNLOAD_ERROR";
	public static final int MAX_DOWNLOADS = 10;
	/**
	 * Shared by all instances and keyed by content id; each constructor replaces it with an empty
	 * table, so tasks tracked by an earlier instance drop out.
	 */
	public static Hashtable<String, AudioDownloadTask> curDownloadTasks;
	
	//Instance variables
	private ContentAction contentAction;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private MobileProfile profile;
	private Intent messageIntent;
	private Intent progressIntent;
	private Bundle extras;
	private boolean receiverRegistered;
	private SimpleDateFormat dateFormat;
	private String contentId;
	private String errorMessage;
	/**
	 * Registered in onCreate; the stop paths unregister it and ignore the IllegalArgumentException
	 * thrown when it is no longer registered.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	/**
	 * Holds only the most recently created task; all tasks are tracked in curDownloadTasks.
	 */
	private AudioDownloadTask downloadTask;
	
	/**
	 * Returned from onBind so bound clients can call getService and reach this instance directly.
	 */
	private final IBinder binder = new AudioDownloadBinder();
	private IntentWorkerHandler handler;
	private HandlerThread workerThread;
	private AcoustikMobileContent content;
	private MobileContentChapter chapter;
	private String dateFormatPattern = "MM/dd/yyyy";
	
	/**
	 * Custom {@link Binder} that provides access to an {@link AudioDownloadService}.
	 * 
	 */
	public class AudioDownloadBinder extends Binder {

		public AudioDownloadService getService() {
			return AudioDownloadService.this;
		}
	}
	
	/**
	 * These static accessors let code holding a service reference read the connectivity manager
	 * and read or replace the cached NetworkInfo, which queueDownload also overwrites on each
	 * call.
	 */
	public static ConnectivityManager getConnectivityManager(
			AudioDownloadService contentDownloadService) {
		return contentDownloadService.connectivityManager;
	}

	public static NetworkInfo setNetworkInfo(
			AudioDownloadService contentDownloadService,
			NetworkInfo activeNetworkInfo) {
		contentDownloadService.networkInfo = activeNetworkInfo;
		return contentDownloadService.networkInfo;
	}

	public static NetworkInfo getNetworkInfo(
			AudioDownloadService contentDownloadService) {
		return contentDownloadService.networkInfo;
	}
	
	
	
	/**
	 * Gives outside code the same cancel-all and requeue paths as the STOP_ALL_DOWNLOADS and
	 * RESTART_DOWNLOADS actions.
	 */
	public static void stopAllDownloads(
			AudioDownloadService contentDownloadService) {
		contentDownloadService.cancelAllDownloads();
	}

	public static void restartDownloads(
			AudioDownloadService contentDownloadService) {
		contentDownloadService.queueCurrentDownloads();
	}
	
	

	/**
	 * The worker thread is started here in the constructor, so its looper exists before the first
	 * onStartCommand posts a message.
	 */
	public AudioDownloadService(){
		super();
		
		this.progressIntent = new Intent(DOWNLOAD_PROGRESS);
		this.messageIntent = new Intent(DOWNLOAD_MESSAGE);
		curDownloadTasks = new Hashtable<String, AudioDownloadTask>();
		workerThread = new HandlerThread("AudioDownloadService:WorkerThread");
		workerThread.start();
		handler = new IntentWorkerHandler(this, workerThread.getLooper());

	}
	
	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);
		// ContentAction and the connectivity manager are rebuilt on each start and set before the
		// intent is posted, so the worker finds them set.
		this.contentAction = new ContentAction(this.getApplicationContext());
		this.connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// arg1 carries the start id and obj the intent; the handler on the worker thread receives
		// messages in posting order.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
		
		// START_STICKY asks the system to recreate the service after it is killed, and it may then
		// call this with a null intent, which onHandleIntent skips.
		return START_STICKY;
	}
	
	public void onCreate(){
		super.onCreate();
		this.registerReceiver(connectivityReceiver, 
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.receiverRegistered = true;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return this.binder;
	}
	
	/**
	 * Quits the worker thread once the intents already posted to it are handled.
	 */
	public void onDestroy(){
		this.handler.post(new Runnable(){
			public void run(){
				workerThread.quit();
			}
		});
		super.onDestroy();
	}
	
	/**
	 * Handles one intent. Every action except STOP_ALL_DOWNLOADS, RESTART_DOWNLOADS and
	 * DOWNLOAD_COMPLETE reads this.content, the row matching the intent's "content.isbn.key" or,
	 * with no such row, the same title's content from an earlier intent; with neither those
	 * actions do nothing.
	 */
	public void onHandleIntent(Intent intent){

		if(intent != null && intent.getAction() != null){

			String action = intent.getAction();

			Bundle extras = intent.getExtras();
			// A missing extras bundle or key leaves key null, which clears any earlier content
			// below.
			String key = extras != null ? extras.getString("content.isbn.key") : null;
			// The content of an earlier intent stays only for the same title, whose row may be gone
			// already (returned or deleted while it downloads); another title's is never used.
			if(this.content != null && (key == null || !key.equals(this.content.getLibraryIsbn()) && !key.equals(this.content.getRetailIsbn()))){
				this.content = null;
			}
			if(extras != null){		
				// A row found by ISBN replaces the earlier content; with no row, the kept content,
				// if any, is used.
				Cursor cursor = contentAction.queryByISBN(key);
				if(cursor.getCount() > 0){
					this.content = contentAction.cursorToAcoustikContent(cursor);
				}
				cursor.close();
			}
			// These three actions work from the table, the stored download list or the intent's
			// own content id, so they run even without content.
			if(this.content == null && !action.equals(STOP_ALL_DOWNLOADS) && !action.equals(RESTART_DOWNLOADS)
					&& !action.equals(DOWNLOAD_COMPLETE)){
				return;
			}

			// Cancel download
			if(action.equals(STOP_DOWNLOAD) || action.equals(DEQUEUE_DOWNLOAD)){

				// Cancels any tracked task for this content, deletes a passed chapter's media,
				// then deletes the content's media; a failed delete is only printed, so handling
				// continues.
				String message = "Request to stop " + this.content.getTitle();
				
				this.chapter = intent.getParcelableExtra("content.chapter.object");
				
				this.pauseOrCancelDownload(this.content, false);
				
				if(this.chapter != null){
					this.deleteChapterMedia(this.chapter);
				}
				
				try {
					AcoustikContentUtils.deleteContentMedia(this, this.content, true);
				} catch (Exception e) {
					e.printStackTrace();
				}


			}else if(action.equals(STOP_ALL_DOWNLOADS)){
				
				String message = "Download is null?  " + (content == null ? true : false);

				this.cancelAllDownloads();

			}else if(action.equals(RESTART_DOWNLOADS)){

				this.queueCurrentDownloads();

			}else if(action.equals(PAUSE_DOWNLOAD)){

				String message = "Request to pause " + this.content.getTitle();

				this.pauseOrCancelDownload(this.content, true);

			}else if(action.equals(QUEUE_DOWNLOAD)){
				
				String message = "Request to queue " + this.content.getTitle();

				this.queueDownload(this.content);
				
			}else if(action.equals(DOWNLOAD_PAUSED)){

				// The task leaves the table but the content keeps the DOWNLOAD_PAUSED state
				// written when the pause was requested.
				this.removeDownloadTask(this.content.getContentId());

			}else if(action.equals(DOWNLOAD_CANCELLED)){

				// A cancelled task also has its stored state reset, and either call may stop the
				// service once the table is empty.
				this.removeDownloadTask(this.content.getContentId());
				this.resetDownloadState(this.content.getContentId());

			}else if(action.equals(DOWNLOAD_ERROR)){

				// Records the error text, marks the content, drops its task and deletes the passed
				// chapter's media before resetting the state.
				this.errorMessage = intent.getStringExtra("error");
				this.chapter = intent.getParcelableExtra("content.chapter.object");
										
				this.contentAction.updateContentAttribute(this.content.getContentId(), "download_state", DownloadState.DOWNLOAD_ERROR);
				this.removeDownloadTask(this.content.getContentId());
				if(this.chapter != null){
					this.deleteChapterMedia(this.chapter);
				}
				this.resetDownloadState(this.content.getContentId());
					
			}else if(action.equals(DOWNLOAD_CHAPTER_COMPLETE)){

					// Stamps the chapter with the current date in the month/day/year pattern and
					// DOWNLOADED state, saves it, then broadcasts the content and chapter ids; the
					// chapter extra must be present.
					this.chapter = intent.getParcelableExtra("content.chapter.object");
					
					this.dateFormat = new SimpleDateFormat(dateFormatPattern);
					
					String downloadDate = this.dateFormat.format(new Date());
					
					chapter.setDownloadDate(downloadDate);
					chapter.setDownloadState(DownloadState.DOWNLOADED);
					this.contentAction.updateChapter(chapter);
					this.extras = new Bundle();
					this.progressIntent = new Intent(DOWNLOAD_CHAPTER_COMPLETE);
					this.extras.putString("content.id", content.getContentId());
					this.extras.putString("content.chapter.id", chapter.getChapterId());
					this.progressIntent.putExtras(this.extras);
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							progressIntent);
					
			}else if(action.equals(DOWNLOAD_COMPLETE)){

				// Works from the intent's content.id rather than this.content, which may be null
				// for this action.
				this.contentId = intent.getStringExtra("content.id");
				
				this.contentAction.updateContentAttribute(contentId, "download_state", DownloadState.DOWNLOADED.name());
				this.extras = new Bundle();
				this.progressIntent = new Intent(DOWNLOAD_COMPLETE);
				this.extras.putString("content.id", contentId);
				this.progressIntent.putExtras(this.extras);
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						progressIntent);
				
				// Checked before this content's task is removed, so while its entry is still
				// tracked the stop happens in removeDownloadTask below instead.
				if(!this.downloadsInProgress()){
					
					try{
						this.unregisterReceiver(connectivityReceiver);
					}catch(IllegalArgumentException exception){ }
					
					this.stopSelf();
				}
				
					this.removeDownloadTask(contentId);
			}
		}

	}
	
	/**
	 * Media-deletion failures are printed and swallowed so the calling branch carries on.
	 */
	private void deleteChapterMedia(MobileContentChapter chapter) {

		try {
			AcoustikContentUtils.deleteChapterMedia(this, chapter);
		} catch (AcoustikException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queues each content returned by getCurrentAcoustikDownloads; the cast requires that list to
	 * be an ArrayList.
	 */
	private void queueCurrentDownloads(){
		ArrayList<AcoustikMobileContent> contentList = (ArrayList<AcoustikMobileContent>) this.contentAction.getCurrentAcoustikDownloads();

		for(AcoustikMobileContent content : contentList){

			this.queueDownload(content);

		}
	}


	private void queueDownload(AcoustikMobileContent content) {
		
		String contentIdMessage = "Java Object (" + content.getContentId() + "): " + content.getContentId().hashCode();
		
		//Grab the available network info, first
		this.networkInfo = connectivityManager.getActiveNetworkInfo();

		String message = new String();

		//Make sure that the DownloadTask list exists
		if(this.curDownloadTasks != null){

			// Content already marked DOWNLOADING skips the slot limit and only needs the live-task
			// check; any other state must fit under the limit.
			DownloadState state = content.getDownloadState();

			//If this download is already in progress, then we will just skip the queue check and go to the network check
			if(state == DownloadState.DOWNLOADING){
				
				message = "Already downloading " + content.getTitle() + ". Checking connection...";
				
				// A tracked task for this content that is not pausing or cancelling is still
				// downloading it; a second one is not started.
				if(this.downloadTaskRunning(content) && !this.curDownloadTasks.get(content.getContentId()).isPausedOrCancelled()){
					return;
				}
				
			}else{
				
				//Check the current number of downloads against the max allowed.
				if(this.curDownloadTasks.size() >= MAX_DOWNLOADS - 3){

					//Maximum downloads reached. Sending error message to subscribers.	
					message = "Currently downloading " + content.getTitle();
					// Reached when the table holds at least MAX_DOWNLOADS - 3 = 7 tasks: with 6
					// tracked a new title starts, with 7 it gets this message instead.
					this.downloadBroadcast(content, null, "Maximum downloads reached. Please cancel one before adding another.");
					return;
				}
			}
		}

		//Check for connectivity before we start to download
		if(networkInfo != null && networkInfo.isConnected()){

			// Reached only with a connected active network (getActiveNetworkInfo, refreshed at the
			// top of this method, returns null when none exists). Otherwise the else branch
			// broadcasts a connection error and leaves the stored state unchanged.
			message = "Downloading " + content.getTitle();
			
			// The "Downloading" message is broadcast only when the network is not a failover
			// connection.
			if(!networkInfo.isFailover()){
				this.downloadBroadcast(content, null, "Downloading " + content.getTitle() + ".");
			}

			//Because we know that everything is copacetic with our connection and overhead, lets create 
			//an asynchronous task for our download threads.
			this.profile = LoginActivity.getCachedProfile(this);
			
			message = "Creating audio download task with auth: " + this.profile.getSessionId();
			
			this.downloadTask = new AudioDownloadTask(this, this.profile.getSessionId());

			// Marked DOWNLOADING before the task starts, so a repeat queue for this content takes
			// the already-downloading branch.
			this.contentAction.updateContentAttribute(content.getContentId(), "download_state", DownloadState.DOWNLOADING);

			// From Honeycomb on, execute() runs tasks one after another, so the thread pool is
			// used to let several downloads run at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				this.downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,content);
			}else{
				this.downloadTask.execute(content);
			}
			
			if(!this.downloadTaskRunning(content)){			
				addDownloadTask(content.getContentId(), this.downloadTask);
			}

			message = " Start Download";
			
			// Logs a " Start Download" analytics event labelled with the content id, plus a
			// crash-report breadcrumb.
			EasyTracker.getTracker().sendEvent("Content", message, content.getContentId(), null);
			BugSenseHandler.leaveBreadcrumb(message);

		}else{
			
			message = "Trying to download " + content.getTitle() + " but do not have connection.";
			
			Log.e("AudioDownloadService", message);
						
			this.downloadBroadcast(content, null, "Unable to download " + content.getTitle() + ". Please check network connection.");

		}

	}
	

	/**
	 * Cancels every tracked task and marks its content NOT_DOWNLOADED but leaves the entries in
	 * the table; they leave only through removeDownloadTask.
	 */
	private void cancelAllDownloads(){
		Enumeration<String> enumeration = this.curDownloadTasks.keys();

		while(enumeration.hasMoreElements()){
			
			String key = enumeration.nextElement();
			
			AudioDownloadTask task = this.curDownloadTasks.get(key);
			task.cancelDownload();
			this.contentAction.updateContentAttribute(key, "download_state", DownloadState.NOT_DOWNLOADED);	
		}
	}

	/**
	 * Scans all keys for the content id; with no tracked task nothing is paused, cancelled or
	 * updated.
	 */
	@SuppressWarnings("unused")
	private void pauseOrCancelDownload(MobileContent content, boolean pause){
		Enumeration<String> enumeration = this.curDownloadTasks.keys();

		while(enumeration.hasMoreElements()){
			String key = enumeration.nextElement();

			if(key.equals(content.getContentId())){

				AudioDownloadTask task = this.curDownloadTasks.get(key);

				if(pause){
					task.pauseDownload();
					this.contentAction.updateContentAttribute(content.getContentId(), "download_state", DownloadState.DOWNLOAD_PAUSED);
				}else{
					task.cancelDownload();
					this.contentAction.updateContentAttribute(content.getContentId(), "download_state", DownloadState.NOT_DOWNLOADED);
				}
			}
		}
	}

	/**
	 * True while any task is tracked, whatever its status.
	 */
	public boolean downloadsInProgress(){
		return curDownloadTasks.isEmpty() ? false : true;
	}

	/**
	 * Checks only that a task is tracked for the content id, not that it still runs; queueDownload
	 * adds the isPausedOrCancelled check for that.
	 */
	public boolean downloadTaskRunning(MobileContent content){
		return this.curDownloadTasks.containsKey(content.getContentId()) ? true : false;

	}
	public void addDownloadTask(String key, AudioDownloadTask task){
		
		this.curDownloadTasks.put(key, task);
	}
	/**
	 * Removing the last entry unregisters the connectivity receiver and calls stopSelf; removing a
	 * missing key still runs that check.
	 */
	public void removeDownloadTask(String key){
		
		this.curDownloadTasks.remove(key);
		
		if(!this.downloadsInProgress()){
	
			try{
				this.unregisterReceiver(connectivityReceiver);
			}catch(IllegalArgumentException exception){ }

			this.stopSelf();
		}
	}

	/**
	 * Synchronized on the service because it rewrites the shared extras field and messageIntent.
	 * The ISBN key prefers a non-empty library ISBN, then a non-empty retail ISBN, else it is left
	 * out; for example, library null and retail R sends R.
	 */
	protected synchronized void downloadBroadcast(AcoustikMobileContent content,MobileContentChapter chapter, String message){

		this.extras = new Bundle();

		if(content != null){
			if(content.getLibraryIsbn() != null && !content.getLibraryIsbn().equals("")){
				this.extras.putString("content.isbn.key", content.getLibraryIsbn());
			}else if(content.getRetailIsbn() != null && !content.getRetailIsbn().equals("")){
				this.extras.putString("content.isbn.key", content.getRetailIsbn());
			}
		}

		if(chapter != null){
			this.extras.putParcelable("content.chapter.object", chapter);
		}
		
		this.extras.putString("message.download", message);

		// replaceExtras drops the previous message's extras, so a key from an earlier title cannot
		// linger on the reused intent.
		this.messageIntent.replaceExtras(extras);

		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);

	}
	
	/**
	 * Writes NOT_DOWNLOADED as its name string and, if no task is tracked, unregisters the
	 * receiver and stops the service.
	 */
	private void resetDownloadState(String contentId){
		this.contentAction.updateContentAttribute(contentId, "download_state", DownloadState.NOT_DOWNLOADED.name());
		if(!this.downloadsInProgress()){
			
			try{
				this.unregisterReceiver(connectivityReceiver);
			}catch(IllegalArgumentException exception){ }
			
			this.stopSelf();
		}
	}
	
	
}
