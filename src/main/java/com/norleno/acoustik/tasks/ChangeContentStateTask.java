/*
 * Sends one content item's new ownership type and upstream state to the server as a JSON POST and
 * reports the result through local broadcasts. The constructor reads the cached profile and builds
 * a Gson instance. doInBackground builds the request from its three string params, posts it on a
 * worker thread and reduces every handled outcome to successCode or failureCode. onPostExecute
 * then runs on the main thread: on success it archives the item locally through the ContentAction
 * made in doInBackground and broadcasts CONTENT_STATE_UPDATED; on failure it broadcasts
 * CONTENT_UPDATE_ERROR with a message.
 */
package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norleno.acoustik.ContentAction;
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
 * Posts a content state change to the server. The URL is read from a string resource.
 */
public class ChangeContentStateTask extends AsyncTask<String, Void, Integer> {

    /**
     * These are the result codes for doInBackground, which returns these same field objects, so
     * the == checks in onPostExecute match exactly one branch.
     */
    private Integer failureCode = -1;
    private Integer successCode = 0;
    private Context context;
    private DefaultHttpClient httpClient;
    private Gson gson;
    private MobileProfile profile;
    private HttpPost postRequest;
    /**
     * Response state is kept in fields rather than locals, and each run of doInBackground
     * overwrites it.
     */
    private HttpResponse response = null;
    private HttpEntity responseEntity = null;
    private BasicResponse basicResponse = null;
    private String responseBody = null;
    /**
     * This is created in doInBackground and read in onPostExecute, so it is set whenever a success
     * result reaches that method.
     */
    private ContentAction contentAction;
    private String contentId;
    /**
     * Both intents are built once per task, and the error intent gets its message extra only when
     * a failure is reported.
     */
    private Intent errorIntent;
    private Intent updatedIntent;

    public static final String CONTENT_STATE_UPDATED = "com.norleno.acoustik.action.CONTENT_STATE_UPDATED";
    public static final String CONTENT_UPDATE_ERROR = "com.norleno.acoustik.action.CONTENT_UPDATE_ERROR";

    private static final String logTag = "ChangeContentStateTask";

    {
        // Each task owns its own client, created before the constructor body runs.
        httpClient = new DefaultHttpClient();
    }

    public ChangeContentStateTask(Context context) {
        this.context = context;

        // The profile is read on the constructing thread, and doInBackground later takes its
        // session id, so the request depends on a cached profile being present.
        profile = LoginActivity.getCachedProfile(this.context);

        errorIntent = new Intent(CONTENT_UPDATE_ERROR);
        updatedIntent = new Intent(CONTENT_STATE_UPDATED);

        // Custom gson deserializers for some Double, int, & float objects
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson matches adapters by exact type, so each number type is registered in both boxed and
        // primitive form, giving six registrations for Double, Integer and Float.
        gsonBuilder.registerTypeAdapter(Double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
        gsonBuilder.registerTypeAdapter(Float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
        gsonBuilder.registerTypeAdapter(double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
        gsonBuilder.registerTypeAdapter(int.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
        gsonBuilder.registerTypeAdapter(float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
        this.gson = gsonBuilder.create();
    }

    /**
     * Expects params as content id, ownership type and upstream state; fewer than three throws
     * ArrayIndexOutOfBoundsException. Returns successCode only for a 200 reply whose body has status
     * true. Returns failureCode for any other reply, an empty or non-JSON body, or any caught I/O or
     * JSON error.
     */
    @Override
    protected Integer doInBackground(String... params) {

        // Change metadata state to change_state type
        this.contentId = params[0];
        // The request is serialized by Gson, so the fields set on it decide the JSON that is sent.
        ChangeStateRequest request = new ChangeStateRequest();

        contentAction = new ContentAction(context);

        request.setSessionId(profile.getSessionId());

        Log.d(logTag, "Changing state for content id: " + this.contentId);
        request.setContentId(this.contentId);
        request.setOwnershipType(params[1]);
        request.setUpstreamState(params[2]);

        try {
            // The Gson output is reparsed into a JSONObject and written out again; if that output
            // is not a JSON object, a JSONException is raised and caught below as a failure.
            JSONObject json = new JSONObject(gson.toJson(request));

            Log.d(logTag, "Sending JSON: " + json.toString());
            StringEntity stringEntity = new StringEntity(json.toString());

            // The endpoint comes from the url_change_content_state string resource.
            postRequest = new HttpPost(context.getResources().getString(R.string.url_change_content_state));
            postRequest.setEntity(stringEntity);

            postRequest.setHeader("Accept", "application/json");
            postRequest.setHeader("Content-type", "application/json");

            // This call blocks on the AsyncTask worker thread, and a connection failure surfaces
            // as IOException or ClientProtocolException.
            response = httpClient.execute(postRequest);

            responseEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // The status code is read before the body, and EntityUtils.toString reads the whole
            // body into one string so it can be logged and parsed.
            responseBody = EntityUtils.toString(responseEntity);

            Log.d(logTag, "Response: " + responseBody);

            // A body that is not valid JSON for BasicResponse throws a JsonParseException subtype,
            // handled below.
            basicResponse = gson.fromJson(responseBody, BasicResponse.class);

            // An error status, an empty body (parsed to null) or a refusal in the body is a failure.
            if (statusCode != HttpStatus.SC_OK || basicResponse == null || !Boolean.TRUE.equals(basicResponse.getStatus())) {
                return failureCode;
            }

            // This is reached only on success, and the server's message is logged but not passed
            // on.
            Log.d(logTag, "Status: " + basicResponse.getStatus());
            Log.d(logTag, "Message: " + basicResponse.getMessage());

        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            return failureCode;
        } catch (ClientProtocolException e) {
            Log.e(logTag, "ClientProtocolException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            return failureCode;
        } catch (IOException e) {
            Log.e(logTag, "IOException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            return failureCode;
        } catch (JSONException e) {
            Log.e(logTag, "JSONException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            return failureCode;
        } catch (JsonParseException e) {
            Log.e(logTag, "JsonParseException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            return failureCode;
        }

        return successCode;
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        // For example, a 200 reply with status true returns successCode, archives the item and
        // broadcasts the update, while a 500 reply returns failureCode and sends the error intent
        // instead.
        if (resultCode == successCode) {

            // Mark the content as archived locally once the API call succeeded
            contentAction.archiveContent(contentAction.getContent(this.contentId), false);

            // Content successfully updated
            LocalBroadcastManager.getInstance(context).sendBroadcast(updatedIntent);
        } else if (resultCode == failureCode) {
            // Error occurred updating content state
            errorIntent.putExtra("message.error", "An error occurred deleting your content. Check network connection?");
            // Because this goes through LocalBroadcastManager, only receivers registered inside
            // this app get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
        }
    }
}
