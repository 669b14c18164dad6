// Stand-in for the BugSense crash-reporting SDK, which no registry serves (see README, stubs/).
// It keeps the calls the app makes and sends nothing anywhere.
package com.bugsense.trace;

import android.content.Context;

import java.util.HashMap;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	/**
	 * Unlike BugSense, installs no handler for uncaught exceptions.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}

	public static void addCrashExtraMap(HashMap<String, String> extras) {
	}
}
