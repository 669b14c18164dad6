/*
 * Checks in one content item by posting its id and the cached session id to the server as JSON.
 * doInBackground does all the work on a worker thread: it builds the request, sends it and parses
 * the reply. On any failure it sends a CONTENT_UPDATE_ERROR local broadcast straight from that
 * thread and sets failed. A successful check-in only logs the server's status and message, and
 * onProgressUpdate and onPostExecute are empty, so this class broadcasts nothing on success. The
 * Gson setup and HTTP steps follow the same pattern as ChangeContentStateTask.
 */
package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.BasicResponse;
import com.norleno.acoustik.model.CheckinRequest;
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
 * Checks in a content item at the server. The URL is read from a string resource.
 */
public class CheckinContentTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private DefaultHttpClient httpClient;
    private Gson gson;
    private MobileProfile profile;
    private HttpPost postRequest;
    private HttpResponse response = null;
    private HttpEntity responseEntity = null;
    private BasicResponse basicResponse = null;
    private String responseBody = null;
    /**
     * This starts false and is set to true on each failure path in doInBackground, and no success
     * path changes it.
     */
    private boolean failed;
    /**
     * One intent is reused for each error report, and putExtra replaces the message stored under
     * the same key.
     */
    private Intent errorIntent;

    public static final String CONTENT_UPDATED = "com.norleno.acoustik.action.CONTENT_UPDATED";
    public static final String CONTENT_UPDATE_ERROR = "com.norleno.acoustik.action.CONTENT_UPDATE_ERROR";

    {
        httpClient = new DefaultHttpClient();
    }

    public CheckinContentTask(Context context) {
        this.context = context;

        // The profile is read at construction, and doInBackground takes the session id from it.
        profile = LoginActivity.getCachedProfile(this.context);

        errorIntent = new Intent(CONTENT_UPDATE_ERROR);

        // Custom gson deserializers for some Double, int, & float objects
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Boxed and primitive forms are registered separately because Gson looks up adapters by
        // exact type.
        gsonBuilder.registerTypeAdapter(Double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
        gsonBuilder.registerTypeAdapter(Float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
        gsonBuilder.registerTypeAdapter(double.class, new EveryoneKnowsEmptyStringsAreNotDoublesDeserializer());
        gsonBuilder.registerTypeAdapter(int.class, new EveryoneKnowsEmptyStringsAreNotIntegersDeserializer());
        gsonBuilder.registerTypeAdapter(float.class, new EveryoneKnowsEmptyStringsAreNotFloatsDeserializer());
        this.gson = gsonBuilder.create();
    }

    @Override
    protected Void doInBackground(String... params) {

        // Check in the given content id
        String contentId = params[0];
        CheckinRequest request = new CheckinRequest();

        request.setSessionId(profile.getSessionId());

        Log.d("CheckinContentTask", "Checking in content id: " + contentId);
        request.setContentId(contentId);

        try {
            // The Gson output is reparsed and reserialized through JSONObject, and a JSONException
            // here lands in the catch below.
            JSONObject json = new JSONObject(gson.toJson(request));

            Log.d("CheckinContentTask", "Sending JSON: " + json.toString());
            StringEntity stringEntity = new StringEntity(json.toString());

            // The endpoint is the url_checkin_content string resource.
            postRequest = new HttpPost(context.getResources().getString(R.string.url_checkin_content));
            postRequest.setEntity(stringEntity);

            postRequest.setHeader("Accept", "application/json");
            postRequest.setHeader("Content-type", "application/json");

            // This request blocks on the worker thread, and network failures arrive as IOException
            // or ClientProtocolException.
            response = httpClient.execute(postRequest);

            responseEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // The whole body is read into a string before parsing so it can be logged first.
            responseBody = EntityUtils.toString(responseEntity);

            Log.d("CheckinContentTask", "Response: " + responseBody);

            basicResponse = gson.fromJson(responseBody, BasicResponse.class);

            // An error status, an empty body (parsed to null) or a failing status in the body sends
            // the error broadcast. The server's message is only logged.
            if (statusCode != HttpStatus.SC_OK || basicResponse == null || !Boolean.TRUE.equals(basicResponse.getStatus())) {
                broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
                // The flag is set after the broadcast, and the early return skips the status logs.
                this.failed = true;
                return null;
            }
            // This is reached only when the status is 200 and the body reports true.
            Log.d("CheckinContentTask", "Status: " + basicResponse.getStatus());
            Log.d("CheckinContentTask", "Message: " + basicResponse.getMessage());

        } catch (UnsupportedEncodingException e) {
            Log.e("CheckinContentTask", "UnsupportedEncodingException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
            this.failed = true;
        } catch (ClientProtocolException e) {
            Log.e("CheckinContentTask", "ClientProtocolException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
            this.failed = true;
        } catch (IOException e) {
            Log.e("CheckinContentTask", "IOException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
            this.failed = true;
        } catch (JSONException e) {
            Log.e("CheckinContentTask", "JSONException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
            this.failed = true;
        } catch (JsonParseException e) {
            Log.e("CheckinContentTask", "JsonParseException occurred retrieving content: " + e.getMessage());
            e.printStackTrace();
            broadcastContentUpdateError("An error occurred retrieving your list. Check network connection?");
            this.failed = true;
        }

        // Success and all catch paths end here with null, as the Void result type requires, so the
        // outcome is known only through failed and the broadcast.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... v) {

    }

    @Override
    protected void onPostExecute(Void param) {
    }

    /**
     * Broadcast error to UI, to show user
     * @param message   Message to show to user
     */
    public void broadcastContentUpdateError(String message) {
        // This can be called from the worker thread, since LocalBroadcastManager delivers to
        // receivers on the main thread.
        errorIntent.putExtra("message.error", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
    }
}
