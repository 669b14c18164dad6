/*
 * Holds app-wide keys, formats, paths and ids on top of MobileConstants: preference and bundle
 * keys, broadcast actions, date patterns, storage directories and the choice of upstream source.
 */
package com.norleno.acoustik;

import android.os.Environment;

import com.norleno.catalistdigital.mobile.core.MobileConstants;

import java.util.TimeZone;

public class AcoustikConstants extends MobileConstants {

	public static final String EXPIRED = "acoustik.content.expired";
	public static final String SORT_INDEX_KEY = "content.current.sort.index";
	public static final String SORT_ORDER_KEY = "content.current.sort.order";
	public static final String SORT_FIELD_KEY = "content.current.sort.field";
	public static final String SEARCH_FILTER_KEY = "content.current.search";
	public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * In SimpleDateFormat, h is the 1-12 hour and a is the AM/PM marker.
	 */
	public static final String EXPIRES_DATE_FORMAT = "MM/dd/yy, h:mm a";
	public static final String EXPIRES_TIME_FORMAT = "h:mm a";
	/**
	 * kk is the 1-24 hour of day in SimpleDateFormat, so the midnight hour parses and prints as 24
	 * rather than 00; the same pattern is used for expiration dates.
	 */
	public static final String INCOMING_DATE_FORMAT = "yyyy-MM-dd kk:mm:ss";
	public static final String EXPIRATION_DATE_FORMAT = "yyyy-MM-dd kk:mm:ss";
	public static final String DISPLAY_DATE_FORMAT = "MM/dd/yy";
	public static final String ISBN_KEY = "content.isbn.key";
	public static final String SEEK_POSITION_KEY = "player.seek.position";
	public static final String ERROR_MESSAGE = "error";
	public static final String GENERAL_MESSAGE = "general";
	public static final String EXPIRED_KEY_MSG = "web error: TokenKey has expired";
	public static final String INVALID_TOKEN_MSG = "Invalid TokenKey";
	public static final String LOGIN_COMPLETE = "acoustik.loginComplete";
	public static final String axis360 = "acoustik.axis360";
	public static final String goToPlayer = "acoustik.goToPlayer";
	public static final String BEDTIME = "content.sleep";
	/**
	 * Evaluated once when the class loads, from the external storage directory at that moment. The
	 * other SD_ paths are built from it, and each ends in a slash so file names can be appended
	 * directly.
	 */
	public static final String SD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.norleno.acoustik/";
	public static final String SD_DB_DIR = SD_ROOT_DIR + "db/";
	public static final String SD_AUDIO_DIR = SD_ROOT_DIR + "audio/";
	public static final String SD_THUMBNAIL_STORAGE_ROOT = SD_AUDIO_DIR + "thumbnails/";
    /**
     * These paths have no external storage prefix and are not joined to any base here; like the
     * SD_ paths, each ends in a slash.
     */
    public static final String NO_SD_ROOT_DIR = "/Acoustik/";
    public static final String NO_SD_DB_DIR = "/Acoustik/db/";
    public static final String NO_SD_AUDIO_DIR = "/Acoustik/audio/";
    public static final String NO_SD_THUMBNAIL_STORAGE_ROOT = "/Acoustik/audio/thumbnails/";
	public static final String DB_NAME = "acoustik.db";
	public static final String PROFILE_OBJECT_KEY = "profile.object";
	public static final String CONTENT_DATA_SIGNATURE_KEY = "content.data.signature";
	public static final String CONTENT_LAST_UPDATE_KEY = "content.data.checked";
	public static final String CONTENT_LIST_TYPE = "content.list.type";
	public static final String CONTENT_ID_KEY = "content.id";
	public static final String CONTENT_CHAPTER_ID_KEY = "content.chapter.id";
	public static final String CONTENT_OBJECT_KEY = "content.object";
	public static final String CONTENT_CHAPTER_OBJECT_KEY = "content.chapter.object";
	public static final String PLAYER_PREFS_NAME_KEY = "player.prefs.name";
	public static final String CURRENT_CONTENT_ID_KEY = "content.current.id";
	public static final String CURRENT_PLAYING_CHAPTER_ID_KEY = "player.current.chapter.id";
	public static final String CURRENT_PLAYING_CHAPTER_LOCATION_KEY = "player.current.chapter.location";
	public static final String PLAYER_PREFS_CURRENT_URL_KEY = "player.current.url";
	public static final String DOWNLOAD_PROGRESS_KEY = "message.download.progress";
	public static final String TOTAL_DOWNLOAD_SIZE_KEY = "message.download.totalsize";
	public static final String DOWNLOAD_MESSAGE_KEY = "message.download";
	public static final String ERROR_MESSAGE_KEY = "message.error";
	public static final String ERROR_MESSAGE_BROADCAST = "com.norleno.acoustik.action.ERROR_MESSAGE";
	public static final String FORCE_UPDATE = "acoustik.content.force.update";
	public static final String LOGOUT_COMPLETE = "logout.complete";

	/**
	 * Upstream ids are kept as strings, "1" and "2".
	 */
	public static final String FINDAWAY_UPSTREAM_ID = "1";
	public static final String BT_UPSTREAM_ID = "2";

	/**
	 * Selects the upstream id the app uses; set to the BT id, "2".
	 */
	public static final String UPSTREAM_ID = BT_UPSTREAM_ID;

	/**
	 * 20 * 1024 = 20480 bytes.
	 */
	public static final int CHUNK_SIZE = 20 * 1024;

	public static final int LOGOUT = -1;
	public static final int LOGIN_RETURN = 1;

	/**
	 * Analytics labels for this app's screens and transitions, on top of the shared
	 * MobileConstants.Analytics set.
	 */
	public static class AcoustikAnalytics extends
			MobileConstants.Analytics {

		public static final String PURCHASED_CONTNET_FRAGMENT = "Purchased Contnet";
		public static final String BORROWED_CONTNET_FRAGMENT = "Borrowed Content";
		public static final String ALL_CONTENT_FRAGMENT = "All Content";
		public static final String ENCRYPTED_TRANSITION = "Encrypted Transition";
		public static final String NON_ENCRYPTED_TRANSITION = "Non-Encrypted Transition";


		/**
		 * The same instance that is also handed to the MobileConstants.Analytics constructor.
		 */
		final AcoustikConstants acoustikConstants;

		public AcoustikAnalytics(AcoustikConstants constants) {
			super(constants);
			acoustikConstants = constants;
		}
	}
}
