/*
 * Re-posts a stored profile to the login URL on a background thread and, when the server's reply
 * reports success, rewrites the cached login with a new session. Once a reply parses to a profile,
 * the stored login and content preference keys are cleared first. On success, the profile passed
 * as params[0] is updated in place and handed to LoginActivity.cacheProfile. Caught network and
 * JSON failures are only logged and leave preferences as they were; the task returns null in every
 * case.
 */
package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.MobileProfile;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReAuthTask extends AsyncTask<MobileProfile, Void, Void> {

	private Context context;

	public ReAuthTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(MobileProfile... params) {
		
		Gson gson = new Gson();
		
		// With no profile, no request is sent and preferences are left as they are.
		if (params == null || params.length == 0) {
			return null;
		}
		
		MobileProfile originalProfile = params[0];
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest;
        HttpResponse response = null;
        HttpEntity responseEntity = null;
        
        MobileProfile reauthedProfile = null;
		
        try {
	        postRequest = new HttpPost(context.getResources().getString(R.string.api_url_login));
	        
	        // The body is the Gson form of the original profile passed through JSONObject, so a
	        // JSONException here ends in the first catch before any network call.
	        JSONObject jsonProfile = new JSONObject(gson.toJson(params[0]));
	        StringEntity jsonRequest = new StringEntity(jsonProfile.toString());
				        
	        postRequest.setEntity(jsonRequest);
	        postRequest.setHeader("Accept", "application/json");
	        postRequest.setHeader("Content-type", "application/json");
	        
			response = null;
			responseEntity = null;
			
			// Post the request to the server.
			response = httpClient.execute(postRequest);
			responseEntity = response.getEntity();
			 
			
			// The HTTP status code is never checked. A non-JSON error page fails in fromJson,
			// while a JSON error body is judged only by its own status field.
			String jsonText = EntityUtils.toString(responseEntity);
			
			reauthedProfile = gson.fromJson(jsonText, MobileProfile.class);
			// An empty body parses to null and fails like one that is not JSON, before any
			// preference is touched.
			if (reauthedProfile == null) {
				throw new JsonParseException("Empty reply from the server");
			}
			
			// Log them out...
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
		
			// These keys are removed and committed whatever the reply's status is. When the status
			// is false, nothing is written back afterwards.
			editor.remove("login.uid");
			editor.remove("login.pwd");
			editor.remove("login.session");
			editor.remove("login.id.upstream");
			editor.remove("login.systemid");
			editor.remove("login.fn");
			editor.remove("login.ln");
			editor.remove("content.data.checked");
			editor.remove("content.data.signature");
			editor.remove("login.demo.flag");
			editor.commit();
			
			if (reauthedProfile.getStatus()) {
				// The server's upstream auth becomes the session id, as in LoginTask.
				originalProfile.setSessionId(reauthedProfile.getUpstreamAuth());

				// Make sure we set their first and last names if returned
				if (reauthedProfile.getFirstname() != null) {
					// Null names are skipped, so names already on the original profile survive a
					// reply without them.
					originalProfile.setFirstname(reauthedProfile.getFirstname());
				}
				
				if (reauthedProfile.getLastname() != null) {
					originalProfile.setLastname(reauthedProfile.getLastname());
				}

				// Cache the successful login.
				LoginActivity.cacheProfile(context, originalProfile);

				// Google Analytics
				EasyTracker.getTracker().trackEvent("Application" , "Reauth", "Successful", null);
				BugSenseHandler.leaveBreadcrumb("Reauth:  Successful");
				
			} else {
				// A failed reauth is only tracked. The cache is not rewritten, so the keys cleared
				// above stay cleared.
				EasyTracker.getTracker().trackEvent("Application" , "Reauth", "Failed", null);
				BugSenseHandler.leaveBreadcrumb("Reauth:  Failed");
			}
			
        } catch (JSONException e) {
			Log.e("ReAuthTask" , "JSONException logging in: " + e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			Log.e("ReAuthTask" , "JsonParseException logging in: " + e.getMessage());
			e.printStackTrace();
		}
        

		// The caller gets no result; success shows only through the cached profile.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	}
}
