/*
 * Lets a signed-in user change first name, last name, email and password. onCreate fills the form
 * from the profile cached in default shared preferences. onClick validates the input, checks
 * connectivity and builds an EditProfileRequest authenticated with the cached credentials, then
 * runs EditProfileTask. handleEditProfileSuccess receives the returned profile and, on success,
 * merges the request's values into the cached profile and stores it with
 * LoginActivity.cacheProfile. onClick sets the request and progressDialog fields that
 * handleEditProfileSuccess reads, so a result must always follow a click.
 */
package com.norleno.acoustik;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.EditProfileRequest;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.tasks.EditProfileTask;
import com.google.analytics.tracking.android.EasyTracker;

public class EditProfileActivity extends SherlockActivity implements OnClickListener {

	/**
	 * Kept after the task starts so the result handler knows which names, and which new username
	 * or password, were sent.
	 */
	private EditProfileRequest request;
	/**
	 * Loaded once in onCreate; it is the baseline for the no-change check and the object updated
	 * and re-cached after a successful edit.
	 */
	private MobileProfile profile;
	/**
	 * Holds the last error toast so a new one can cancel it first.
	 */
	private Toast toast;
	// UI references.
	/** First Name */
	private EditText firstNameInput = null;
	/** Last Name */
	private EditText lastNameInput = null;
	/** Email */
	private EditText emailInput = null;
	/** Password */
	private EditText passwordInput = null;
	/** Confirm Password */
	private EditText confirmPasswordInput = null;
	/** Value of the first name input */
	private String firstNameValue = null;
	/** Value of the last name input */
	private String lastNameValue = null;
	/** Value of the email input */
	private String emailValue = null;
	/** Value of the password input */
	private String passwordValue = null;
	/** Value of the confirm password input */
	private String confirmPasswordValue = null;
	private Button updateButton;
	private ProgressDialog progressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Updates the top UI ActionBar
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
        // Loads the XML layout
        setContentView(R.layout.edit_profile);
		// Obtains the widgets for this UI Layout in an activity.
		firstNameInput = (EditText) findViewById(R.id.loginCredentialFirstName);
		lastNameInput = (EditText) findViewById(R.id.loginCredentialLastName);
		emailInput = (EditText) findViewById(R.id.loginCredentialUsernameEmail);
		passwordInput = (EditText) findViewById(R.id.loginCredentialPassword);
		confirmPasswordInput = (EditText) findViewById(R.id.loginCredentialConfirmPassword);
		updateButton = (Button) findViewById(R.id.loginButton);

