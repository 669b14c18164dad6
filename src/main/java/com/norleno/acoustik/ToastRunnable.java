package com.norleno.acoustik;

import android.app.Activity;
import android.widget.Toast;

/**
 * Runnable that shows a short toast with the given message on the given activity. Toast.makeText
 * needs a thread with a Looper, so it is meant to be posted to such a thread.
 */
public final class ToastRunnable implements Runnable {
	final TabbedContentDetailsActivity tabActivity;
	final Activity activity;
	final String message;

	public ToastRunnable(TabbedContentDetailsActivity tabActivity,
			Activity activity, String message) {
		this.tabActivity = tabActivity;
		this.activity = activity;
		this.message = message;

	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
