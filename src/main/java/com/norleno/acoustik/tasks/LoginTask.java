package com.norleno.acoustik.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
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
 * Posts the given profile as JSON to the login URL on a background thread and passes the resulting
 * MobileProfile to LoginActivity. Each handled failure (no network, non-200 status, caught
 * exception, a body that is empty or not JSON) becomes a profile with status false and a message.
 */
public class LoginTask extends AsyncTask<MobileProfile, Void, MobileProfile> {

	private boolean rememberLogin;
	
	private Activity activity;
	
	private ConnectivityManager connectivityManager;
	
	private NetworkInfo networkInfo;
	
	private boolean connected;
	
	public LoginTask(Activity activity, boolean rememberLogin) {
		super();

		this.rememberLogin = rememberLogin;

		// The cast throws ClassCastException for any Activity that is not a LoginActivity.
		// onPostExecute relies on the same type.
		this.activity = (LoginActivity) activity;

	}
	
	@Override
	protected MobileProfile doInBackground(MobileProfile... params) {
		
		Gson gson = new Gson();
		// Only the first profile is used. Calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		MobileProfile profile = params[0];
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest;
        HttpResponse response = null;
        HttpEntity responseEntity = null;
        MobileProfile loggedInProfile = null;

        try {

            // Check for an active network connection
            connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when there is no default network. That case gets
            // the same message as a disconnected network.
            if (networkInfo == null) {
                loggedInProfile = new MobileProfile();
                loggedInProfile.setStatus(false);
                loggedInProfile.setMessage("Error logging in.  Please check your network connection");
            } else {
                // A network that is still connecting counts as connected. The request may then
                // fail, and that failure arrives in the IOException catch.
                connected = networkInfo.isConnectedOrConnecting();

                if (connected) {

                    Log.e("LoginTask", "Logging into URL: " + activity.getResources().getString(R.string.api_url_login) + " as " + profile.getUsername());
                    postRequest = new HttpPost(activity.getResources().getString(R.string.api_url_login));

                    // The Gson output is re-parsed by JSONObject, so bad output surfaces as
                    // JSONException.
                    JSONObject jsonProfile = new JSONObject(gson.toJson(profile));

                    StringEntity jsonRequest = new StringEntity(jsonProfile.toString());


                    postRequest.setEntity(jsonRequest);
                    postRequest.setHeader("Accept", "application/json");
                    postRequest.setHeader("Content-type", "application/json");

                    response = null;
                    responseEntity = null;

                    response = httpClient.execute(postRequest);
                    responseEntity = response.getEntity();

                    String jsonText = EntityUtils.toString(responseEntity);

                    Log.e("LoginTask", "Got login response!");

                    // Parse the JSON into a login response. An empty body parses to null and fails
                    // like a body that is not JSON.
                    loggedInProfile = gson.fromJson(jsonText, MobileProfile.class);
                    if (loggedInProfile == null) {
                        throw new JsonParseException("Empty reply from the server");
                    }
                    // The submitted username, password, upstream id and system id are copied onto
                    // the parsed response, and its upstream auth becomes the session (as in
                    // ReAuthTask), so the caller caches all that the next start needs.
                    loggedInProfile.setUsername(profile.getUsername());
                    loggedInProfile.setPassword(profile.getPassword());
                    loggedInProfile.setUpstreamId(profile.getUpstreamId());
                    loggedInProfile.setSystemId(profile.getSystemId());
                    loggedInProfile.setSessionId(loggedInProfile.getUpstreamAuth());

                    // A non-200 status discards the parsed profile, including the copied
                    // credentials. The failure carries only the HTTP reason phrase. The body has
                    // still been read and parsed above, so a non-JSON error page fails there.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        loggedInProfile = new MobileProfile();
                        loggedInProfile.setStatus(false);
                        loggedInProfile.setMessage(response.getStatusLine().getReasonPhrase());
                    }
                } else {
                    loggedInProfile = new MobileProfile();
                    loggedInProfile.setStatus(false);
                    loggedInProfile.setMessage("Error logging in.  Please check your network connection");
                }
            }
		}  catch (JSONException e) {
			Log.e("LoginTask", "JSONException logging in: " + e.getMessage());
			e.printStackTrace();

            // The exception message becomes the user-facing message and may be null.
            loggedInProfile = new MobileProfile();
            loggedInProfile.setStatus(false);
            loggedInProfile.setMessage(e.getMessage());

        } catch (UnsupportedEncodingException e) {
			Log.e("LoginTask", "UnsupportedEncodingException because of " + e.getMessage());
			e.printStackTrace();

            loggedInProfile = new MobileProfile();
            loggedInProfile.setStatus(false);
            loggedInProfile.setMessage(e.getMessage());

        } catch (ClientProtocolException e) {
			Log.e("LoginTask", "ClientProtocolException because of " + e.getMessage());
			e.printStackTrace();

            loggedInProfile = new MobileProfile();
            loggedInProfile.setStatus(false);
            loggedInProfile.setMessage(e.getMessage());

        } catch (IOException e) {
			Log.e("LoginTask", "IOException because of " + e.getMessage());
			e.printStackTrace();

            loggedInProfile = new MobileProfile();
            loggedInProfile.setStatus(false);
            loggedInProfile.setMessage(e.getMessage());
        } catch (JsonParseException e) {
			Log.e("LoginTask", "JsonParseException because of " + e.getMessage());
			e.printStackTrace();

            loggedInProfile = new MobileProfile();
            loggedInProfile.setStatus(false);
            loggedInProfile.setMessage(e.getMessage());
        }

		return loggedInProfile;
	    
	}
	
	@Override
	protected void onPostExecute(MobileProfile result) {
	    // This runs on the UI thread and hands every result, failed or not, to
	    // handleLoginResponse.
	    super.onPostExecute(result);
	    ((LoginActivity) activity).handleLoginResponse(result);
	}

}
