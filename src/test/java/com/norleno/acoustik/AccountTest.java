/*
 * Robolectric tests that drive the account screens from end to end. They click through the
 * welcome, landing, register, log-in, settings and edit-profile activities, then check the next
 * started activity, the latest toast, the cached profile and the stored title count. A Backend is
 * started anew in setUp. Work finishes on other threads, so checks poll with the WAIT bound.
 * Backend.rawReplies forces a raw reply for one path, so failure handling can be checked.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.util.AcoustikContentUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** J2, J5-J11: the account screens against the backend stand-in (J3, J4: LoginTest). */
@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * The ids of the register screen's fields, in the order fill takes its values: first name,
	 * last name, email, password, confirmation.
	 */
	private static final int[] REGISTER = { R.id.first_name_field, R.id.last_name_field, R.id.email_field,
			R.id.password_field, R.id.confirm_password_field };
	/**
	 * The same five fields on the edit-profile screen, in the same order, so both forms can share
	 * fill.
	 */
	private static final int[] EDIT = { R.id.loginCredentialFirstName, R.id.loginCredentialLastName,
			R.id.loginCredentialUsernameEmail, R.id.loginCredentialPassword, R.id.loginCredentialConfirmPassword };

	/** Upper bound of a wait; loaded machines are slow, a passing wait ends as soon as its condition holds. */
	private static final long WAIT = 60000;

	private Backend backend;
	private Application app;
	/**
	 * Reads the local title table. Its row count is how tests see that a list sync has finished.
	 */
	private ContentAction titles;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		Services.start();
		app = RuntimeEnvironment.getApplication();
		titles = new ContentAction(app);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static String name(Intent intent) {
		// Returns null instead of throwing, so an activity that never started shows up as a failed
		// assertEquals.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The next activity the app starts, taken before the started services run (Android launches it meanwhile). */
	private Intent launched(long timeoutMs) throws InterruptedException {
		// Idles the main looper on each turn so that posted work runs. It returns null on timeout,
		// and the callers' assertions then fail.
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		return next;
	}

	/**
	 * The values must line up with the ids. Fewer values than ids throws
	 * ArrayIndexOutOfBoundsException, and extra values are ignored.
	 */
	private static void fill(Activity screen, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Returns only toasts shown during the click itself, so it suits checks made before any
	 * request. Server replies need waitUntil instead.
	 */
	private static String tap(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs in through the log-in screen, opens the list that follows, and waits until count titles
	 * are stored, so callers start after the sync.
	 */
	private Activity logIn(String username, String password, int count) throws Exception {
		Activity login = Screens.loginScreen();
		fill(login, new int[] { R.id.username_field, R.id.password_field }, username, password);
		login.findViewById(R.id.login_button).performClick();
		Activity list = Screens.open(Screens.awaitNextStarted(WAIT));
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == count, WAIT));
		return list;
	}

	/**
	 * Uses the landing screen's try-it button. The assertion makes every demo test fail early if
	 * the list does not open.
	 */
	private Activity tryNow() throws Exception {
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.loginCredentialTryIt).performClick();
		Intent next = Screens.awaitNextStarted(WAIT);
		assertEquals(TabbedContentListActivity.class.getName(), name(next));
		return Screens.open(next);
	}

	/** The list's action bar menu item "Settings" (ABS matches items by title). */
	private static Activity settings(Activity list) throws Exception {
		// The selection is delivered through onMenuItemSelected directly, so no menu is inflated
		// or shown.
		list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
				new RoboMenuItem(list).setTitle(list.getString(R.string.action_bar_menu_settings_label)));
		Intent next = Screens.awaitNextStarted(WAIT);
		assertEquals(SettingsActivity.class.getName(), name(next));
		return Screens.open(next);
	}

	/**
	 * Builds the splash screen as on a cold launch and returns the activity it routes to. This
	 * shows whether the log-in was kept.
	 */
	private String restart() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return name(Screens.awaitNextStarted(WAIT));
	}

	@Test
	public void welcomeContinueOpensLanding() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.continueButton).performClick();
		Intent next = Screens.awaitNextStarted(WAIT);
		assertEquals(LandingActivity.class.getName(), name(next));
		// The welcome screen finishes itself when it moves on.
		assertTrue(welcome.isFinishing());
		Activity landing = Screens.open(next);
		for (int button : new int[] { R.id.loginCredentialLogin, R.id.loginButton, R.id.loginCredentialTryIt }) {
			assertEquals(View.VISIBLE, landing.findViewById(button).getVisibility());
		}
	}

	@Test
	public void registerCreatesTheAccountAndOpensTheList() throws Exception {
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.loginButton).performClick();
		Activity register = Screens.open(Screens.awaitNextStarted(WAIT));
		fill(register, REGISTER, "Carol", "New", "carol@example.com", "secret1", "secret1");
		register.findViewById(R.id.finish_button).performClick();
		Intent next = Screens.awaitNextStarted(WAIT);
		assertEquals(TabbedContentListActivity.class.getName(), name(next));
		// The list receives the new account's profile as a Parcelable extra.
		MobileProfile opened = next.getParcelableExtra("profile.object");
		assertEquals("carol@example.com", opened.getUsername());
		assertTrue(LoginActivity.hasCachedProfile(app));
		// With a cached profile, the splash goes straight to the list.
		assertEquals(TabbedContentListActivity.class.getName(), restart());
	}

	@Test
	public void registerChecksTheFieldsAndShowsTheServerRefusal() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The first three cases each break one local rule and are refused with a toast during the
		// tap. The last case passes the local checks but uses an address that is already
		// registered, so the refusal comes from the server.
		fill(register, REGISTER, "Carol", "", "carol@example.com", "secret1", "secret1");
		assertEquals(register.getString(R.string.all_fields_required), tap(register, R.id.finish_button));
		fill(register, REGISTER, "Carol", "New", "carol@example.com", "secret1", "secret2");
		assertEquals(register.getString(R.string.passwords_do_not_match), tap(register, R.id.finish_button));
		fill(register, REGISTER, "Carol", "New", "carol@example.com", "short", "short");
		assertEquals(register.getString(R.string.password_length_error), tap(register, R.id.finish_button));
		fill(register, REGISTER, "Carol", "New", "bob@example.com", "secret1", "secret1");
		register.findViewById(R.id.finish_button).performClick();
		assertTrue(Screens.waitUntil(() -> "An account with that email address already exists"
				.equals(ShadowToast.getTextOfLatestToast()), WAIT));
		// Null shows that the refusal started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tryNowOpensTheDemoList() throws Exception {
		tryNow();
		// The demo list holds three titles.
		assertTrue(Screens.waitUntil(() -> titles.getAllContentCursor().getCount() == 3, WAIT));
		assertTrue(LoginActivity.isDemo(app));
		assertEquals(TabbedContentListActivity.class.getName(), restart());
	}

	@Test
	public void settingsShowsAccountPagesAndDisplayInfo() throws Exception {
		Activity settings = settings(tryNow());
		assertEquals("ACCOUNT - Demo", ((TextView) settings.findViewById(R.id.accountLabel)).getText().toString());
		// Demo accounts have no profile to edit, so the button is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.editProfileButton).getVisibility());
		int[] pages = { R.id.helpButton, R.id.privacyButton, R.id.termsButton };
		String[] names = { "Help", "Privacy Policy", "Terms of Service" };
		String[] urls = { SettingsActivity.FAQ_URL, SettingsActivity.PRIVACY_URL, SettingsActivity.TERMS_URL };
		for (int i = 0; i < pages.length; i++) {
			settings.findViewById(pages[i]).performClick();
			Activity about = Screens.open(Screens.awaitNextStarted(WAIT));
			assertEquals(names[i], about.getTitle().toString());
			assertEquals(urls[i], shadowOf((WebView) about.findViewById(R.id.html_view)).getLastLoadedUrl());
		}
		// The toast shows width x height and dpi, for example "480x800 (240.0 dpi)".
		assertTrue(tap(settings, R.id.displayInfoText).matches("\\d+x\\d+ \\(\\d+\\.\\d+ dpi\\)"));
	}

	@Test
	public void editProfileUpdatesTheServerAndTheCachedProfile() throws Exception {
		// This account's sync stores ten titles.
		Activity settings = settings(logIn("alice@example.com", "password1", 10));
		assertEquals("ACCOUNT - alice@example.com", ((TextView) settings.findViewById(R.id.accountLabel)).getText().toString());
		settings.findViewById(R.id.editProfileButton).performClick();
		Activity edit = Screens.open(Screens.awaitNextStarted(WAIT));
		fill(edit, EDIT, "Alice", "Writer", "alice@example.com", "newpass1", "newpass1");
		edit.findViewById(R.id.loginButton).performClick();
		String updated = edit.getString(R.string.edit_profile_success);
		assertTrue(Screens.waitUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), WAIT));
		MobileProfile cached = LoginActivity.getCachedProfile(app);
		assertEquals("Writer", cached.getLastname());
		assertEquals("newpass1", cached.getPassword());
	}

	@Test
	public void editProfileChecksTheFieldsAndShowsTheServerRefusal() throws Exception {
		Activity settings = settings(logIn("alice@example.com", "password1", 10));
		settings.findViewById(R.id.editProfileButton).performClick();
		Activity edit = Screens.open(Screens.awaitNextStarted(WAIT));
		// Saving with nothing changed is refused first. Each later case breaks one rule: an empty
		// last name, a mismatched confirmation, then a too-short password.
		assertEquals(edit.getString(R.string.edit_profile_error_no_change), tap(edit, R.id.loginButton));
		fill(edit, EDIT, "Alice", "", "alice@example.com", "password1", "password1");
		assertEquals(edit.getString(R.string.edit_profile_password_error), tap(edit, R.id.loginButton));
		fill(edit, EDIT, "Alice", "Reader", "alice@example.com", "password1", "password9");
		assertEquals(edit.getString(R.string.register_error_matching_passwords), tap(edit, R.id.loginButton));
		fill(edit, EDIT, "Alice", "Reader", "alice@example.com", "abc", "abc");
		assertEquals(edit.getString(R.string.edit_profile_error_pwd_length), tap(edit, R.id.loginButton));
		fill(edit, EDIT, "Alice", "Reader", "bob@example.com", "password1", "password1");
		edit.findViewById(R.id.loginButton).performClick();
		assertTrue(Screens.waitUntil(() -> "An account with that email address already exists"
				.equals(ShadowToast.getTextOfLatestToast()), WAIT));
		// A refused edit leaves the cached username unchanged.
		assertEquals("alice@example.com", LoginActivity.getCachedProfile(app).getUsername());
	}

	@Test
	public void logOutStopsDownloadsDeletesTitlesAndFiles() throws Exception {
		Activity list = logIn("alice@example.com", "password1", 10);
		Intent download = new Intent(app, AudioDownloadService.class);
		download.setAction(AudioDownloadService.QUEUE_DOWNLOAD);
		download.putExtra("content.isbn.key", "9780000001001");
		app.startService(download);
		File audio = AcoustikContentUtils.getAudioRootDirectory(app);
		// Waits until the download has written at least one file into the title's folder, so the
		// log-out has a running download and files to remove.
		assertTrue(Screens.waitUntil(() -> new File(audio, "1001").list() != null && new File(audio, "1001").list().length > 0, WAIT));
		Activity settings = settings(list);
		settings.findViewById(R.id.logoutButton).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels the log-out, so the profile stays cached.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(LoginActivity.hasCachedProfile(app));
		settings.findViewById(R.id.logoutButton).performClick();
		confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log out?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LandingActivity.class.getName(), name(Screens.awaitNextStarted(WAIT)));
		// The log-out clears the stored titles and the cached profile, and it stops the downloads.
		assertEquals(0, titles.getAllContentCursor().getCount());
		assertFalse(LoginActivity.hasCachedProfile(app));
		assertFalse(Services.get(AudioDownloadService.class).downloadsInProgress());
		assertTrue(Screens.waitUntil(() -> !audio.exists(), WAIT)); // DeleteContentTask runs on after the log-out
		// A condition that never holds makes waitUntil simply wait out the second. The next check
		// then shows that nothing recreated the folder.
		Screens.waitUntil(() -> false, 1000);
		assertFalse(audio.exists());
		// The log-out removes the audio but keeps the database directory.
		assertTrue(new File(AcoustikContentUtils.getDBDir(app)).exists());
	}

	@Test
	public void handOffLogsInOpensThePlayerAndSwitchesAccounts() throws Exception {
		// Landing started with a title and credentials hands off to the log-in screen. That screen
		// opens the list, and the list opens the player on the title.
		Intent in = new Intent(app, LandingActivity.class);
		in.putExtra("content.isbn.key", "9780000001002");
		in.putExtra("incoming.uid", "alice@example.com");
		in.putExtra("incoming.pwd", "password1");
		Screens.open(in);
		Screens.open(launched(WAIT)); // LoginActivity logs in by itself
		Intent list = launched(WAIT);
		assertEquals(TabbedContentListActivity.class.getName(), name(list));
		Screens.open(list);
		Intent player = Screens.awaitNextStarted(WAIT);
		assertEquals(PlayerActivity.class.getName(), name(player));
		assertEquals("9780000001002", player.getStringExtra("content.isbn.key"));
		// Other credentials: the player sends them to Settings, which logs out first.
		Intent other = new Intent(app, PlayerActivity.class);
		other.setAction("com.norleno.acoustik.LISTEN_NOW");
		other.putExtra("content.isbn.key", "9780000001010");
		other.putExtra("login.uid", "bob@example.com");
		other.putExtra("login.pwd", "password2");
		other.putExtra("acoustik.axis360", true);
		Robolectric.buildActivity(PlayerActivity.class, other).create(); // finishes in onCreate
		Intent settings = launched(WAIT);
		assertEquals(SettingsActivity.class.getName(), name(settings));
		Screens.open(settings);
		Intent landing = Screens.awaitNextStarted(WAIT);
		assertEquals(LandingActivity.class.getName(), name(landing));
		Screens.open(landing);
		Screens.open(launched(WAIT));
		list = launched(WAIT);
		// The second log-in used the credentials from the player intent.
		assertEquals("bob@example.com", list.getStringExtra("login.uid"));
		Screens.open(list);
		player = Screens.awaitNextStarted(WAIT);
		assertEquals(PlayerActivity.class.getName(), name(player));
		assertEquals("9780000001010", player.getStringExtra("content.isbn.key"));
		// The second account's sync stores three titles.
		assertEquals(3, titles.getAllContentCursor().getCount());
	}

	@Test
	public void expiredTokenGetsANewSession() throws Exception {
		logIn("alice@example.com", "password1", 10);
		String old = LoginActivity.getCachedProfile(app).getSessionId();
		// The current session now fails as expired, so the next sync has to log in again.
		Backend.expireAllSessions();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).peekNextScheduledAlarm().operation.send(); // the 15-minute list sync
		// hasCachedProfile is checked first so that getCachedProfile is never read while no
		// profile is cached.
		assertTrue(Screens.waitUntil(() -> LoginActivity.hasCachedProfile(app)
				&& !old.equals(LoginActivity.getCachedProfile(app).getSessionId()), WAIT));
		String renewed = LoginActivity.getCachedProfile(app).getSessionId();
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		// The next sync is answered with a list (the time of the check is kept again), not with the expiry.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(Screens.waitUntil(() -> prefs.contains("content.data.checked"), WAIT));
		// The renewed session was used as it was, not replaced again.
		assertEquals(renewed, LoginActivity.getCachedProfile(app).getSessionId());
		assertEquals(10, titles.getAllContentCursor().getCount());
	}

	/** J5, J8: an error page or an empty reply fails the register and the edit with a message and changes nothing. */
	@Test
	public void errorPageOrEmptyReplyFailsRegisterAndEditProfile() throws Exception {
		// page is an error page sent with status 500, and empty is a 200 with no body. Register
		// gets the error page body with status 200.
		Map.Entry<Integer, String> page = Map.entry(500, "<html><body>Internal Server Error</body></html>"), empty = Map.entry(200, "");
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		for (Map.Entry<Integer, String> reply : List.of(Map.entry(200, page.getValue()), empty)) {
			ShadowToast.reset();
			// Each reply is set just before its own click, for that one path only.
			Backend.rawReplies.put("/createaccount", reply);
			fill(register, REGISTER, "Carol", "New", "carol@example.com", "secret1", "secret1");
			register.findViewById(R.id.finish_button).performClick();
			// A toast with any text passes. The reset before each click keeps an earlier toast
			// from satisfying the check.
			assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		}
		// Neither failed register started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		Activity settings = settings(logIn("alice@example.com", "password1", 10));
		settings.findViewById(R.id.editProfileButton).performClick();
		Activity edit = Screens.open(Screens.awaitNextStarted(WAIT));
		// The edit gets the 500 error page, then the empty reply.
		for (Map.Entry<Integer, String> reply : List.of(page, empty)) {
			ShadowToast.reset();
			Backend.rawReplies.put("/editprofile", reply);
			fill(edit, EDIT, "Alice", "Writer", "alice@example.com", "newpass1", "newpass1");
			edit.findViewById(R.id.loginButton).performClick();
			assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		}
		// After both failed edits, the cached password is still the old one.
		assertEquals("password1", LoginActivity.getCachedProfile(app).getPassword());
	}

	/** J11: a re-auth answered with an empty body leaves the cached log-in as it was. */
	@Test
	public void emptyReAuthReplyKeepsTheCachedLogIn() throws Exception {
		logIn("alice@example.com", "password1", 10);
		String old = LoginActivity.getCachedProfile(app).getSessionId();
		Backend.expireAllSessions();
		// The next /login request receives a 200 with an empty body.
		Backend.rawReplies.put("/login", Map.entry(200, ""));
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		// The entry disappears once it has been served, so its absence shows the re-auth request
		// was sent.
		assertTrue(Screens.waitUntil(() -> !Backend.rawReplies.containsKey("/login"), WAIT));
		Screens.waitUntil(() -> false, 2000); // ReAuthTask reads the reply
		assertTrue(LoginActivity.hasCachedProfile(app));
		// The cached session id is still the expired one.
		assertEquals(old, LoginActivity.getCachedProfile(app).getSessionId());
	}
}
