package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of various broadcasts and updating of the list when they are received.
 *
 */
public final class ContentStateReceiver extends BroadcastReceiver
{
	final DeleteContentActivity activity;

	/**
	 * Simple constructor that sets the final activity.
	 * @param localActivity The activity that created the client.
	 */
	public ContentStateReceiver(final DeleteContentActivity localActivity)
	{
		activity = localActivity;
	}

	/**
	 * Synchronized on the receiver, so two broadcasts delivered to it never refresh at once. Only
	 * the state-updated action triggers a refresh.
	 */
	@Override
	public synchronized void onReceive(final Context localContext, final Intent incoming)
	{
		final String action = incoming.getAction();
		
		// If the action is to change the state of something.
		if (action.equals("com.norleno.acoustik.action.CONTENT_STATE_UPDATED"))
		{
			activity.refreshList();
		}
	}
}
