// Stand-in for Google Analytics v2's GoogleAnalytics, which no registry serves (see README, stubs/).
// It keeps the calls the app makes and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Ignores trackingId, unlike Google Analytics, which keeps one tracker per ID.
	 */
	public Tracker getTracker(String trackingId) {
		return EasyTracker.getTracker();
	}
}
