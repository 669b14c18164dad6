/*
 * Runs the log-in and forgot-password flows through real activities. Screens opens Login from
 * Landing and types the fields, Backend answers the requests, and each test reads the outcome from
 * the next started activity, toasts, alert dialogs or the cached profile. Backend.rawReplies
 * overrides a path's reply to feed error pages and empty bodies.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.backend.Backend;

/** J3, J4: log in and forgot password from the Landing screen against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		// Before any screen opens, so the app's bindings and started intents reach live services.
		Services.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void rightPasswordFillsTheListFromTheServer() throws Exception {
		Screens.enter(Screens.loginScreen(), "alice@example.com", "password1");
		// A successful log-in moves on by starting the tabbed list.
		Intent next = Screens.awaitNextStarted(10000);
		assertEquals(TabbedContentListActivity.class.getName(), next.getComponent().getClassName());
		ContentAction titles = new ContentAction(RuntimeEnvironment.getApplication());
		// The list fills in the background after the activity starts.
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 10, 20000));
		assertTrue(LoginActivity.hasCachedProfile(RuntimeEnvironment.getApplication()));
		// A restart of the app opens the list, not Welcome.
		Robolectric.buildActivity(SplashActivity.class).setup();
		// With a cached profile, a fresh SplashActivity goes straight to the list.
		assertEquals(TabbedContentListActivity.class.getName(), Screens.awaitNextStarted(20000).getComponent().getClassName());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		Activity login = Screens.loginScreen();
		((EditText) login.findViewById(R.id.username_field)).setText("alice@example.com");
		// Enter on the password field with that field empty is refused on the spot with a toast.
		login.findViewById(R.id.password_field).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(login.getString(R.string.uid_and_pwd_required), ShadowToast.getTextOfLatestToast());
		// A wrong password gets a reply from the server, which the screen shows as a toast.
		Screens.enter(login, "alice@example.com", "wrong");
		assertTrue(Screens.waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	private String forgot(Activity login, String username) throws Exception {
		((EditText) login.findViewById(R.id.username_field)).setText(username);
		// Remembers the dialog shown before the click, so the wait looks for a new one that is not
		// the ProgressDialog shown while the request runs.
		android.app.Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.forgot_password_link).performClick();
		Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 20000);
		// The message text of the answering dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void forgotPasswordNeedsAUsernameAndAnswersKnownAndUnknown() throws Exception {
		Activity login = Screens.loginScreen();
		// An empty username is refused with a prompt asking for it.
		assertEquals(login.getString(R.string.please_enter_username_only), forgot(login, ""));
		// A known address gets the reset text with the username appended.
		assertEquals(login.getString(R.string.password_reset_sent_to) + " alice@example.com", forgot(login, "alice@example.com"));
		assertEquals("Email address not found", forgot(login, "nobody@example.com"));
	}

	/** An error page or an empty reply fails the log-in (a message) and the reset (not found); the next log-in works. */
	@Test
	public void errorPageOrEmptyReplyFailsLogInAndReset() throws Exception {
		Activity login = Screens.loginScreen();
		// Map.of fixes no iteration order, so each failure case has to hold whichever runs first.
		for (Map.Entry<Integer, String> reply : Map.of(500, "<html><body>Internal Server Error</body></html>", 200, "").entrySet()) {
			// Without the reset, a toast left from the earlier pass would meet the wait at once.
			ShadowToast.reset();
			Backend.rawReplies.put("/login", reply);
			Screens.enter(login, "alice@example.com", "password1");
			// Any toast counts; its text is not checked.
			assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
			Backend.rawReplies.put("/forgotpassword", reply);
			// The forgot-password failure reads as "Email address not found".
			assertEquals("Email address not found", forgot(login, "alice@example.com"));
		}
		// Neither failed log-in cached a profile.
		assertFalse(LoginActivity.hasCachedProfile(RuntimeEnvironment.getApplication()));
		// A normal log-in afterwards still reaches the list.
		Screens.enter(login, "alice@example.com", "password1");
		assertEquals(TabbedContentListActivity.class.getName(), Screens.awaitNextStarted(10000).getComponent().getClassName());
	}
}
