/*
 * Posts an edit-profile request as JSON in the background and passes the resulting MobileProfile
 * to EditProfileActivity on the UI thread. Success yields the server's parsed profile. An error
 * status, an exception or an empty reply yields a new profile with only a message set.
 */
package com.norleno.acoustik.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.EditProfileActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.EditProfileRequest;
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
 * Profile editing service task to update a users profile info
 */
public class EditProfileTask extends
        AsyncTask<EditProfileRequest, Void, MobileProfile> {

    /**
     * Stored as an Activity, but the constructor only accepts an EditProfileActivity, so the cast
     * in onPostExecute holds.
     */
    private Activity activity;

    public EditProfileTask(EditProfileActivity ca) {
        this.activity = ca;
    }

    @Override
    protected MobileProfile doInBackground(EditProfileRequest... req) {
        Gson gson = new Gson();
        DefaultHttpClient client = new DefaultHttpClient();
        String responseBody = null;
        // Status starts false, so every failure returns a profile that carries only a message;
        // handleEditProfileSuccess reads its status at once.
        MobileProfile profile = new MobileProfile();

        HttpPost request;
        try {
            request = new HttpPost(this.activity.getResources().getString(R.string.editprofile_url));
            JSONObject json;

            // Only req[0] is sent. Calling execute with no request throws an exception that none
            // of the handlers below catch.
            json = new JSONObject(gson.toJson(req[0]));
            // StringEntity can throw UnsupportedEncodingException, which is caught below.
            StringEntity input = new StringEntity(json.toString());
            request.setEntity(input);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            // Both headers name JSON. The reply body is read as text only on a 200 status.
            HttpResponse response = client.execute(request);
            HttpEntity responseEntity = response.getEntity();

            // A non-200 status fails with the HTTP reason phrase, and its body is not parsed.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                profile.setMessage(response.getStatusLine().getReasonPhrase());
            } else {
                responseBody = EntityUtils.toString(responseEntity);

                // A parsed reply replaces the default profile, so its status and message come from
                // the server.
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
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            profile.setMessage(e1.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            profile.setMessage(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            profile.setMessage(e.getMessage());
        } catch (JsonParseException e) {
            // Gson reports malformed JSON as JsonParseException or a subclass of it, so all such
            // errors are caught here.
            Log.e(this.getClass().getSimpleName(), "JsonParseException reading the reply: " + e.getMessage());
            e.printStackTrace();
            profile.setMessage(e.getMessage());
        }

        return profile;
    }

    @Override
    protected void onPostExecute(MobileProfile profile) {
        // handleEditProfileSuccess is called on every outcome, failures included.
        super.onPostExecute(profile);
        ((EditProfileActivity) activity).handleEditProfileSuccess(profile);
    }
}