		// UI Settings.
		passwordInput.setTypeface(Typeface.DEFAULT);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordInput.setTypeface(Typeface.DEFAULT);
		confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());

		// Listeners
		updateButton.setOnClickListener(this);

		// Buttons
		updateButton.setText("Update Profile");
		// Fields missing from preferences come back as null; the name inputs are filled only when
		// present, while email and both password inputs get whatever is cached.
		profile = getCachedProfile(getApplicationContext());
		// User input values
		if (profile.getFirstname()!=null) {
			firstNameInput.setText(profile.getFirstname());
		}
		if (profile.getLastname()!=null) {
			lastNameInput.setText(profile.getLastname());
		}
		emailInput.setText(profile.getUsername());
		passwordInput.setText(profile.getPassword());
		confirmPasswordInput.setText(profile.getPassword());
		setTitle("Edit Your Profile");
    }
	
	/**
	 * Reads each login.* key from default shared preferences with a null default, so a user who
	 * never logged in gets a profile whose fields are all null. Being static, it lets callers read
	 * the cached login without this activity.
	 */
	public static MobileProfile getCachedProfile(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		MobileProfile profile = new MobileProfile();
		profile.setUsername(sp.getString("login.uid", null));
		profile.setPassword(sp.getString("login.pwd", null));
		profile.setSessionId(sp.getString("login.session", null));
		profile.setUpstreamId(sp.getString("login.id.upstream", null));
		profile.setSystemId(sp.getString("login.systemid", null));
		profile.setFirstname(sp.getString("login.fn", null));
		profile.setLastname(sp.getString("login.ln", null));
		return profile;
	}

	/**
	 * The handling of the UI button actions.
	 */
	@Override
	public void onClick(View view) {
		// Current input values from UI listener.
		this.emailValue = this.emailInput.getText().toString();
		this.firstNameValue = this.firstNameInput.getText().toString();
		this.lastNameValue = this.lastNameInput.getText().toString();
		this.passwordValue = this.passwordInput.getText().toString();
		this.confirmPasswordValue = this.confirmPasswordInput.getText()
				.toString();
		// Empty Input Constraints
		if (!"".equals(firstNameValue) && !"".equals(lastNameValue)
				&& !"".equals(emailValue)
				&& !"".equals(passwordValue)
				&& !"".equals(confirmPasswordValue)
				&& confirmPasswordValue.equals(passwordValue)) {
			// Network availability constraints.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Having no active network, or one that is not connected, counts as offline.
			boolean hasConnection = networkInfo != null ? networkInfo
					.isConnected() : false;
			if (!hasConnection) {
				Toast.makeText(this, R.string.edit_profile_error_no_connection,
						Toast.LENGTH_SHORT).show();
			} else {
				// Refuses a submit where email, names and password all equal the cached values;
				// any single change, such as only a new last name, goes on. If a cached name or
				// username is null, this check does not apply.
				if (profile.getUsername()!=null &&
						profile.getFirstname()!=null && profile.getLastname()!=null &&
						profile.getUsername().equals(emailValue) &&
						profile.getFirstname().equals(firstNameValue) &&
						profile.getLastname().equals(lastNameValue) &&
						profile.getPassword().equals(passwordValue)) {
					Toast.makeText(this, R.string.edit_profile_error_no_change,
							Toast.LENGTH_SHORT).show();
				} else {
					// Requires at least 6 characters: "abc12" (5) is refused before any dialog
					// appears, while "abc123" passes.
					if(passwordValue.length() < 6) {
						Toast.makeText(this, R.string.edit_profile_error_pwd_length,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Shown before the task starts; handleEditProfileSuccess cancels it.
					progressDialog = ProgressDialog.show(this,
							"", "Editing User Profile...", true);
					request = new EditProfileRequest();
					request.setUpstream_id(profile.getUpstreamId());
					request.setSystem_id(profile.getSystemId());
					request.setFirst_name(firstNameValue);
					request.setLast_name(lastNameValue);
					// Current credentials authenticate the request.
					request.setUsername(profile.getUsername());
					request.setPassword(profile.getPassword());
					request.setUpstream_auth(profile.getSessionId());
					// Null marks an unchanged value: if the typed email equals the cached
					// username, no new username is sent.
					if(!emailValue.equals(profile.getUsername())) {
						request.setNew_username(emailValue);
					} else {
						request.setNew_username(null);
					}
					if(!passwordValue.equals(profile.getPassword())) {
						request.setNew_password(passwordValue);
					} else {
						request.setNew_password(null);
					}
					EditProfileTask editProfileTask = new EditProfileTask(this);
					editProfileTask.execute(request);
				}
			}
		} else if (!"".equals(firstNameValue) && !"".equals(lastNameValue)
				&& !"".equals(emailValue)
				&& !"".equals(passwordValue)
				&& !"".equals(confirmPasswordValue)) {
			if (!confirmPasswordValue.equals(passwordValue)) {
				Toast.makeText(this, R.string.register_error_matching_passwords,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.edit_profile_password_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when at least one field is empty.
			Toast.makeText(this, R.string.edit_profile_password_error,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The status flag of the returned profile decides the outcome. On success, only the request's
	 * fields are copied into the cached profile, with new username and password applied only when
	 * non-null, and the profile is then stored again. On failure the returned message is shown.
	 */
	public void handleEditProfileSuccess(MobileProfile profile) {
		progressDialog.cancel();
		if (profile.getStatus()) {
			this.profile.setFirstname(request.getFirst_name());
			this.profile.setLastname(request.getLast_name());
			if (request.getNew_username()!=null) {
				this.profile.setUsername(request.getNew_username());
			}
			if (request.getNew_password()!=null) {
				this.profile.setPassword(request.getNew_password());
			}
			Toast.makeText(this, R.string.edit_profile_success, Toast.LENGTH_SHORT).show();
			LoginActivity.cacheProfile(this, this.profile);
		} else {
			// Cancelling the previous toast keeps repeated failures from queuing several messages.
			if (toast!=null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, profile.getMessage(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Edit Profile");
	}
}
