/*
 * Fetches the signed-in user's content list from the server by posting a JSON request, and stores
 * new or flagged items on the device through ContentAction. The constructor caches the profile and
 * preferences and builds the Gson instance and the three broadcast intents. onPreExecute registers
 * the cancel receiver, doInBackground makes the request and stores items off the UI thread, and
 * onProgressUpdate and onPostExecute send local broadcasts on the UI thread. A static
 * cancelRequested flag, set by cancel() or requestCancel(), is checked between steps and is shared
 * by every instance. After a full run, onPostExecute saves the reply's signature and server time,
 * which the next request sends back.
 */
package com.norleno.acoustik.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.SettingsActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.model.MyListRequest;
import com.norleno.acoustik.model.MyListResponse;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotDoublesDeserializer;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotFloatsDeserializer;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotIntegersDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous task to retrieve a given user's content.
 * This moves a user's Stuff from the ACOUSTIK API server
 * to the mobile device.
 *
 */
public class ContentRetrievalTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ContentAction contentAction;
	
	private MobileProfile profile;
	
	/**
	 * One HTTP client per task, and each task makes at most one request with it.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private HttpPost request;
	private HttpResponse response = null;
	private HttpEntity responseEntity = null;
	/**
	 * Parsed reply. onPostExecute reads its signature and server time after a successful run, so
	 * it must stay set once doInBackground returns.
	 */
	private MyListResponse listResponse = null;
	private String responseBody = null;
	private Gson gson;
	
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Can be set to cancel asynchronous task if necessary.
	 */
	private static boolean cancelRequested = false;
	
    /**
     * False when the cached profile has no session id. Then no request is made and onPostExecute
     * sends nothing.
     */
    private boolean hasSession;
    /**
     * Set by every catch block in doInBackground. It stops onPostExecute from sending the complete
     * broadcast or saving preferences.
     */
    private boolean networkErrorOccurred;
    private boolean contentUpdated;
    /**
     * Set on a non-200 status or a parse failure. It also stops the complete broadcast.
     */
    private boolean updateFailed;
    private boolean demoLogin;
    /**
     * Set for each list item that was created, and read by onProgressUpdate on the UI thread to
     * decide whether to send CONTENT_UPDATED.
     */
    private boolean broadcastPending;
    private Intent updatedIntent;
    private Intent completeIntent;
    /**
     * Reused for every error, so each call to broadcastContentUpdateError replaces its message
     * extra.
     */
    private Intent errorIntent;
    public  static final String CONTENT_UPDATED = "com.norleno.acoustik.action.CONTENT_UPDATED";
    public  static final String CONTENT_UPDATE_COMPLETE = "com.norleno.acoustik.action.CONTENT_UPDATE_COMPLETE";
    public  static final String CONTENT_UPDATE_ERROR = "com.norleno.acoustik.action.CONTENT_UPDATE_ERROR";
    /**
     * Action the cancel receiver listens for between onPreExecute and onPostExecute.
     */
    public  static final String CONTENT_UPDATE_CANCEL = "com.norleno.acoustik.action.CONTENT_UPDATE_CANCEL";

    /**
     * Create a ContentRetrievalTask in the given context.
     * 
     * @param context the context in which this class is created.
     */
	public ContentRetrievalTask(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// The profile is read once here. doInBackground reads its session id and, in demo mode,
		// may replace it.
		this.profile = LoginActivity.getCachedProfile(context);
		
		updatedIntent = new Intent(CONTENT_UPDATED);
		completeIntent = new Intent(CONTENT_UPDATE_COMPLETE);
		errorIntent = new Intent(CONTENT_UPDATE_ERROR);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Gson picks adapters by exact type, so each deserializer is registered for the boxed type
		// and, below, for its primitive too. Without the second registration an int field would
		// not use the Integer adapter.
		gsonBuilder.registerTypeAdapter(Double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
		gsonBuilder.registerTypeAdapter(Integer.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
		gsonBuilder.registerTypeAdapter(Float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
		gsonBuilder.registerTypeAdapter(double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
		gsonBuilder.registerTypeAdapter(int.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
		gsonBuilder.registerTypeAdapter(float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
		gson = gsonBuilder.create();
	}

	@Override
	protected void onPreExecute() {
		// Registered on the UI thread before the background work starts. onPostExecute unregisters
		// it on every path.
		LocalBroadcastManager.getInstance(context).registerReceiver(cancelReceiver, new IntentFilter(CONTENT_UPDATE_CANCEL));
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		int progress = 0;

		Log.e(this.getClass().getSimpleName(), "starting doInBackground");
		// Cleared at the start so a logout flag left from an earlier run does not stop this run's
		// loop.
		SettingsActivity.logoutPressed = false;
		contentUpdated = false;
		contentAction = new ContentAction(this.context);
		
		// The demo flag chooses the endpoint below, and whether a new session id from the reply
		// gets cached.
		demoLogin = this.prefs.getBoolean("login.demo.flag", false);
		
		MyListRequest request = new MyListRequest();
		// With no session id the request is skipped entirely. hasSession stays false, so
		// onPostExecute sends nothing.
		if (profile.getSessionId() == null) {
			hasSession = false;
		} else {
			hasSession = true;
			request.setSession_id(profile.getSessionId());
			request.setUpstream_id("2");
			// Both values come from the last successful run's reply. Before any run, both default
			// to the same fixed timestamp string.
			request.setLastUpdate(prefs.getString("content.data.checked", "1980-01-01 00:00:00"));
			request.setData_signature(prefs.getString("content.data.signature", "1980-01-01 00:00:00"));

			try {
				if (demoLogin) {
					this.request = new HttpPost(this.context.getResources().getString(R.string.content_url));
				} else {
					this.request = new HttpPost(this.context.getResources().getString(R.string.live_content_url));
				}
				JSONObject json;

				// The request goes through Gson to a JSONObject and back to text. A JSONException
				// here is caught below and counts as a failed update.
				json = new JSONObject(gson.toJson(request));
				StringEntity input = new StringEntity(json.toString());
				this.request.setEntity(input);
				this.request.setHeader("Accept", "application/json");
				this.request.setHeader("Content-type", "application/json");
				
				Log.e(this.getClass().getSimpleName(), String.valueOf(cancelRequested));
				// Checked before sending. When set, the request is aborted without being executed
				// and nothing else runs.
				if (cancelRequested) {
					this.request.abort();
				} else {
					response = httpClient.execute(this.request);
					Log.e(this.getClass().getSimpleName(), String.valueOf(cancelRequested));
					responseEntity = response.getEntity();

					// Any status other than 200 broadcasts an error and sets updateFailed, so no
					// complete broadcast follows. networkErrorOccurred stays false.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						broadcastContentUpdateError("Error getting list.  Please log out and try logging back in.");
						updateFailed = true;
					} else {
								responseBody = EntityUtils.toString(responseEntity);
								if (cancelRequested) {
									this.request.abort();
								} else {
									listResponse = gson.fromJson(responseBody, MyListResponse.class);
									// An empty body parses to null and fails like one that is not JSON.
									if (listResponse == null) {
										throw new JsonParseException("Empty reply from the server");
									}
									
									// May be null. The branches further down handle a missing
									// list.
									List<AcoustikMobileContent> myList = listResponse.getContent_list();
									
									if (cancelRequested) {
										Log.e(this.getClass().getSimpleName(), "Cancel 1");
									} else {
										// A false status whose message is exactly this
										// expired-token text starts a reauthentication. This task
										// does not wait for it and carries on with the same reply.
										if (listResponse.getStatus() == false) {
											if (listResponse.getMessage().equals("web error: TokenKey has expired")) {
												// Let's re-authenticate.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												    // From Honeycomb on, execute() queues tasks on one
												    // serial executor, behind this still-running task.
												    // The thread pool lets the reauthentication start
												    // now instead.
												    new ReAuthTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profile);
												} else {
												    new ReAuthTask(context).execute(profile);
												}
											}
										}

										if (cancelRequested) {
											Log.e(this.getClass().getSimpleName(), "Cancel 2");
										} else {
											if (demoLogin) {
												// In demo mode, a non-null session id in the reply
												// that differs from the cached one replaces it and
												// is cached again.
												if (listResponse.getSession_id() != null) {
													if (!profile.getSessionId().equals(listResponse.getSession_id())) {
														profile.setSessionId(listResponse.getSession_id());
														LoginActivity.cacheProfile(context, profile);
													}
												}
											}

											if (cancelRequested) {
												Log.e(this.getClass().getSimpleName(), "Cancel 3");
											} else {
												if (myList != null) {
													Log.e(this.getClass().getSimpleName(), "myList size is " + String.valueOf(myList.size()));
													
													Log.e(this.getClass().getSimpleName(), "removeList size is " + String.valueOf(myList.size()));
													contentAction.deleteContentWithoutContentId();
													contentAction.remove(myList);

													if (!cancelRequested) {
														for (AcoustikMobileContent aContent : myList) {
															if (cancelRequested) {
																Log.e(this.getClass().getSimpleName(), "Cancel 4");
																break;
															}
															broadcastPending = false;
															
															// An item is written when it is not stored yet, when
															// its updateFlag is the string "true", or when the
															// force-update preference is on. For example, a
															// stored item with a null flag and the preference
															// off is skipped, and broadcastPending stays false
															// for it.
															if (contentAction.contentExists(aContent) == false || ((aContent.getUpdateFlag() != null && aContent.getUpdateFlag().equals("true")) || prefs.getBoolean("acoustik.content.force.update", false))) {
																contentAction.createContent(aContent);
																contentUpdated = true;
																broadcastPending = true;
															}
															
															// Lastly, update progress.
															progress++;
															// publishProgress runs onProgressUpdate later on the
															// UI thread, which reads broadcastPending as it
															// stands at that moment.
															this.publishProgress();
															// A logout pressed during the loop stops it. Items
															// already created stay stored.
															if (SettingsActivity.logoutPressed) {
																break;
															}
														}
													}
												} else if (Boolean.TRUE.equals(listResponse.getStatus()) && "false".equals(listResponse.getAvailable())) {
													// The myList is empty on the server.
													this.publishProgress();
												} else if (myList == null && !listResponse.getData_signature().equals(request.getData_signature())) {
													// Reached when no list came, the reply was not a
													// true status with available "false", and the
													// reply's signature differs from the one sent. No
													// flag is set here, so onPostExecute still runs its
													// completion path.
													broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
												}
											}
										}
									}
								}
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				// ClientProtocolException and UnsupportedEncodingException extend IOException, so
				// they must be caught before it. All three set only networkErrorOccurred.
				Log.e(this.getClass().getSimpleName(), "UnsupportedEncodingException occurred retrieving content: " + e.getMessage());
				e.printStackTrace();
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				networkErrorOccurred = true;
			} catch (ClientProtocolException e) {
				Log.e(this.getClass().getSimpleName(), "ClientProtocolException occurred retrieving content: " + e.getMessage());
				e.printStackTrace();
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				networkErrorOccurred = true;
			} catch (IOException e) {
				Log.e(this.getClass().getSimpleName(), "IOException occurred retrieving content: " + e.getMessage());
				e.printStackTrace();
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				networkErrorOccurred = true;
			} catch (JSONException e) {
				// Parse failures set both flags. These include the empty-reply exception thrown
				// above, which the JsonParseException handler catches.
				Log.e(this.getClass().getSimpleName(), "JSONException occurred retrieving content: " + e.getMessage());
				e.printStackTrace();
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				networkErrorOccurred = true;
				updateFailed = true;
			} catch (JsonParseException e) {
				Log.e(this.getClass().getSimpleName(), "JsonParseException occurred retrieving content: " + e.getMessage());
				e.printStackTrace();
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				networkErrorOccurred = true;
				updateFailed = true;
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.e(this.getClass().getSimpleName(), "!networkErrorOccured?  " + String.valueOf(!networkErrorOccurred));
		Log.e(this.getClass().getSimpleName(), "auth?" + String.valueOf(hasSession));
		Log.e(this.getClass().getSimpleName(), "result != null?  " + String.valueOf(result != null));
		// Every ending, also those that send no broadcast (error, no session, cancel), frees the
		// service for the next GET_CONTENT_LIST, and drops the cancel receiver onPreExecute added.
		ContentRetrievalService.tasksRunning.remove("0");
		LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver);
		// Clearing the static flag here lets later tasks start uncancelled. No broadcast or
		// preference write follows a cancel.
		if (cancelRequested) {
			cancelRequested = false;
			
		} else {
			if (!networkErrorOccurred) {
				if (hasSession) {
					if (!updateFailed) {
						broadcastUpdateComplete();
						// The force-update preference is cleared and committed first, so the next
						// run writes only new or flagged items.
						prefsEditor = prefs.edit();
						prefsEditor.putBoolean("acoustik.content.force.update", false).commit();
						// Values that are null or the text "None" are not saved. The previous
						// signature or timestamp is then sent again next time.
						if (listResponse.getData_signature() != null && !listResponse.getData_signature().equals("None")) {
			            	prefsEditor.putString("content.data.signature", listResponse.getData_signature());
			            }
						if (listResponse.getSys_time() != null && !listResponse.getSys_time().equals("None")) {
							prefsEditor.putString("content.data.checked", listResponse.getSys_time());
						}
						prefsEditor.commit();
					}
				}
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Void...nothing) {
		// Only created items lead to CONTENT_UPDATED. A progress step for a skipped item sends
		// nothing.
		if (broadcastPending) {
			broadcastUpdate();
		}
	}
	
    protected void broadcastUpdate() {
    	// LocalBroadcastManager delivers only to receivers inside this app's process.
    	LocalBroadcastManager.getInstance(context).sendBroadcast(updatedIntent);
	}
    
    protected void broadcastUpdateComplete() {
    	LocalBroadcastManager.getInstance(context).sendBroadcast(completeIntent);
	}
	
	public void broadcastContentUpdateError(String message) {
		Log.e(ContentRetrievalTask.class.getSimpleName(), message);
		errorIntent.putExtra("message.error", message);
		LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
	}
	
	/**
	 * Built by a field initializer, so it exists before onPreExecute registers it.
	 */
	public BroadcastReceiver cancelReceiver = new CancelReceiver(this);
	
	/**
	 * Set the static flag that cancels running ContentRetrievalTasks.
	 */
	public static boolean requestCancel() {
		// Static, so it cancels every running instance. It always returns true.
		cancelRequested = true;
		return true;
	}
	
	/**
	 * Cancel running ContentRetrievalTasks by setting the shared static flag.
	 */
	public void cancel() {
		Log.e(this.getClass().getSimpleName(), "we are cancelling");
		cancelRequested = true;
	}
}
