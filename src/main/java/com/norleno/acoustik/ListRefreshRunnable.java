package com.norleno.acoustik;

/**
 * Wraps updateNowPlayingBar so it can be posted to a Handler.
 */
public final class ListRefreshRunnable implements Runnable {
	final TabbedContentListActivity activity;

	public ListRefreshRunnable(TabbedContentListActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		TabbedContentListActivity.updateNowPlayingBar(activity);
	}
}
