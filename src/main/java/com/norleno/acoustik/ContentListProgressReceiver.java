package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receiver for processing content transfer progress messages.
 */
public final class ContentListProgressReceiver extends BroadcastReceiver
{
	final ContentListFragment fragment;
	
	/**
	 * Simple constructor that sets the final properties.
	 * 
	 * @param theFragment The client of this broadcast receiver.
	 */
	public ContentListProgressReceiver(final ContentListFragment theFragment)
	{
		fragment = theFragment;
	}

	@Override
	public void onReceive(final Context context, final Intent incoming)
	{
		final String action = incoming.getAction();
		// The first progress broadcast unregisters the receiver returned by getProgressReceiver.
		// It gets no later progress broadcasts until it is registered again.
		if (action.equals("com.norleno.acoustik.action.DOWNLOAD_PROGRESS"))
		{
			LocalBroadcastManager.getInstance(fragment.getActivity()).unregisterReceiver(ContentListFragment.getProgressReceiver(fragment));
		}
	}
}
