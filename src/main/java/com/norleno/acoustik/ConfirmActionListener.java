/*
 * Confirms an archive or check-in chosen in a dialog. On any click it stops the fragment's
 * playback. It then archives, after logging an analytics event with the content id and a
 * crash-report breadcrumb, or checks in, according to the action type fixed at construction.
 */
package com.norleno.acoustik;

import android.content.DialogInterface;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Handle clicks for the confirm button in the archive/checkin confirmation dialog.
 */
public final class ConfirmActionListener implements android.content.DialogInterface.OnClickListener
{
	final ContentDetailsFragment fragment;
	final ContentActionType action;
	
	/**
	 * Simple constructor.
	 */
	public ConfirmActionListener(final ContentDetailsFragment frag, final ContentActionType type)
	{
		fragment = frag;
		action = type;
	}

	public void onClick(final DialogInterface arg0, final int arg1)
	{
		// Playback is stopped before either action, and for any other action type as well.
		ContentDetailsFragment.stopPlayback(fragment);
		if (action == ContentActionType.ARCHIVE)
		{
			EasyTracker.getTracker().sendEvent("Content", "Archive", ContentDetailsFragment.getContent(fragment).getContentId(), null);
			BugSenseHandler.leaveBreadcrumb("Archive");
			ContentDetailsFragment.archiveContent(fragment);
		}
		else if (action == ContentActionType.CHECK_IN)
		{
			ContentDetailsFragment.checkInContent(fragment);
		}
	}
}
