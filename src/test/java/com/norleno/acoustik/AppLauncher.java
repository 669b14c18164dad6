/*
 * Walks the app from its launcher screen through at most ten screens, printing each screen's
 * description and then opening the activity that screen started; the walk ends when no start
 * arrives within five seconds.
 */
package com.norleno.acoustik;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as Android would (README: the start command): the real Acoustik
 * application, then the launcher SplashActivity; follows each activity the app starts and prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The cap of ten keeps two screens that start each other from looping forever, and a null
		// screen ends the walk early.
		for (int i = 0; screen != null && i < 10; i++) {
			System.out.println("== " + Screens.describe(screen));
			Intent next = Screens.awaitNextStarted(5000);
			screen = next == null ? null : Screens.open(next);
		}
	}
}
