package com.norleno.acoustik;

import android.content.Intent;

/**
 * Splash delay thread. It counts up while the activity is active, then finishes the splash screen
 * and opens the next screen. A cached profile leads to the content list, demo mode leads to the
 * content list with no profile, and anything else leads to the welcome screen.
 */
public final class SplashTimerThread extends Thread {
	final SplashActivity activity;

	public SplashTimerThread(SplashActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void run() {
		int waited = 0;

		// Splash screen pause time
		try {

			while (activity._active && (waited < activity._splashTime)) {
				// Each pass sleeps 150 ms but adds only 100 to waited, so the real pause is about
				// 1.5 times _splashTime. For example, 3000 gives 30 passes, about 4500 ms.
				sleep(150);
				if (activity._active) {
					waited += 100;
				}
			}
		} catch (final InterruptedException exception) {
			// do nothing
		} finally {
			// The finally block means an interrupt still leads on to the next screen.
			activity.finish();
			if (LoginActivity.hasCachedProfile(activity)) {
				SplashActivity.launchContentList(activity, LoginActivity.getCachedProfile(activity));
			} else {
				if (LoginActivity.isDemo(activity)) {
					SplashActivity.launchContentList(activity, null);
				} else {
					final Intent welcomeScreenIntent = new Intent(activity,
							WelcomeActivity.class);
					activity.startActivity(welcomeScreenIntent);
					activity.finish();
				}
			}
		}
	}
}
