/*
 * Collects account details, validates them locally and submits a new-account request through
 * CreateAccountTask. The busy flag is set on each submit and cleared on every validation failure,
 * in handleCreateAccount, and when onPause dismisses the progress dialog. As a result only one
 * request is started per submission. A successful response stores the profile through
 * LoginActivity.cacheProfile and opens the content list with that profile.
 */
package com.norleno.acoustik;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.CreateAccountRequest;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.tasks.CreateAccountTask;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.UUID;

public class RegisterActivity extends SherlockActivity implements
		View.OnClickListener {

	private EditText firstNameField = null;
	private EditText lastNameField = null;
	private EditText emailField = null;
	private EditText passwordField = null;
	private EditText confirmPasswordField = null;
	private Button registerButton;
	private ProgressDialog progressDialog;

	/**
	 * Copies of the field text taken at the last submit. onSaveInstanceState stores these rather
	 * than the live fields, so they are null before the first submit.
	 */
	private String firstName = null;
	private String lastName = null;
	private String email = null;
	private String password = null;
	private String confirmPassword = null;

	/**
	 * Prevents a second submit while one is being validated or is waiting for a response.
	 */
	private boolean busy = false;

	/**
	 * Built from the fields before the request is sent, and completed with the session id when the
	 * response succeeds.
	 */
	private MobileProfile profile;
	private CreateAccountRequest request;

	/**
	 * Tracker for the ga_trackingId resource, used only to record a successful account creation;
	 * the lifecycle callbacks use EasyTracker instead.
	 */
	private Tracker tracker;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalytics.getInstance(this).getTracker(
				getString(R.string.ga_trackingId));

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bottom_bar_bg));

		setContentView(R.layout.create_account_layout);
		firstNameField = (EditText) findViewById(R.id.first_name_field);
		lastNameField = (EditText) findViewById(R.id.last_name_field);
		emailField = (EditText) findViewById(R.id.email_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		confirmPasswordField = (EditText) findViewById(R.id.confirm_password_field);
		registerButton = (Button) findViewById(R.id.finish_button);

		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordField.setTypeface(Typeface.DEFAULT);
		confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		registerButton.setOnClickListener(this);

		setTitle(R.string.create_anacoustik_account);
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		// The non-short-circuit & gives the same result as && here, since both operands are plain
		// booleans without side effects.
		if ((viewId == R.id.finish_button) & !busy) {
			busy = true;
			firstName = firstNameField.getText().toString();
			lastName = lastNameField.getText().toString();
			email = emailField.getText().toString();
			password = passwordField.getText().toString();
			confirmPassword = confirmPasswordField.getText().toString();

			// Checks run in order: any empty field, then a mismatched confirmation, then the
			// network, then the length. The first failure shows its toast and releases busy.
			if (firstName.equals("") || lastName.equals("") || email.equals("")
					|| password.equals("") || confirmPassword.equals("")
					|| !confirmPassword.equals(password)) {
				if (firstName.equals("") || lastName.equals("")
						|| email.equals("") || password.equals("")
						|| confirmPassword.equals("")) {
					Toast.makeText(this, R.string.all_fields_required,
							Toast.LENGTH_SHORT).show();
					busy = false;
				} else if (!confirmPassword.equals(password)) {
					Toast.makeText(this, R.string.passwords_do_not_match,
							Toast.LENGTH_SHORT).show();
					busy = false;
				} else {
					Toast.makeText(this, R.string.all_fields_required,
							Toast.LENGTH_SHORT).show();
					busy = false;
				}

			} else {
				// A missing or disconnected active network stops the submission before the
				// password length is checked.
				ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo ni = cMgr.getActiveNetworkInfo();

				boolean status = false;
				if (ni != null && ni.isConnected()) {
					status = true;
				}
				if (!status) {
					Toast.makeText(
							this,
							R.string.no_network_connected,
							Toast.LENGTH_SHORT).show();
					busy = false;
				} else if (password.length() < 6) {
					Toast.makeText(this, R.string.password_length_error,
							Toast.LENGTH_SHORT).show();
					busy = false;
				} else {
					progressDialog = ProgressDialog.show(this, "",
							"Creating Account...", true);

					// The profile and the request carry the same values read from the fields; the
					// profile is kept locally for caching on success.
					profile = new MobileProfile();
					profile.setUsername(emailField.getText().toString());
					profile.setFirstname(firstNameField.getText().toString());
					profile.setLastname(lastNameField.getText().toString());
					profile.setPassword(passwordField.getText().toString());
					profile.setUpstreamId("2");
					// generateUniqueDeviceId is called twice, but it returns the same string each
					// time on one device, so the profile and the request agree.
					profile.setSystemId(generateUniqueDeviceId());
					request = new CreateAccountRequest();
					request.setSystem_Id(generateUniqueDeviceId());
					request.setUsername(emailField.getText().toString());
					request.setPassword(passwordField.getText().toString());
					request.setFirstName(firstNameField.getText().toString());
					request.setLastName(lastNameField.getText().toString());
					request.setUpstream_Id("2");

					new CreateAccountTask(this)
							.execute(new CreateAccountRequest[] { request });
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Saves the copied values, including both passwords, under fixed keys.
		savedInstanceState.putString("firstName", firstName);
		savedInstanceState.putString("lastName", lastName);
		savedInstanceState.putString("email", email);
		savedInstanceState.putString("pwd", password);
		savedInstanceState.putString("confirmPwd", confirmPassword);
	}

	/**
	 * Returns a UUID for this device derived from its telephony identifiers
	 * and Android id.
	 * 
	 * @return a UUID as a String
	 */
	public String generateUniqueDeviceId() {
		// Same derivation as in LoginActivity, so registration and login report the same system id
		// for a device. Null identifiers become the text null before hashing.
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// Both halves come from string hash codes. An int hash is sign-extended when widened to
		// long, so a negative serial hash sets all upper 32 bits of the low half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();

		return deviceId;
	}

	/**
	 * Handle the response of attempted registration with new appropriate
	 * messages, if there is an error condition.
	 * 
	 * @param m
	 *            the MobileProfile containing the response information for the
	 *            account creation attempt.
	 */
	public void handleCreateAccount(MobileProfile m) {
		// busy is released only when a dialog exists. That always holds after a real submit,
		// because the dialog is created before the task starts.
		if (progressDialog != null) {
			progressDialog.cancel();
			busy = false;
		}
		boolean status = m.getStatus();
		if (status) {
			// The session id is taken from the response's upstream auth value and attached to the
			// locally built profile, which keeps the names and password the user entered.
			profile.setSessionId(m.getUpstreamAuth());
			LoginActivity.cacheProfile(this, profile);

			tracker.sendEvent("Login", "Create Account", null, null);
			BugSenseHandler.leaveBreadcrumb("Create Account");

			Intent i = new Intent(this, TabbedContentListActivity.class);

			Bundle bundle = new Bundle();
			bundle.putParcelable("profile.object",
					profile);
			i.putExtras(bundle);
			startActivity(i);
		} else {
			// On failure busy has already been released, so the user can correct the form and
			// submit again.
			Toast.makeText(this, m.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen dismisses the dialog and releases busy; a response that arrives
		// afterward still runs handleCreateAccount.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			busy = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop the tracker when it is no longer needed.
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onStart() {
		// Analytics start pairs with the stop in onStop, and a breadcrumb marks each time the
		// screen becomes visible.
		super.onStart();

		EasyTracker.getInstance().activityStart(this); // Start Analytics
														// tracker
		BugSenseHandler.leaveBreadcrumb("Register Activity");
	}
}
