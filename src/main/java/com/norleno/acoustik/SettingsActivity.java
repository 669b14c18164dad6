/*
 * Runs the account settings screen. It shows the account name and buttons for profile editing,
 * account deletion, logout, help, privacy and terms, and tapping the display info text shows the
 * screen size. Between onStart and onStop it binds to PlaybackService, so the options menu can
 * offer a jump to whatever is playing. Logging out goes through startLogoutTask, which shows a
 * progress dialog and runs LogoutTask; logout() then clears the cached profile, unbinds and
 * returns to LandingActivity. If the launch intent carries an ISBN, user id and password, logout
 * starts at once in onCreate and those values are forwarded to LandingActivity.
 */
package com.norleno.acoustik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.MobileProfile;
import com.norleno.acoustik.model.NowPlaying;
import com.norleno.acoustik.tasks.LogoutTask;
import com.google.analytics.tracking.android.EasyTracker;

public class SettingsActivity extends SherlockActivity implements View.OnClickListener {

	// Now Playing menu item
	private MenuItem nowPlayingMenuItem;
	/**
	 * Refreshed on each getNowPlaying call; it is null whenever the service is not bound.
	 */
	private NowPlaying nowPlaying;

	private Button logoutButton = null;
	private Button editProfileButton = null;
	private Button helpButton = null;
	private Button privacyButton = null;
	private Button termsButton = null;
	private TextView accountLabel = null;
	private TextView displayInfoText = null;
	private TextView deleteButton = null;
	private View dividerTop;
	private View dividerBottom;
	/**
	 * Both are written through the static setters below rather than in this class; isBound gates
	 * every read of playbackService and every unbindService call here.
	 */
	private PlaybackService playbackService;
	private boolean isBound;
	/**
	 * Stays null until startLogoutTask runs; logout() cancels it only when it is non-null.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Filled in onCreate and read in logout(); they only matter when hasIncomingLogin is true.
	 */
	private String incomingIsbn;
	private String incomingUid;
	private String incomingPwd;
	private boolean hasIncomingLogin = false;
	private boolean isDemo;
	private ContentAction contentAction;

	private ServiceConnection serviceConnection = new SettingsServiceConnection(
			this);

	/**
	 * These static accessors let other classes read and write this activity's private fields; each
	 * setter returns the value it was given.
	 */
	public static PlaybackService getPlaybackService(SettingsActivity activity) {
		return activity.playbackService;
	}

	public static PlaybackService setPlaybackService(SettingsActivity activity,
			PlaybackService service) {
		activity.playbackService = service;
		return service;
	}

	public static NowPlaying setNowPlaying(SettingsActivity activity,
			NowPlaying np) {
		activity.nowPlaying = np;
		return np;
	}

	public static boolean setBound(SettingsActivity activity, boolean isBound) {
		activity.isBound = isBound;
		return isBound;
	}

