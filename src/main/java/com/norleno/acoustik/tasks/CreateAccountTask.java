/*
 * Posts a create-account request as JSON in the background and hands the resulting MobileProfile
 * to RegisterActivity.handleCreateAccount on the UI thread. Every outcome returns a profile. On
 * success it is the server's parsed reply; otherwise it has status false and a message taken from
 * the HTTP reason phrase, the exception, or an empty reply.
 */
package com.norleno.acoustik.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.R;
import com.norleno.acoustik.RegisterActivity;
import com.norleno.acoustik.model.CreateAccountRequest;
import com.norleno.acoustik.model.MobileProfile;
import com.google.gson.Gson;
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
 * AsyncTask to create an ACOUSTIK user account in the API.
 * 
 * It calls the handleCreateAccount() method in the RegisterActivity
 * with a MobileProfile.
 *
 */
public class CreateAccountTask extends
		AsyncTask<CreateAccountRequest, Void, MobileProfile> {

	/**
	 * Stored as an Activity, but the constructor only accepts a RegisterActivity, so the cast in
	 * onPostExecute holds.
	 */
	private Activity activity;

	public CreateAccountTask(RegisterActivity ca) {
		this.activity = ca;
	}

	@Override
	protected MobileProfile doInBackground(CreateAccountRequest... req) {
		Gson gson = new Gson();
		DefaultHttpClient client = new DefaultHttpClient();
		String responseBody = null;
		// Status is set false first, so every failure returns a profile that carries only a
		// message.
		MobileProfile profile = new MobileProfile();
		profile.setStatus(false);
		
		HttpPost request;
		try {
			request = new HttpPost(this.activity.getResources().getString(R.string.createaccount_url));
			JSONObject json;

			// Only the first request is sent, and at least one must be passed.
			json = new JSONObject(gson.toJson(req[0]));
			StringEntity input = new StringEntity(json.toString());
			request.setEntity(input);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			HttpResponse response = client.execute(request);
			HttpEntity responseEntity = response.getEntity();

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				profile.setMessage(response.getStatusLine().getReasonPhrase());
				
			} else {

						responseBody = EntityUtils.toString(responseEntity);
						
						// On success the parsed reply replaces the default profile, so its status
						// and message come from the server.
						profile = gson.fromJson(responseBody,
								MobileProfile.class);
						// An empty body parses to null: a failure, as a body that is not JSON is.
						if (profile == null) {
							profile = new MobileProfile();
							profile.setMessage("Empty reply from the server");
						}
			}
		} catch (JSONException e) {
			Log.e(this.getClass().getSimpleName(), "JSONException logging in: " + e.getMessage());
			e.printStackTrace();
			profile.setMessage(e.getMessage());
		} catch (JsonParseException e) {
			Log.e(this.getClass().getSimpleName(), "JsonParseException logging in: " + e.getMessage());
			e.printStackTrace();
			profile.setMessage(e.getMessage());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			profile.setMessage(e1.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			profile.setMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			profile.setMessage(e.getMessage());
		}
		
		return profile;
	}

	@Override
	protected void onPostExecute(MobileProfile profile) {
		// The handler runs on the UI thread for success and failure alike, so it must check the
		// profile's status.
		super.onPostExecute(profile);
		((RegisterActivity) activity).handleCreateAccount(profile);
	}
}
