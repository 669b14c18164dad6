/*
 * Routes content broadcasts to a TabbedContentListActivity. Update, completion and
 * finished-download events refresh its lists. Completion and error also stop the refresh animation
 * and set one of the two activity flags that IsbnLookupTask polls. Update and playback-complete
 * events post the activity's update runnable to its handler.
 */
package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ContentUpdateReceiver extends BroadcastReceiver {
	final TabbedContentListActivity activity;

	public ContentUpdateReceiver(TabbedContentListActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.norleno.acoustik.action.CONTENT_UPDATED")) {
			activity.refreshLists();
		} else if (action.equals("com.norleno.acoustik.action.CONTENT_UPDATE_COMPLETE")) {
			activity.refreshLists();
			TabbedContentListActivity.stopRefreshAnimation(activity);
			// Setting the retrieving flag true is one of the conditions that ends the wait loop in
			// IsbnLookupTask, besides a matching ISBN row appearing.
			TabbedContentListActivity.setContentRetrieving(activity, true);
		} else if (action.equals("com.norleno.acoustik.action.CONTENT_UPDATE_ERROR")) {
			final Bundle msgExtras = intent.getExtras();
			final String errorMessage = msgExtras
					.getString("message.error");
			activity.displayError(errorMessage);
			// The spinner stops and the refresh button takes taps again, as on completion.
			TabbedContentListActivity.stopRefreshAnimation(activity);
			// Setting loading true on error also ends that wait loop, and
			// IsbnLookupTask.onPostExecute then skips opening the player, because it requires this
			// flag to be false.
			TabbedContentListActivity.setContentLoading(activity, true);
		} else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_COMPLETE")) {
			activity.refreshLists();

		} else if (action.equals("com.norleno.acoustik.UPDATE")
				|| action.equals("com.norleno.acoustik.PLAYBACK_COMPLETE")) {
			// The runnable is posted rather than run here, so it runs on the handler's thread
			// after onReceive returns.
			TabbedContentListActivity.getHandler(activity).post(
					TabbedContentListActivity.getUpdateRunnable(activity));
		}
	}
};
