/*
 * Static helpers that drive the app's screens under Robolectric. Both wait loops idle the main
 * looper and call Services.pump on every pass, so work the app posts and intents started for its
 * services move on while a test waits. loginScreen, enter and open build activities as a user's
 * taps would, clearLocal empties titles and audio files between tests, and describe renders a
 * screen's visible text.
 */
package com.norleno.acoustik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norleno.acoustik.util.AcoustikContentUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Test helpers: follow the activities the app starts and read what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Waits up to timeoutMs for the app to start an activity, running the main looper meanwhile. */
	public static Intent awaitNextStarted(long timeoutMs) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Wall-clock deadline; each pass idles the looper, pumps the services and sleeps 50 ms so
		// background threads can post their results.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Services.pump();
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// returned once; null when time runs out.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the main looper until the condition holds; false after timeoutMs. */
	public static boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Services.pump();
			// Checked only after an idle and a pump, so a timeout of zero or less returns false
			// without checking.
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Opens the Login screen from Landing, as a user does. */
	public static Activity loginScreen() throws Exception {
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.loginCredentialLogin).performClick();
		// Waits up to 2 s for the intent the click starts, then builds that activity.
		return open(awaitNextStarted(2000));
	}

	/** Types the credentials into the Login screen and presses its button. */
	public static void enter(Activity login, String username, String password) {
		((EditText) login.findViewById(R.id.username_field)).setText(username);
		((EditText) login.findViewById(R.id.password_field)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	/** The app's titles and audio sit on paths fixed once per sandbox: each test starts without them. */
	public static void clearLocal() {
		Application app = RuntimeEnvironment.getApplication();
		// Rows first, then the whole audio folder, the folder itself included.
		new ContentAction(app).deleteAllContent();
		delete(AcoustikContentUtils.getAudioRootDirectory(app));
	}

	private static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the loop; children go
		// first because a folder must be empty to delete.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// The activity class comes from the intent's component, and the intent itself is passed on
		// so the activity sees its extras.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The visible texts of the screen, one line each; buttons are marked. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button is a TextView, so it is caught here and bracketed; views with empty text add
			// no line.
			boolean button = view instanceof android.widget.Button;
			out.append(button ? "  [" : "  ").append(((TextView) view).getText()).append(button ? "]\n" : "\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first, in child order, so lines follow the layout's order.
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
