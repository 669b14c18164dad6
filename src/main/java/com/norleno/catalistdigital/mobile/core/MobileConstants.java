/*
 * String labels and numeric settings for the mobile apps, grouped in the nested Analytics class.
 * Nearly all values are plain strings: screen names, categories and user actions, plus the product
 * name. The last few are integer scope values and numbered key slots. Nothing here holds mutable
 * state; callers read the static constants directly, and only the launch-date pattern sits outside
 * Analytics.
 */
package com.norleno.catalistdigital.mobile.core;

/**
 * Holder of constants for the mobile apps.
 */
public class MobileConstants {

	// Date format of incoming launch dates.
	public static final String INCOMING_LAUNCH_DATE = "MMM d yyyy hh:mma";

	/**
	 * A static nested class, so its static constants can be read as MobileConstants.Analytics.X
	 * without any instance; the constructor matters only to code that also needs the stored outer
	 * reference.
	 */
	public static class Analytics {

		/**
		 * Holds the MobileConstants handed to the constructor; none of the shown constants read
		 * it.
		 */
		final MobileConstants constants;

		/**
		 * Keeps the given reference as is; a null argument is accepted and simply stored.
		 */
		public Analytics(MobileConstants constants) {
			this.constants = constants;
		}

		/**
		 * Event categories; the strings are used verbatim, so changing one changes the label every
		 * caller emits.
		 */
		public static final String APPLICATION = "Application";
		public static final String CONTENT = "Content";
		public static final String USER = "User";
		public static final String NOW_PLAYING = "Now Playing";
		public static final String TRANSITION = "Transition";
		public static final String SORT = "Sort";
		public static final String ARCHIVE = "Archive";

		/**
		 * Action labels for account and list refresh events.
		 */
		public static final String REFRESH = "Refresh";
		public static final String LOAD = "Load";
		public static final String LOGIN = "Login";
		public static final String LOGOUT = "Logout";
		public static final String CREATE_ACCOUNT = "Create Account";
		public static final String REAUTH = "Reauth";

		/**
		 * Action labels for content, player and download events; several names below are reused
		 * across categories.
		 */
		public static final String SEARCH = "Search";
		public static final String NOTE = "Note";
		public static final String CREATE = "Create";
		public static final String DELETE = "Delete";
		public static final String SHOW = "Show";
		public static final String CHAPTER = "Chapter";
		public static final String PROGRESS_SEARCH = "Progress Search";
		public static final String BOOKMARK = "Bookmark";
		public static final String PLAY = "Play";
		public static final String PAUSE = "Pause";
		public static final String NEXT_CHAPTER = "Next Chapter";
		public static final String PREVIOUS_CHAPTER = "Previous Chapter";
		public static final String BACK_15 = "Back 15";
		public static final String FORWARD_15 = "Forward 15";
		public static final String FORCED = "Forced";
		public static final String AUTOMATIC = "Automatic";
		public static final String SUCCESSFUL = "Successful";
		public static final String FAILED = "Failed";
		public static final String HIDE = "Hide";
		public static final String TOGGLE_UNAVAILABLE = "Toggle Unavailable";

		/**
		 * Screen names for activities follow; PLAYER_ACTIVITY and PLAYER further down hold the
		 * same string "Player", so the two cannot be told apart by value alone.
		 */
		public static final String DELETE_WARNING = "Delete Warning";
		public static final String DELETE_CONTENT = "Delete Content";
		public static final String EDIT_PROFILE_ACTIVITY = "Edit Profile";

		public static final String FEEDBACK_ACTIVITY = "Feedback";
	    public static final String HELP_ACTIVITY = "Help";
	    public static final String LANDING_ACTIVITY = "Landing Activity";
	    public static final String LOGIN_ACTIVITY = "Log In";
	    public static final String NO_ACCOUNT_ACTIVITY = "No Account";
		public static final String PLAYER_ACTIVITY = "Player";
		public static final String PRIVACY_ACTIVITY = "Privacy Policy";
		public static final String REGISTER_ACTIVITY = "Register Activity";
		public static final String SPLASH_ACTIVITY = "Splash Screen";
		public static final String TOS_ACTIVITY = "Terms Of Service";
		public static final String WELCOME_ACTIVITY = "Welcome Activity";

		/**
		 * Screen names for fragments, plus list-sort and filter labels.
		 */
		public static final String MY_LIST_FRAGMENT = "My List";
		public static final String CATALOG_FRAGMENT = "Catalog";
		public static final String CONTENT_DETAILS_FRAGMENT = "Content Details";
		public static final String REVERSE_SORT = "Reverse Sort";
		public static final String ALL = "All";

		public static final String PLAYER = "Player";

		public static final String APP_NAME = "Acoustik";

	    public static final String TRY_NOW = "Try Now";

	    public static final String LISTEN_LATER = "Listen Later";
	    public static final String LISTEN_NOW = "Listen Now";

	    public static final String CONTENT_LIST_ACTIVITY = "Content List";

	    public static final String SETTINGS_ACTIVITY = "Settings";

		public static final String CONTENT_CHAPTERS_FRAGMENT = "Content Chapters";
	    public static final String CONTENT_BOOKMARKS_FRAGMENT = "Content Bookmarks";
	    public static final String CONTENT_NOTES_FRAGMENT = "Content Notes";

		/**
		 * Download lifecycle labels; each string is emitted exactly as written, including any
		 * spacing.
		 */
		public static final String DOWNLOAD_COMPLETE = "Download Complete";
		public static final String START_DOWNLOAD = " Start Download";
		public static final String PAUSE_DOWNLOAD = "Pause Download";

		public static final String CANCEL_DOWNLOAD = "Cancel Download";

		public static final String RESUME_DOWNLOAD = "Resume Download";

		public static final String SET_EXPIRING_NOTIFICATIONS = "Set Expiring Notifications";
		public static final String SET_EXPIRED_STORAGE_OPTION = "Set Expired Content Removal";

		public static final String ERROR = "Error";

		public static final String CHECK_OUT = "Check Out";
		public static final String CHECK_IN = "Check In";

		/**
		 * Two scope values, 1 and 2, and three key/index pairs numbered 1 to 3; each *_KEY string
		 * goes with the *_INDEX just below it, so changing one without the other breaks the
		 * pairing.
		 */
		public static final int VISITOR_SCOPE = 1;
		public static final int SESSION_SCOPE = 2;
		public static final String APP_VERSION_KEY = "AppVersion";
		public static final int APP_VERSION_INDEX = 1;
		public static final String DEVICE_TYPE_KEY = "DeviceType";
		public static final int DEVICE_TYPE_INDEX = 2;
		public static final String OS_VERSION_KEY = "OSVersion";
		public static final int OS_VERSION_INDEX = 3;
	}
}
