/*
 * Signs a user in against a remote service and keeps the resulting profile in the default shared
 * preferences so other screens can reuse it. A login starts either automatically in onCreate from
 * credentials in the intent, or from the button or the Enter key; it builds a MobileProfile and
 * hands it to LoginTask, which reports back through handleLoginResponse. That handler rewrites the
 * cache and opens the content list. The loginInProgress flag keeps one login in flight at a time,
 * and the acoustik.loginComplete preference is false while a request runs and true once it ends. A
 * forgot-password request follows the same pattern through ForgotPasswordTask and handleForgot.
 */
package com.norleno.acoustik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.ForgotPasswordRequest;
import com.norleno.acoustik.model.ForgotPasswordResponse;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.tasks.ContentRetrievalService;
import com.norleno.acoustik.tasks.ForgotPasswordTask;
import com.norleno.acoustik.tasks.LoginTask;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.UUID;

public class LoginActivity extends SherlockActivity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * Boolean preference read by isDemo. It is removed along with the profile on logout and before
	 * each login result is stored.
	 */
	public static final String DEMO_FLAG_KEY = "login.demo.flag";

	/**
	 * Preference keys of the cached profile.
	 */
	public static final String CURRENT_UID_KEY = "login.uid";
	/**
	 * Only the uid, pwd, session, upstream id and system id keys decide hasCachedProfile; the
	 * first and last name keys are optional.
	 */
	public static final String CURRENT_FN_KEY = "login.fn";
	public static final String CURRENT_LN_KEY = "login.ln";
	public static final String CURRENT_PWD_KEY = "login.pwd";
	public static final String CURRENT_SESSION_KEY = "login.session";
	public static final String CURRENT_UPSTREAM_ID_KEY = "login.id.upstream";
	public static final String CURRENT_SYSTEM_ID_KEY = "login.systemid";

	/**
	 * Extras carrying credentials handed in by the starting intent.
	 */
	public static final String INCOMING_UID_KEY = "incoming.uid";
	public static final String INCOMING_PWD_KEY = "incoming.pwd";

	private EditText usernameField;
	private EditText passwordField;
	private Button loginButton;
	private TextView forgotPasswordLink;

	/**
	 * The last toast shown for missing credentials. It is kept so a repeated attempt can cancel it
	 * before showing a new one.
	 */
	private Toast toast;

	/**
	 * Credentials copied from the starting intent. They pre-fill the fields, feed attemptLogin
	 * when the fields do not exist yet, and are forwarded to the content list on success.
	 */
	private String incomingUid;
	private String incomingPwd;
	/**
	 * Set from the content.isbn.key extra. A non-null value is required for the automatic login
	 * and is passed on to the content list.
	 */
	String contentIsbn;
	/**
	 * Read from the acoustik.axis360 extra, false when absent, and forwarded unchanged on a
	 * successful login.
	 */
	private boolean axis360;

	/**
	 * Holds the request profile while a login runs and is replaced by the returned profile on
	 * success.
	 */
	private MobileProfile profile;
	private ForgotPasswordRequest forgotRequest;
	private ProgressDialog progressDialog;
	/**
	 * Username sent with the last forgot-password request, echoed in the confirmation dialog.
	 */
	private String forgotEmail;

	/**
	 * Private state in this class is written only through the static setters below, which let
	 * callers outside this class assign it.
	 */
	private AudioDownloadService audioService;

	private boolean pending;

	private boolean started = false;

	/**
	 * The receiver and the service connection are both constructed around this activity instance.
	 */
	BroadcastReceiver receiver = new LoginBroadcastReceiver(this);
	private ServiceConnection serviceConnection = new AudioServiceConnection(
			this);
	/**
	 * Guards against a second login while one is pending. It is set in attemptLogin and cleared on
	 * validation failure, in handleLoginResponse and in handleForgot.
	 */
	private boolean loginInProgress = false;

	/**
	 * Each static setter assigns one private field of the given activity and returns the value it
	 * assigned.
	 */
	public static AudioDownloadService setAudioService(LoginActivity activity,
			AudioDownloadService service) {
		activity.audioService = service;
		return service;
	}

	public static boolean markStarted(LoginActivity activity) {
		activity.started = true;
		return true;
	}

	public static boolean setPending(LoginActivity activity, boolean pending) {
		activity.pending = pending;
		return pending;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contentIsbn = extras.getString("content.isbn.key");
			incomingUid = extras.getString(INCOMING_UID_KEY);
			incomingPwd = extras.getString(INCOMING_PWD_KEY);
			axis360 = extras.getBoolean("acoustik.axis360");
			// Automatic login only runs when both credentials and an ISBN were supplied and
			// nothing is cached yet. It runs before setContentView, so the fields are still null
			// and attemptLogin falls back to the incoming values.
			if (incomingUid != null && incomingPwd != null
					&& !hasCachedProfile(this) && contentIsbn != null) {
				attemptLogin();
			}
		}
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bottom_bar_bg));
		setContentView(R.layout.login_layout);

		usernameField = (EditText) findViewById(R.id.username_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		loginButton = (Button) findViewById(R.id.login_button);
		forgotPasswordLink = (TextView) findViewById(R.id.forgot_password_link);
		// Pre-filling the fields lets a manual retry reuse the same credentials after a failed
		// automatic attempt.
		if (incomingUid != null) {
			usernameField.setText(incomingUid);
		}
		if (incomingPwd != null) {
			passwordField.setText(incomingPwd);
		}
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		// Enter on the password field is handled by onKey, which submits the same way as the login
		// button.
		passwordField.setOnKeyListener(this);

		loginButton.setOnClickListener(this);

		forgotPasswordLink.setOnClickListener(this);

		setTitle(R.string.log_in_to_acoustik);

		// Hand the Analytics tracker its context
		EasyTracker.getInstance().setContext(this);
		BugSenseHandler.leaveBreadcrumb("Log In");
	}

	/**
	 * Determines the presence of a cached MobileProfile.
	 * 
	 * @param context
	 * @return true if there is a cached profile
	 */
	public boolean savedProfile(Context context) {
		// Instance wrapper around the static check, for callers that hold an activity.
		return hasCachedProfile(context);
	}

	/**
	 * Determines the presence of a cached MobileProfile by checking the
	 * previously set preferences in the application for the existence of a
	 * username, password, session, upstream id and system id.
	 * 
	 * @param context
	 * @return true if there is a cached profile
	 */
	public static boolean hasCachedProfile(Context context) {
		SharedPreferences cachedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// All five keys must exist. Because putString with a null value removes the key, a profile
		// cached with any of these five values null reads as absent here.
		boolean hasProf = cachedPrefs.contains(CURRENT_UID_KEY)
				&& cachedPrefs.contains(CURRENT_PWD_KEY)
				&& cachedPrefs.contains(CURRENT_SESSION_KEY)
				&& cachedPrefs.contains(CURRENT_UPSTREAM_ID_KEY)
				&& cachedPrefs.contains(CURRENT_SYSTEM_ID_KEY);
		if (hasProf) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a MobileProfile from the cached preferences. Values that are not
	 * cached are left unset.
	 * 
	 * @return The MobileProfile containing the cached credentials; never null.
	 */
	public static MobileProfile getCachedProfile(Context context) {
		SharedPreferences cachedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// A missing key leaves the matching setter uncalled, so that property keeps whatever
		// MobileProfile's constructor gives it.
		MobileProfile mp = new MobileProfile();
		if (cachedPrefs.contains(CURRENT_UID_KEY)) {
			mp.setUsername(cachedPrefs.getString(CURRENT_UID_KEY, null));
		}
		if (cachedPrefs.contains(CURRENT_PWD_KEY)) {
			mp.setPassword(cachedPrefs.getString(CURRENT_PWD_KEY, null));
		}
		if (cachedPrefs.contains(CURRENT_SESSION_KEY)) {
			mp.setSessionId(cachedPrefs.getString(CURRENT_SESSION_KEY, null));
		}
		if (cachedPrefs.contains(CURRENT_UPSTREAM_ID_KEY)) {
			mp.setUpstreamId(cachedPrefs.getString(CURRENT_UPSTREAM_ID_KEY,
					null));
		}
		if (cachedPrefs.contains(CURRENT_SYSTEM_ID_KEY)) {
			mp.setSystemId(cachedPrefs.getString(CURRENT_SYSTEM_ID_KEY, null));
		}
		if (cachedPrefs.contains(CURRENT_FN_KEY)) {
			mp.setFirstname(cachedPrefs.getString(CURRENT_FN_KEY, null));
		}
		if (cachedPrefs.contains(CURRENT_LN_KEY)) {
			mp.setLastname(cachedPrefs.getString(CURRENT_LN_KEY, null));
		}

		return mp;
	}

	public static void cacheProfile(Context context, MobileProfile profile) {
		SharedPreferences cachedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor edit = cachedPrefs.edit();
		// Each write overwrites the earlier value, and commit writes synchronously before
		// returning, so a following hasCachedProfile sees the new state.
		edit.putString(CURRENT_UID_KEY, profile.getUsername());
		edit.putString(CURRENT_PWD_KEY, profile.getPassword());
		edit.putString(CURRENT_SESSION_KEY, profile.getSessionId());
		edit.putString(CURRENT_UPSTREAM_ID_KEY, profile.getUpstreamId());
		edit.putString(CURRENT_SYSTEM_ID_KEY, profile.getSystemId());
		edit.putString(CURRENT_FN_KEY, profile.getFirstname());
		edit.putString(CURRENT_LN_KEY, profile.getLastname());
		edit.commit();
	}

	static void clearCachedProfile(Context context) {
		SharedPreferences cachedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = cachedPrefs.edit();

		edit.remove(CURRENT_UID_KEY);
		edit.remove(CURRENT_PWD_KEY);
		edit.remove(CURRENT_SESSION_KEY);
		edit.remove(CURRENT_UPSTREAM_ID_KEY);
		edit.remove(CURRENT_SYSTEM_ID_KEY);
		edit.remove(CURRENT_FN_KEY);
		edit.remove(CURRENT_LN_KEY);

		// Beyond the profile, the content data markers and the demo flag are also removed, so the
		// next account starts without them.
		edit.remove("content.data.checked");
		edit.remove("content.data.signature");
		edit.remove(DEMO_FLAG_KEY);

		edit.commit();
	}

	/**
	 * Removes the cached MobileProfile by deleting the preferences that were
	 * previously saved into the application.
	 */
	public void removeProfile(Context context) {
		// Delegates to clearCachedProfile, so it also drops the content data markers and the demo
		// flag.
		clearCachedProfile(context);
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		// Login clicks are ignored while loginInProgress is set; the forgot-password link has no
		// such guard.
		if (viewId == R.id.login_button && !loginInProgress) {
			attemptLogin();

		} else if (viewId == R.id.forgot_password_link) {

			String uid = usernameField.getText().toString();
			// An empty username shows a dialog instead of sending a request. Any non-empty text is
			// sent as is, without trimming.
			if (!uid.equals("")) {
				ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cMgr.getActiveNetworkInfo();
				boolean status = false;
				// A null active network and a disconnected one are treated alike: both leave
				// status false.
				if (ni != null && ni.isConnected()) {
					status = true;
				}
				if (!status) {
					Toast.makeText(
							this,
							"No Network Connection Found!  Please connect to a network and try again",
							Toast.LENGTH_LONG).show();
				} else {
					showProgress("Sending forgot password email...");
					forgotRequest = new ForgotPasswordRequest();
					forgotRequest.setUsername(uid);
					// The upstream id is the same constant used for login, and the system id comes
					// from generateUniqueDeviceId, so both requests describe the device
					// identically.
					forgotRequest.setUpstream_Id("2");
					forgotRequest.setSystem_Id(generateUniqueDeviceId());

					// Kept for handleForgot, which appends it to the confirmation message.
					forgotEmail = uid;

					new ForgotPasswordTask(this)
							.execute(new ForgotPasswordRequest[] { forgotRequest });
				}
			} else {
				String msg = getString(R.string.please_enter_username_only);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msg).setCancelable(false)
						.setNeutralButton(R.string.ok, new LoginNoOpClickListener(this));
				AlertDialog alert = builder.create();

				alert.show();
			}
		}
	}

	private void attemptLogin() {
		// Set first so a second click or Enter press is ignored while this runs. The empty-field
		// branch below clears it again.
		loginInProgress = true;
		// Get VALUES only if the fields are actually displayed
		String uid = "";
		// When the layout is not inflated yet, as in the automatic login from onCreate, the intent
		// credentials are used instead.
		if (usernameField != null && usernameField.getText() != null) {
			uid = usernameField.getText().toString();
		} else {
			uid = incomingUid;
		}
		String pwd = "";
		if (passwordField != null && passwordField.getText() != null) {
			pwd = passwordField.getText().toString();
		} else {
			pwd = incomingPwd;
		}
		// Example: a username with an empty password stops here with a toast. No request is sent
		// and the completion flag is left unchanged.
		if (uid.equals("") || pwd.equals("")) {
			loginInProgress = false;
			// Cancelling the previous toast keeps repeated empty submissions from stacking
			// messages.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this,
					getString(R.string.uid_and_pwd_required), Toast.LENGTH_SHORT);
			toast.show();
		} else {
			showProgress(getString(R.string.logging_in));

			profile = new MobileProfile();
			profile.setUsername(uid);
			profile.setPassword(pwd);
			profile.setUpstreamId("2");
			profile.setSystemId(generateUniqueDeviceId());

			// Mark login as incomplete until the response arrives
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("acoustik.loginComplete", false).commit();

			// The flag is committed before the task starts, so the true written later by
			// handleLoginResponse lands after it. onResume leaves the flag alone while
			// loginInProgress is true.
			new LoginTask(this, true).execute(new MobileProfile[] { profile });
		}
	}

	private void showProgress(String message) {
		// Replaces the reference each time. The dialog is indeterminate and is cancelled by the
		// response handlers or by onStop.
		progressDialog = ProgressDialog.show(this, "", message, true);
	}

	/**
	 * Returns a UUID for this device derived from its telephony identifiers
	 * and Android id.
	 * 
	 * @return a UUID as a String
	 */
	public String generateUniqueDeviceId() {
		// The result depends only on the device id, the SIM serial and ANDROID_ID, so repeated
		// calls on one device return the same string.
		final TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null identifier into the text null instead of
		// failing, so every part always has a hash code.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// Example: if tmDevice hashes to 1 and tmSerial to 2, the low 64 bits are
		// 0x0000000100000002. The serial hash is an int, so a negative value sign-extends and
		// fills the upper 32 bits with ones, hiding the device hash. The androidId hash is widened
		// the same way for the high 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();

		return deviceId;
	}

	/**
	 * Handle the response of an attempted login with appropriate messages, if
	 * there is an error condition.
	 * 
	 * @param mp
	 *            the MobileProfile containing the response information for the
	 *            login attempt.
	 */
	public void handleLoginResponse(MobileProfile mp) {
		// The dialog shown by attemptLogin is closed and the guard released first, so the user can
		// retry after a failure.
		progressDialog.cancel();

		loginInProgress = false;

		// Clear any previously cached profile first
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The old profile and content markers are removed before the status is checked, so a
		// failed login leaves no cached profile behind.
		Editor edit = prefs.edit();
		edit.remove(CURRENT_UID_KEY);
		edit.remove(CURRENT_PWD_KEY);
		edit.remove(CURRENT_SESSION_KEY);
		edit.remove(CURRENT_UPSTREAM_ID_KEY);
		edit.remove(CURRENT_SYSTEM_ID_KEY);
		edit.remove(CURRENT_FN_KEY);
		edit.remove(CURRENT_LN_KEY);
		edit.remove("content.data.checked");
		edit.remove("content.data.signature");
		edit.remove(DEMO_FLAG_KEY);
		edit.putBoolean("acoustik.loginComplete", true);
		edit.commit();

		// On success the returned profile replaces the request profile and is cached exactly as it
		// came back.
		boolean status = mp.getStatus();
		if (status) {
			profile = mp;

			cacheProfile(this, profile);

			EasyTracker.getTracker().sendEvent("Application", "Login",
					"Successful", null);

			// Content retrieval starts as a service with the GET_CONTENT_LIST action before the
			// list activity opens.
			Intent serviceIntent = new Intent(this,
					ContentRetrievalService.class);
			serviceIntent
					.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
			startService(serviceIntent);

			Intent i = new Intent(this, TabbedContentListActivity.class);

			Bundle bundle = new Bundle();
			bundle.putParcelable("profile.object",
					profile);
			if (contentIsbn != null) {
				bundle.putString("content.isbn.key",
						contentIsbn);
			}
			// Incoming credentials travel under the CURRENT_ key names, not the INCOMING_ ones, so
			// the receiving activity must read them with those keys.
			if (incomingUid != null) {
				bundle.putString(CURRENT_UID_KEY, incomingUid);
			}
			if (incomingPwd != null) {
				bundle.putString(CURRENT_PWD_KEY, incomingPwd);
			}
			bundle.putBoolean("acoustik.axis360", axis360);
			i.putExtras(bundle);
			startActivity(i);
		} else {
			Log.w("LoginActivity", "Got false login status!");
			// The failure text shown is the message carried by the response profile.
			String msg = mp.getMessage();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

		// Writes the completion flag again through the same editor, after either branch.
		edit.putBoolean("acoustik.loginComplete", true).commit();
		return;
	}

	public void handleForgot(ForgotPasswordResponse fpr) {
		// The dialog and the guard are released whatever the result. Success shows a dialog naming
		// forgotEmail, and a false status always shows the same fixed not-found text.
		EasyTracker.getTracker().sendEvent("Application", "Forgot Password",
				null, null);
		BugSenseHandler.leaveBreadcrumb("Forgot Password");
		progressDialog.cancel();
		loginInProgress = false;
		boolean status = fpr.getStatus();
		if (status) {
			String msg = getString(R.string.password_reset_sent_to) + " "
					+ forgotEmail;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg).setCancelable(false)
					.setNeutralButton(R.string.ok, new LoginDismissClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Email address not found").setCancelable(false)
					.setNeutralButton(R.string.ok, new LoginDialogClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Reacts only to Enter key-down: it hides the soft keyboard, submits unless a login is
	 * pending, and returns true to mark the event handled. Every other event, including the Enter
	 * key-up, returns false.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// If the event is a key-down event on the "enter" button
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
			// Perform action on key press
			// Hide the keyboard
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
			// As the login button, only when no login is in progress
			if (!loginInProgress) {
				attemptLogin();
			}
			return true;
		}
		return false;
	}

	/**
	 * False when the flag was never written or has been removed by a logout or a login response.
	 */
	public static boolean isDemo(Context context) {
		SharedPreferences cachedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return cachedPrefs.getBoolean(DEMO_FLAG_KEY, false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling here keeps the progress dialog from staying up once the activity is no longer
		// visible.
		if (progressDialog != null) {
			progressDialog.cancel();
		}

		EasyTracker.getInstance().activityStop(this); // Stop Analytics tracker
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(this); // Start Analytics
														// tracker
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login still pending (started in onCreate) keeps its incomplete marker
		if (!loginInProgress) {
			// Outside a login, returning to the screen resets the completion flag to true, so an
			// interrupted earlier attempt does not leave it false.
			PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("acoustik.loginComplete", true).commit();
		}
	}

}
