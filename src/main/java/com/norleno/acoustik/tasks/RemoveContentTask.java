package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.BasicResponse;
import com.norleno.acoustik.model.ChangeStateRequest;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotDoublesDeserializer;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotFloatsDeserializer;
import com.norleno.catalistdigital.mobile.core.util.EveryoneKnowsEmptyStringsAreNotIntegersDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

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
 * Sends a check-in request for one content item to the check-in URL. Any network or JSON failure,
 * error status or refusal is broadcast locally as CONTENT_UPDATE_ERROR. onPostExecute does
 * nothing, so that broadcast is the only signal a caller can observe.
 */
public class RemoveContentTask extends AsyncTask<String, Void, Void> {

	/**
	 * The context creating the tasks.
	 */
	private Context context;
	
	/**
	 * The mobile profile.
	 */
	private MobileProfile profile;
	
	/**
	 * The HTTP Client
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * The HTTP Post
	 */
	private HttpPost postRequest;
	
	/**
	 * HTTP Response
	 */
	private HttpResponse response = null;
	
	/**
	 * The HTTP Entity
	 */
	private HttpEntity responseEntity = null;
	
	/**
	 * The response
	 */
	private BasicResponse basicResponse = null;
	
	/**
	 * The response body text.
	 */
	private String responseBody = null;
	
	/**
	 * True if the request failed, false otherwise.
	 */
	private boolean failed;

    /**
     * The error intent we're broadcasting.
     */
    private Intent errorIntent;

	/**
	 * The message broadcast when content is updated.
	 */
	public static final String CONTENT_UPDATED = "com.norleno.acoustik.action.CONTENT_UPDATED";

    /**
     * The error received when content can't be updated.
     */
    public static final String CONTENT_UPDATE_ERROR = "com.norleno.acoustik.action.CONTENT_UPDATE_ERROR";
	
    /**
     * The Gson deserializer.
     */
    private Gson gson;
    
    /**
     * Constructor.
     * 
     * @param context the context
     */
	public RemoveContentTask(Context context) {
		this.context = context;
		
		// Get the profile from the cache!
		profile = LoginActivity.getCachedProfile(this.context);

        // Initialize the error intent
        errorIntent = new Intent(CONTENT_UPDATE_ERROR);

		// Set up the GSON deserializer
		GsonBuilder builder = new GsonBuilder();
		// Adapters are registered for both boxed and primitive types because Gson matches adapters
		// by exact type. A Double.class adapter does not cover double fields, and the same holds
		// for Integer/int and Float/float.
		builder.registerTypeAdapter(Double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
		builder.registerTypeAdapter(Integer.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
		builder.registerTypeAdapter(Float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
		builder.registerTypeAdapter(double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
		builder.registerTypeAdapter(int.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
		builder.registerTypeAdapter(float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
		gson = builder.create();
	};
	
	@Override
	protected Void doInBackground(String... contentToRemove) {

		// Parameters are positional: index 0 is the content id, index 1 the ownership type. Fewer
		// than two arguments throws ArrayIndexOutOfBoundsException.
		String contentId = contentToRemove[0];
		String ownershipType = contentToRemove[1];
		
		// Create a request with the credentials
		ChangeStateRequest request = new ChangeStateRequest();
		
		request.setSessionId(profile.getSessionId());
		
		request.setContentId(contentId);
		request.setOwnershipType(ownershipType);

		try {
	        JSONObject jsonCheckin = new JSONObject(gson.toJson(request));
			StringEntity jsonRequest = new StringEntity(jsonCheckin.toString());
	        
	        postRequest = new HttpPost(context.getResources().getString(R.string.api_url_checkin));
	        
	        postRequest.setEntity(jsonRequest);
	        postRequest.setHeader("Accept", "application/json");
	        postRequest.setHeader("Content-type", "application/json");
	        
			response = null;
			responseEntity = null;
			
			response = httpClient.execute(postRequest);
			responseEntity = response.getEntity();
			 
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Parse out the JSON from our response
			responseBody = EntityUtils.toString(responseEntity);

			basicResponse = gson.fromJson(responseBody, BasicResponse.class);

			// An error status, an empty body (parsed to null) or a failing status in the body
			// sends the error broadcast.
			if (statusCode != HttpStatus.SC_OK || basicResponse == null || !Boolean.TRUE.equals(basicResponse.getStatus())) {
				broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
				failed = true;
			}
			
		} catch (UnsupportedEncodingException e) {
			Log.e("RemoveContentTask" , "UnsupportedEncodingException occurred retrieving content: " + e.getMessage());
			e.printStackTrace();
			// All five caught exceptions broadcast the same message and set failed.
			broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
			failed = true;
		} catch (ClientProtocolException e) {
			Log.e("RemoveContentTask" , "ClientProtocolException occurred retrieving content: " + e.getMessage());
			e.printStackTrace();
			broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
			failed = true;
		} catch (IOException e) {
			Log.e("RemoveContentTask" , "IOException occurred retrieving content: " + e.getMessage());
			e.printStackTrace();
			broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
			failed = true;
		} catch (JSONException e) {
			Log.e("RemoveContentTask" , "JSONException occurred retrieving content: " + e.getMessage());
			e.printStackTrace();
			broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
			failed = true;
		} catch (JsonParseException e) {
			Log.e("RemoveContentTask" , "JsonParseException occurred retrieving content: " + e.getMessage());
			e.printStackTrace();
			broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
			failed = true;
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(Void result) {
	}

    /**
     * Broadcasts a content update error with the given message.
     */
    public void broadcastContentUpdateError(String message) {
        // This is called from doInBackground. LocalBroadcastManager delivers to registered
        // receivers on the main thread, not on this one.
        errorIntent.putExtra("message.error", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
    }
}
