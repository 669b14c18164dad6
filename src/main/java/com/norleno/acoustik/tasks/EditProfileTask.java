package com.norleno.acoustik.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.EditProfileActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.EditProfileRequest;
import com.norleno.acoustik.model.MobileProfile;
import com.google.gson.Gson;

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

/**
 * Profile editing service task to update a users profile info
 */
public class EditProfileTask extends
        AsyncTask<EditProfileRequest, Void, MobileProfile> {

    private Activity activity;

    public EditProfileTask(EditProfileActivity ca) {
        this.activity = ca;
    }

    @Override
    protected MobileProfile doInBackground(EditProfileRequest... req) {
        Gson gson = new Gson();
        DefaultHttpClient client = new DefaultHttpClient();
        String responseBody = null;
        // The profile stays null unless a body is read and parsed. Every caught exception leaves
        // it null.
        MobileProfile profile = null;

        HttpPost request;
        try {
            request = new HttpPost(this.activity.getResources().getString(R.string.editprofile_url));
            JSONObject json;

            json = new JSONObject(gson.toJson(req[0]));
            StringEntity input = new StringEntity(json.toString());
            request.setEntity(input);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            HttpResponse response = client.execute(request);
            HttpEntity responseEntity = response.getEntity();

            // The status code is read but not compared, and the body is parsed whatever the
            // status.
            response.getStatusLine().getStatusCode();
            responseBody = EntityUtils.toString(responseEntity);

            profile = gson.fromJson(responseBody,
                    MobileProfile.class);
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "JSONException logging in: " + e.getMessage());
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return profile;
    }

    @Override
    protected void onPostExecute(MobileProfile profile) {
        // handleEditProfileSuccess is called on every outcome, including a null profile.
        super.onPostExecute(profile);
        ((EditProfileActivity) activity).handleEditProfileSuccess(profile);
    }
}
