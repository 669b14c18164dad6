package com.norleno.acoustik.tasks;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Hashtable;

/**
 * Service that runs content list retrieval, handing start requests to a worker thread.
 */
public class ContentRetrievalService extends Service {

    private static String logTag = "ContentRetrievalService";
    private HandlerThread workerThread;
    private ServiceHandler workerHandler;
    /**
     * Static, and replaced in the constructor, so a new service instance drops entries from an
     * earlier one. Only the key "0" is used, so at most one retrieval task is tracked.
     */
    public static Hashtable<String, ContentRetrievalTask> tasksRunning;
    private ContentRetrievalTask retrievalTask;
    private BroadcastReceiver updateReceiver = new ServiceUpdateReceiver(this);

    public static final String GET_LIST = "com.norleno.acoustik.GET_CONTENT_LIST";
    public static final String STOP_LOADING = "com.norleno.acoustik.STOP_LOADING_LIST";

    public static String getLogTag() {
        return logTag;
    }

    /**
     * The worker thread starts here, before onCreate. Messages sent to its handler run one at a
     * time, in arrival order, on that thread's looper.
     */
    public ContentRetrievalService() {
        tasksRunning = new Hashtable<String, ContentRetrievalTask>();

        // Start up the thread running the service
        workerThread = new HandlerThread("AudioDownloadService:WorkerThread");
        workerThread.start();

        // Fetch the handler to pass work to
        workerHandler = new ServiceHandler(this, workerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Hand the intent and its start ID to the worker handler
        Message msg = workerHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        workerHandler.sendMessage(msg);

        // With START_STICKY the system may restart the service with a null intent after the
        // process is killed. onHandleIntent logs and ignores that case.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //setup broadcast stuff
        IntentFilter updateCompleteFilter = new IntentFilter("com.norleno.acoustik.action.CONTENT_UPDATE_COMPLETE");
        // Registered with the application context's LocalBroadcastManager. onDestroy must
        // unregister this same receiver instance there.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, updateCompleteFilter);
    }

    /**
     * Handles a start request: loads the content list or stops loading it.
     *
     * @param intent
     * The Intent to be handled.
     */
    public void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Log.d(logTag, "Got action " + action);

            if (action.equals(GET_LIST)) {
                // A GET_LIST that arrives while a task is tracked is ignored, so repeated requests
                // do not start parallel loads.
                if (tasksRunning.isEmpty()) {
                    //run task to load list
                    Log.d(logTag, "Attempting to run list retrieval task");
                    retrievalTask = new ContentRetrievalTask(getApplicationContext());
                    // Tracked before it starts, so its onPostExecute always finds the entry to clear.
                    tasksRunning.put("0", retrievalTask);
                    // From Honeycomb on, execute() runs AsyncTasks one after another on a single
                    // shared thread. The pool executor lets this task run alongside other
                    // AsyncTasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        retrievalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    else
                        retrievalTask.execute();
                }

            } else if (action.equals(STOP_LOADING)) {
                if (tasksRunning.isEmpty() == false) {
                    //stop list retrieval and all associated tasks
                    retrievalTask = tasksRunning.get("0");
                    retrievalTask.cancel();

                    //wait for task to finish before removing from queue
                    while(!retrievalTask.getStatus().equals(AsyncTask.Status.FINISHED)) {}
                    tasksRunning.remove("0");
                }

            }
        } else {
            Log.e(logTag, "Null action received");
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        workerThread.quit();
    }
}
