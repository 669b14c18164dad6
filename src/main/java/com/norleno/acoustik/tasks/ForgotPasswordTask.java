package com.norleno.acoustik.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.model.ForgotPasswordRequest;
import com.norleno.acoustik.model.ForgotPasswordResponse;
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

/**
 * AsyncTask to handle the forgot password process.
 *
 */
public class ForgotPasswordTask extends AsyncTask<ForgotPasswordRequest, Void, ForgotPasswordResponse>  {

	private Activity activity;
	
	public ForgotPasswordTask(LoginActivity context) {
		this.activity = context;
	}
	
	@Override
	protected ForgotPasswordResponse doInBackground(ForgotPasswordRequest... req) {
		Gson gson = new Gson();
		DefaultHttpClient client = new DefaultHttpClient();
		// responseBody stays null when any exception is caught. Gson returns null for null or empty
		// input; that, like a body that is not JSON, gives a response with status false below.
		String responseBody = null;

		HttpPost request = new HttpPost(this.activity.getResources().getString(R.string.forgotpassword_url));
		try {
			JSONObject json = new JSONObject(gson.toJson(req[0]));
			
			StringEntity input = new StringEntity(json.toString());
			request.setEntity(input);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			HttpResponse response = client.execute(request);
			HttpEntity responseEntity = response.getEntity();

			// The status is not compared, and any body returned is passed on for parsing.
			responseBody = EntityUtils.toString(responseEntity);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Parsing happens outside the try above, so a Gson exception from a malformed body is
		// caught by its own try here.
		ForgotPasswordResponse result = null;
		try {
			result = gson.fromJson(responseBody, ForgotPasswordResponse.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		// handleForgot reads the status at once: no reply, or one that is empty or not JSON, is a
		// response with status false.
		return result != null ? result : new ForgotPasswordResponse();
	}

	@Override
	protected void onPostExecute(ForgotPasswordResponse result) {
		super.onPostExecute(result);
		((LoginActivity) this.activity).handleForgot(result);
	}
}