	/**
	 * Public entry point to the private startLogoutTask, for callers outside this class.
	 */
	public static void runLogoutTask(SettingsActivity activity) {
		activity.startLogoutTask();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is styled and titled before setContentView inflates the layout.
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.customactionbar));
		setTitle("Settings");

		setContentView(R.layout.settings);

		logoutButton = (Button) findViewById(R.id.logoutButton);
		accountLabel = (TextView) findViewById(R.id.accountLabel);
		helpButton = (Button) findViewById(R.id.helpButton);
		privacyButton = (Button) findViewById(R.id.privacyButton);
		termsButton = (Button) findViewById(R.id.termsButton);
		editProfileButton = (Button) findViewById(R.id.editProfileButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		displayInfoText = (TextView) findViewById(R.id.displayInfoText);
		dividerTop = this.findViewById(R.id.settings_divider_top);
		dividerBottom = this.findViewById(R.id.settings_divider_bottom);

		//check login type
		isDemo = PreferenceManager.getDefaultSharedPreferences(
				this).contains("login.demo.flag");
		contentAction = new ContentAction(this);
		
		MobileProfile profile = LoginActivity.getCachedProfile(this);
		// isDemo is true when the demo preference key exists at all, whatever its stored value. In
		// the non-demo branch the cached profile must be non-null, because getUsername is called
		// on it.
		if (!isDemo) {
			
			// A null username still gives a label, with nothing after the dash.
			if(profile.getUsername() != null)
				accountLabel.setText("ACCOUNT - " + profile.getUsername());
			else
				accountLabel.setText("ACCOUNT - ");
				
			editProfileButton.setOnClickListener(this);
			editProfileButton.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(this);
			deleteButton.setVisibility(View.VISIBLE);
			dividerTop.setVisibility(View.VISIBLE);
			dividerBottom.setVisibility(View.VISIBLE);
			
		} else {
			// demo login
			accountLabel.setText("ACCOUNT - Demo");
			// Demo accounts get neither profile editing nor deletion, so those buttons and the
			// dividers around them are disabled and removed from the layout.
			editProfileButton.setEnabled(false);
			editProfileButton.setVisibility(View.GONE);
			deleteButton.setEnabled(false);
			deleteButton.setVisibility(View.GONE);
			dividerTop.setVisibility(View.GONE);
			dividerBottom.setVisibility(View.GONE);		
		}
		
		// These listeners are set in both demo and normal mode.
		logoutButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		termsButton.setOnClickListener(this);
		displayInfoText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// check intent for login info
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// All three keys must be present; if any is missing, nothing is read and no automatic
			// logout starts.
			if (extras.containsKey("content.isbn.key")
					&& extras.containsKey("incoming.uid")
					&& extras.containsKey("incoming.pwd")) {
				hasIncomingLogin = true;
				incomingIsbn = extras
						.getString("content.isbn.key");
				String incomingUid = extras
						.getString("incoming.uid");
				String incomingPwd = extras
						.getString("incoming.pwd");
				
				// axis360 is static, so the value outlives this instance; logout() reads it back
				// when it forwards the credentials.
				axis360 = extras.getBoolean("acoustik.axis360");
				this.incomingUid = incomingUid;
				this.incomingPwd = incomingPwd;
				
				// Logout starts before the user has touched the screen; when it completes,
				// logout() passes these credentials on to LandingActivity.
				startLogoutTask();
				
			}
		}
		
	}

	/**
	 * Dispatches on the clicked view's id. Help, privacy and terms each start AboutActivity with a
	 * "Name" title and a "URL" extra.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.editProfileButton)
			startActivity(new Intent(this, EditProfileActivity.class));
		
		else if (v.getId() == R.id.logoutButton) {
			// confirm before logging out
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Log out?");
			// The dialog is not cancelable, so the user has to answer. "Yes" goes to
			// SettingsLogoutListener and "No" to SettingsDialogCancelListener.
			builder.setMessage("To save space on your device all audiobooks will be archived when you sign out. Archived audiobooks will remain in your list available for future downloads. Do you wish to continue?")
					.setCancelable(false)
					.setPositiveButton("Yes", new SettingsLogoutListener(this))
					.setNegativeButton("No", new SettingsDialogCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				
		}
		
		//display FAQ
		else if(v.getId() == R.id.helpButton) {
			
			EasyTracker.getTracker().sendView("Help");
			BugSenseHandler.leaveBreadcrumb("Help"); //BugSense leave breadcrumb

			Intent intent = new Intent(this, AboutActivity.class);
			Bundle bundle = new Bundle();
			
			bundle.putString("Name", "Help");
			bundle.putString("URL", FAQ_URL);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
		
		//display Privacy policy
		else if(v.getId() == R.id.privacyButton) {
			
			EasyTracker.getTracker().sendView("Privacy Policy");
			BugSenseHandler.leaveBreadcrumb("Privacy Policy"); //BugSense leave breadcrumb
			
			Intent intent = new Intent(this, AboutActivity.class);
			Bundle bundle = new Bundle();
			
			bundle.putString("Name", "Privacy Policy");
			bundle.putString("URL", PRIVACY_URL);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
		
		//display TOS policy
		else if(v.getId() == R.id.termsButton) {
			
			EasyTracker.getTracker().sendView("Terms Of Service");
			BugSenseHandler.leaveBreadcrumb("Terms Of Service"); //BugSense leave breadcrumb

			Intent intent = new Intent(this, AboutActivity.class);
			Bundle bundle = new Bundle();
			
			bundle.putString("Name", "Terms of Service");
			bundle.putString("URL", TERMS_URL);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
		
		else if (v.getId() == R.id.deleteButton )
			startActivity(new Intent(this, DeleteWarningActivity.class));
		
		else if (v.getId() == R.id.displayInfoText) {
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Density is a scale factor relative to 160 dpi. For example, a density of 2.0 on a
			// 720x1280 screen gives "720x1280 (320.0 dpi)"; the float product keeps its ".0".
			Toast.makeText(this, metrics.widthPixels + "x" + metrics.heightPixels + " (" + ( metrics.density * DisplayMetrics.DENSITY_DEFAULT ) + " dpi)", Toast.LENGTH_LONG).show();
		}
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to the playback service
		Intent intent = new Intent(this, PlaybackService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. isBound is not set here; it
		// stays false until setBound is called.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Settings"); //BugSense leave breadcrumb

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinds only when bound, and clears the flag so logout() cannot unbind a second time.
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Build the menus that are shown when pressing the MENU key
		nowPlayingMenuItem = menu.add(R.string.now_playing_label);
		return true;
	}

	/**
	 * The menu item is visible only while the service is bound and reports something playing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Display menu item for now playing only if we are actually playing
		// something
		if (getNowPlaying() != null)
			nowPlayingMenuItem.setVisible(true);
		else
			nowPlayingMenuItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String title = (String) item.getTitle();

		// Menu items are matched by their title string.
		if (title.equals(getString(R.string.now_playing_label))) {
			// go to player activity
			Intent i = new Intent(this, PlayerActivity.class);
			// This relies on the item being visible only when getNowPlaying returned non-null. The
			// library ISBN is preferred over the retail ISBN; if both are empty, no ISBN extra is
			// sent.
			nowPlaying = getNowPlaying();
			if (!nowPlaying.getContent().getLibraryIsbn().equals(""))
				i.putExtra("content.isbn.key", nowPlaying
						.getContent().getLibraryIsbn());
			else if (!nowPlaying.getContent().getRetailIsbn().equals(""))
				i.putExtra("content.isbn.key", nowPlaying
						.getContent().getRetailIsbn());

			i.putExtra("content.chapter.object",
					nowPlaying.getChapter());
			i.setAction("com.norleno.acoustik.NOW_PLAYING");
			startActivity(i);
		}

		return true;
	}

	/**
	 * Resets the cached value first, so an unbound activity always gets null instead of a stale
	 * result.
	 */
	public NowPlaying getNowPlaying() {
		nowPlaying = null;
		if (isBound)
			nowPlaying = playbackService.nowPlaying();

		return nowPlaying;
	}
	
	/**
	 * The steps run in order: forget the cached profile, close the progress dialog, release the
	 * service binding, then navigate. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
	 * LandingActivity in the task.
	 */
	public void logout() {
		
	
		LoginActivity.clearCachedProfile(this);
		
		if(progressDialog != null) {
			progressDialog.cancel();
		}
		
		if(isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		if (hasIncomingLogin) {
			Intent intent = new Intent(this,
					LandingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(
					"content.isbn.key",
					incomingIsbn);
			
			intent.putExtra("incoming.uid", incomingUid);
			intent.putExtra("incoming.pwd", incomingPwd);
			
			intent.putExtra("acoustik.axis360", axis360);
			
			// The goToPlayer flag is committed before LandingActivity starts, so it is already
			// stored when that activity reads preferences.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("acoustik.goToPlayer", 
					true).commit();
			
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					LandingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	/**
	 * Each is sent as the "URL" extra to AboutActivity from onClick.
	 */
	public static final String FAQ_URL = "https://support.example/screens/FAQ-Android.htm";
	public static final String PRIVACY_URL = "https://support.example/screens/privacy-policy.htm";
	public static final String TERMS_URL = "https://support.example/screens/conditions-of-use.htm";
	
	private void startLogoutTask() {
		
		// An indeterminate dialog with an empty title; it stays up until logout() cancels it.
		progressDialog = ProgressDialog.show(this, "",
        		getResources().getString(R.string.logout_in_progress), true);
		
		LogoutTask logoutTask = new LogoutTask(this);
		logoutTask.execute();
	
	}
	
	public static boolean logoutPressed = false;

	public static boolean axis360 = false;
}
