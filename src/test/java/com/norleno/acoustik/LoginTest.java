package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** J3: log in from the Landing screen against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		Services.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private Activity loginScreen() throws Exception {
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.loginCredentialLogin).performClick();
		return Screens.open(Screens.awaitNextStarted(2000));
	}

	private void enter(Activity login, String username, String password) {
		((EditText) login.findViewById(R.id.username_field)).setText(username);
		((EditText) login.findViewById(R.id.password_field)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void rightPasswordFillsTheListFromTheServer() throws Exception {
		enter(loginScreen(), "alice@example.com", "password1");
		Intent next = Screens.awaitNextStarted(10000);
		assertEquals(TabbedContentListActivity.class.getName(), next.getComponent().getClassName());
		ContentAction titles = new ContentAction(RuntimeEnvironment.getApplication());
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 10, 20000));
		assertTrue(LoginActivity.hasCachedProfile(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		Activity login = loginScreen();
		enter(login, "alice@example.com", "");
		assertEquals(login.getString(R.string.uid_and_pwd_required), ShadowToast.getTextOfLatestToast());
		enter(login, "alice@example.com", "wrong");
		assertTrue(Screens.waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
