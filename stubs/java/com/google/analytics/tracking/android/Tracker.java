// Stand-in for Google Analytics v2's Tracker, which no registry serves (see README, stubs/).
// It keeps the calls the app makes and sends nothing anywhere.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
	}

	public void trackEvent(String category, String action, String label, Long value) {
	}

	public void sendView(String screen) {
	}
}
