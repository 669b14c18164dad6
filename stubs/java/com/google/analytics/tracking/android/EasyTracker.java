// Stand-in for Google Analytics v2's EasyTracker, which no registry serves (see README, stubs/).
// It keeps the calls the app makes and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Ignores context; the real EasyTracker reads its settings from analytics.xml.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
