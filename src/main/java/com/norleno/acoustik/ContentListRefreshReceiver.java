package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of various broadcasts and updating of the list when they are received.
 */
public final class ContentListRefreshReceiver extends BroadcastReceiver
{
	final ContentListFragment fragment;
	
	/**
	 * Simple constructor that sets the final instance properties.
	 * 
	 * @param theFragment The fragment that is the client of this broadcast receiver.
	 */
	public ContentListRefreshReceiver(final ContentListFragment theFragment)
	{
		fragment = theFragment;
	}

	/**
	 * Both actions reload the list with the fragment's current ownership type, sort field, sort
	 * order and search, so those settings carry through the refresh. Other actions are ignored.
	 */
	@Override
	public void onReceive(final Context incomingContext, final Intent incoming)
	{
		final String action = incoming.getAction();
		if (action.equals("com.norleno.acoustik.action.CONTENT_UPDATED"))
		{
			fragment.refreshList(ContentListFragment.getOwnershipType(fragment), ContentListFragment.getSortField(fragment), ContentListFragment.getSortOrder(fragment), ContentListFragment.getSearch(fragment));
		}
		else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_COMPLETE"))
		{
			fragment.refreshList(ContentListFragment.getOwnershipType(fragment), ContentListFragment.getSortField(fragment), ContentListFragment.getSortOrder(fragment), ContentListFragment.getSearch(fragment));
		}
	}
}
