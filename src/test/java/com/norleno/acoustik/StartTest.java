package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J1: the app starts as Android starts it and, with nothing cached, shows Welcome. AppTestRunner, as
 * every test: Robolectric shares one sandbox between runners whose configurations differ only in the
 * packages left to the class path, and a first test under the plain runner breaks HTTPS for the rest.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensWelcomeWhenNothingIsCached() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Acoustik);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = Screens.awaitNextStarted(5000);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		Activity welcome = Screens.open(next);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.continueButton).getVisibility());
	}
}
