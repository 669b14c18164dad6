package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notifies the login activity when the broadcast is received.
 */
public final class LoginBroadcastReceiver extends BroadcastReceiver
{
	final LoginActivity activity;
	
	/**
	 * Constructor to set final instance properties.
	 * @param context The login activity.
	 */
	public LoginBroadcastReceiver(final LoginActivity context)
	{
		activity = context;
	}

	/**
	 * Any broadcast delivered here marks the activity started; the intent's action and extras are
	 * not checked.
	 */
	@Override
	public void onReceive(final Context incomingContext, final Intent incoming)
	{
		LoginActivity.markStarted(activity);
	}
}
