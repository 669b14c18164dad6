/*
 * Holds one activity reference and passes it to the static updater on every run, so a single
 * instance can be posted again and again.
 */
package com.norleno.acoustik;

/**
 * Wraps updateNowPlayingBar so it can be posted to a Handler.
 */
public final class NowPlayingBarUpdater implements Runnable {
	final TabbedContentListActivity activity;

	public NowPlayingBarUpdater(TabbedContentListActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		TabbedContentListActivity.updateNowPlayingBar(activity);
	}
}
