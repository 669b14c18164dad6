/*
 * Receiver owned by a TabbedContentListActivity that handles only the download progress action and
 * ignores every other action it is given.
 */
package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Refreshes the lists on a download progress broadcast, then unregisters the
 * activity's download progress receiver.
 */
public final class DownloadProgressReceiver extends BroadcastReceiver {
	final TabbedContentListActivity activity;

	public DownloadProgressReceiver(TabbedContentListActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.norleno.acoustik.action.DOWNLOAD_PROGRESS")) {
			activity.refreshLists();

			// Once the activity's progress receiver is unregistered, later progress broadcasts
			// stop refreshing the lists through it until it is registered again.
			LocalBroadcastManager
					.getInstance(TabbedContentListActivity.getActivity(activity))
					.unregisterReceiver(
							TabbedContentListActivity
									.getDownloadProgressReceiver(activity));
		}
	}
};
