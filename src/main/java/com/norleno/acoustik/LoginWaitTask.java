package com.norleno.acoustik;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Background task that busy-waits on the login state preference.
 */
public final class LoginWaitTask
extends AsyncTask
{
	final LandingActivity activity;
	
	/**
	 * Constructor to set the final properties.
	 * @param host Create the inner task and associate it with the passed-in activity.
	 */
	public LoginWaitTask(final LandingActivity host)
	{
		activity = host;
	}

	@Override
	protected Object doInBackground(Object ... params)
	{
		boolean isStillLoggingIn = true;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		
		// Busy wait as long as the acoustik.loginComplete preference is true.
		while (isStillLoggingIn)
		{
			// The preference is re-read on every pass with a default of true, so a missing key
			// keeps looping and only a stored false ends it.
			isStillLoggingIn = prefs.getBoolean("acoustik.loginComplete", true);
		}
		return (null);
	}
}
