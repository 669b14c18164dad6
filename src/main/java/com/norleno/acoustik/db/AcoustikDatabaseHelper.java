/*
 * Keeps the app's SQLite database of content, chapter and bookmark tables behind one shared helper
 * object: every getInstance overload builds it on the first call and returns that same object
 * afterward. onCreate makes the three tables. onUpgrade copies their rows into backup tables,
 * drops and recreates the originals with the current schema, and copies the rows back. It then
 * rewrites numeric download states as DownloadState strings, resets cached content-list
 * preferences and asks ContentRetrievalService to stop and then fetch the content list again.
 */
package com.norleno.acoustik.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.norleno.acoustik.tasks.ContentRetrievalService;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the file's stored version is lower than the version passed to the constructor.
 */
public class AcoustikDatabaseHelper extends SQLiteOpenHelper {
	// Content Table Column Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_CONTENT_ID = "content_id";
	public static final String COLUMN_COVER_URL = "cover_url";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_EXPIRATION_DATE = "expiration_date";
	public static final String COLUMN_LAUNCH_DATE = "launch_date";
	public static final String COLUMN_TRANSACTION_DATE = "transaction_date";
	public static final String COLUMN_NARRATOR = "narrator";
	public static final String COLUMN_DATE_DOWNLOADED = "date_downloaded";
	public static final String COLUMN_OWNERSHIP_TYPE = "ownership_type";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_SUBTITLE = "subtitle";
	public static final String COLUMN_UPSTREAM_SOURCE_NAME = "upstream_source_name";
	public static final String COLUMN_DOWNLOAD_STATE = "download_state";
	public static final String COLUMN_PARTIAL_DOWNLOAD_SIZE = "partial_download_size";
	public static final String COLUMN_ACTUAL_DOWNLOAD_SIZE = "actual_download_size";
	public static final String COLUMN_GENRE = "genre";
	public static final String COLUMN_RUNTIME = "runtime";
	public static final String COLUMN_DOWNLOAD_SIZE = "download_size";
	public static final String COLUMN_IN_PROGRESS = "in_progress";
	public static final String COLUMN_NUM_LICENSES = "num_license";
	public static final String COLUMN_LICENSE_STATUS = "license_status";
	public static final String CONTENT_TABLE = "content";
	public static final String COLUMN_LIBRARY_ISBN = "library_isbn";
	public static final String COLUMN_RETAIL_ISBN = "retail_isbn";
	public static final String COLUMN_PUBLISHER = "publisher";
	public static final String COLUMN_PUBLISHER_RELEASE_DATE = "publisher_release_date";
	public static final String COLUMN_COPYRIGHT = "copyright";
	/**
	 * Static, so all helpers share this field. Each constructor overwrites it, and it holds the
	 * full file name of the most recently built helper: path + name, or "_test" + name.
	 */
	private static String directory;
	public static final String COLUMN_GRADE_LEVEL = "grade_level";
	public static final String COLUMN_FILE_SIZE = "file_size";
	/**
	 * Kept for onUpgrade, which needs it to open the default SharedPreferences and to start
	 * ContentRetrievalService.
	 */
	private Context context;
	/**
	 * The single shared helper. Whichever getInstance overload runs first fixes the path, name and
	 * version; arguments passed to later calls are ignored.
	 */
	private static AcoustikDatabaseHelper instance;
	// Chapter Table Column Names

	public static final String COLUMN_CHAPTER_NUMBER = "chapter_number";
	public static final String COLUMN_MEDIA_URL = "media_url";
	public static final String COLUMN_LOCAL_FILE = "local_file";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_PART_NUMBER = "part_number";
	public static final String COLUMN_ENCRYPTION_KEY = "key";
	public static final String CHAPTER_TABLE = "chapter";

	/**
	 * Bookmarks refer to a chapter through the same content_id, part_number and chapter_number
	 * columns the chapter table uses. The bookmark table has no unique constraint, so repeated
	 * inserts all stay.
	 */
	public static final String BOOKMARK_TABLE = "bookmark";
	public static final String COLUMN_LAST_LOCATION = "last_location";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_MILLISECONDS = "milliseconds";

	public static final String DESCENDING = "DESC";
	public static final String ASCENDING = "ASC";

	/**
	 * After onUpgrade copies rows back, this turns the numeric states 0 and 1 in the content table
	 * into the toString() text of DownloadState.NOT_DOWNLOADED. The digits are quoted, so they
	 * match the text '0' or '1' held in the content table's text column.
	 */
	private static final String contentNotDownloadedQuery = "UPDATE "
			+ CONTENT_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.NOT_DOWNLOADED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ 0
			+ "'"
			+ " OR "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 1 + "'";

	/**
	 * Same rewrite for state 2: any content row whose download_state equals '2' gets
	 * DownloadState.DOWNLOADED's string form.
	 */
	private static final String contentDownloadedQuery = "UPDATE "
			+ CONTENT_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOADED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 2 + "'";
	/**
	 * State 3 maps to DOWNLOADING in the content table.
	 */
	private static final String contentDownloadingQuery = "UPDATE "
			+ CONTENT_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOADING
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 3 + "'";
	/**
	 * State 4 maps to DOWNLOAD_PAUSED, which completes the 0–4 mapping for content rows.
	 */
	private static final String contentPausedQuery = "UPDATE "
			+ CONTENT_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOAD_PAUSED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 4 + "'";
	/**
	 * The chapter table's download_state has integer affinity. SQLite therefore converts the
	 * quoted '0' and '1' to integers before comparing, and the non-numeric enum text written here
	 * stays stored as text.
	 */
	private static final String chapterNotDownloadedQuery = "UPDATE "
			+ CHAPTER_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.NOT_DOWNLOADED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ 0
			+ "'"
			+ " OR "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 1 + "'";

	/**
	 * State 2 maps to DOWNLOADED for chapters.
	 */
	private static final String chapterDownloadedQuery = "UPDATE "
			+ CHAPTER_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOADED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 2 + "'";
	/**
	 * State 3 maps to DOWNLOADING for chapters.
	 */
	private static final String chapterDownloadingQuery = "UPDATE "
			+ CHAPTER_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOADING
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 3 + "'";
	/**
	 * State 4 maps to DOWNLOAD_PAUSED for chapters.
	 */
	private static final String chapterPausedQuery = "UPDATE "
			+ CHAPTER_TABLE
			+ " set "
			+ COLUMN_DOWNLOAD_STATE
			+ "='"
			+ DownloadState.DOWNLOAD_PAUSED
			+ "'"
			+ " WHERE "
			+ COLUMN_DOWNLOAD_STATE
			+ "='" + 4 + "'";

	/**
	 * The file name is path and name joined with no separator, so path must end with one. For
	 * example, "/data/files/" + "a.db" gives "/data/files/a.db", while "files" + "a.db" gives
	 * "filesa.db".
	 */
	public AcoustikDatabaseHelper(Context context, String path,
								  String name, int version) {
		super(context, path + name, null, version);
		this.context = context;
		this.directory = path + name;
	}

	/**
	 * Synchronized so that two threads calling at once cannot each build a helper. The
	 * check-then-create runs under the class lock.
	 */
	public static synchronized AcoustikDatabaseHelper getInstance(
			Context context, String path, String name, int version) {
		if (instance == null)
			instance = new AcoustikDatabaseHelper(context, path, name,
					version);
		return instance;
	}
	/**
	 * Same as the overload above but with version fixed at 6, so the first caller of this overload
	 * opens or upgrades the database to version 6.
	 */
	public static synchronized  AcoustikDatabaseHelper getInstance(Context context, String path, String name){
		if (instance==null)
			instance= new AcoustikDatabaseHelper(context,path,name,6);
		return instance;
	}

	/**
	 * Gives the file name no directory, so SQLiteOpenHelper places "_test" + name in the app's
	 * default databases directory.
	 */
	public AcoustikDatabaseHelper(Context context, String name, int version) {
		super(context, "_test" + name + "", null, version);
		this.context = context;
		this.directory="_test"+name;
	}
	/**
	 * Returns the static field, so the value reflects the last helper constructed, not necessarily
	 * this one.
	 */
	public String getDirectory(){
		return directory;
	}

	/**
	 * Builds the "_test"-prefixed helper on the first call only. If another overload already
	 * created the instance, that instance is returned instead.
	 */
	public static synchronized AcoustikDatabaseHelper getInstance(
			Context context, String name, int version) {
		if (instance == null)
			instance = new AcoustikDatabaseHelper(context, name, version);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Content rows are unique per (content_id, ownership_type). ON CONFLICT REPLACE deletes
		// the old row and inserts the new one, so the replacement gets a new _id. The same
		// content_id can therefore appear once for each ownership type.
		database
				.execSQL("create table "
						+ CONTENT_TABLE
						+ "( "
						+ COLUMN_ID
						+ " integer primary key autoincrement, "
						+ COLUMN_CONTENT_ID
						+ " text, "
						+ COLUMN_TITLE
						+ " text, " + COLUMN_SUBTITLE + " text, "
						+ COLUMN_AUTHOR + " text, " + COLUMN_NARRATOR
						+ " text, " + COLUMN_GENRE + " text, "
						+ COLUMN_DESCRIPTION + " text, " + COLUMN_RUNTIME
						+ " text, " + COLUMN_DOWNLOAD_SIZE + " real, "
						+ COLUMN_OWNERSHIP_TYPE + " text, "
						+ COLUMN_UPSTREAM_SOURCE_NAME + " text, "
						+ COLUMN_TRANSACTION_DATE + " text, "
						+ COLUMN_EXPIRATION_DATE + " text, "
						+ COLUMN_LAUNCH_DATE + " text, " + COLUMN_COVER_URL
						+ " text, " + COLUMN_DATE_DOWNLOADED + " text, "
						+ COLUMN_DOWNLOAD_STATE + " text, "
						+ COLUMN_PARTIAL_DOWNLOAD_SIZE + " integer, "
						+ COLUMN_ACTUAL_DOWNLOAD_SIZE + " integer, "
						+ COLUMN_IN_PROGRESS + " text, " + COLUMN_NUM_LICENSES
						+ " integer, " + COLUMN_LICENSE_STATUS + " text, "
						+ COLUMN_LIBRARY_ISBN + " text default null, "
						+ COLUMN_RETAIL_ISBN + " text null default null, "
						+ " UNIQUE (" + COLUMN_CONTENT_ID + ","
						+ COLUMN_OWNERSHIP_TYPE + ") ON CONFLICT REPLACE);");

		// A chapter is unique per (content_id, chapter_number, part_number), again with replace on
		// conflict. In SQLite, NULLs in a UNIQUE index never equal each other, so rows with a null
		// part_number do not replace one another.
		database
				.execSQL("create table "
						+ CHAPTER_TABLE
						+ "( "
						+ COLUMN_ID
						+ " integer primary key autoincrement, "
						+ COLUMN_CONTENT_ID
						+ " text not null, "
						+ COLUMN_PART_NUMBER
						+ " text, "
						+ COLUMN_CHAPTER_NUMBER
						+ " text not null, "
						+ COLUMN_MEDIA_URL
						+ " text not null, "
						+ COLUMN_DURATION
						+ " text not null, "
						+ COLUMN_LOCAL_FILE
						+ " text not null, "
						+ COLUMN_FILE_SIZE
						+ " text, "
						+ COLUMN_DATE_DOWNLOADED
						+ " text, "
						+ COLUMN_DOWNLOAD_STATE
						+ " integer not null default 0, "
						+ COLUMN_ENCRYPTION_KEY
						+ " text, "
						+ "UNIQUE ("
						+ COLUMN_CONTENT_ID
						+ ","
						+ COLUMN_CHAPTER_NUMBER
						+ ","
						+ COLUMN_PART_NUMBER
						+ ") ON CONFLICT REPLACE);");
		// Bookmarks store position fields as text; milliseconds is not numeric-typed.
		database.execSQL("create table " + BOOKMARK_TABLE + "( "
				+ COLUMN_ID + " integer primary key autoincrement, "
				+ COLUMN_CONTENT_ID + " text not null, " + COLUMN_PART_NUMBER
				+ " text, " + COLUMN_CHAPTER_NUMBER + " text not null, "
				+ COLUMN_MILLISECONDS + " text not null, " + COLUMN_DATE
				+ " text not null, " + COLUMN_LAST_LOCATION + " text not null);");
	}

	/**
	 * SQLiteOpenHelper runs this method inside a transaction, so an exception thrown anywhere here
	 * rolls back every table change and leaves the stored version unchanged. The steps run in this
	 * order: build backups, copy out, drop, recreate, copy back, rewrite states, drop backups,
	 * then reset preferences and call the service.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(AcoustikDatabaseHelper.class.getSimpleName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// INSERT ... SELECT * copies by position, so this table must match the existing content
		// table's column count and order: 23 columns, with no ISBN columns, for a table made
		// before them; one made by the current onCreate has 25 and the backup gets the two ISBN
		// columns before the copy. content_id is unique on its own here, so rows that share a
		// content_id keep only the last one copied.
		database.execSQL("create table " + "backup_" + CONTENT_TABLE + "( "
				+ COLUMN_ID + " integer primary key autoincrement, "
				+ COLUMN_CONTENT_ID + " text UNIQUE ON CONFLICT REPLACE, "
				+ COLUMN_TITLE + " text, " + COLUMN_SUBTITLE + " text, "
				+ COLUMN_AUTHOR + " text, " + COLUMN_NARRATOR + " text, "
				+ COLUMN_GENRE + " text, " + COLUMN_DESCRIPTION + " text, "
				+ COLUMN_RUNTIME + " text, " + COLUMN_DOWNLOAD_SIZE
				+ " real, " + COLUMN_OWNERSHIP_TYPE + " text, "
				+ COLUMN_UPSTREAM_SOURCE_NAME + " text, "
				+ COLUMN_TRANSACTION_DATE + " text, "
				+ COLUMN_EXPIRATION_DATE + " text, " + COLUMN_LAUNCH_DATE
				+ " text, " + COLUMN_COVER_URL + " text, "
				+ COLUMN_DATE_DOWNLOADED + " text, " + COLUMN_DOWNLOAD_STATE
				+ " integer not null default 0, "
				+ COLUMN_PARTIAL_DOWNLOAD_SIZE + " integer, "
				+ COLUMN_ACTUAL_DOWNLOAD_SIZE + " integer, "
				+ COLUMN_IN_PROGRESS + " text, " + COLUMN_NUM_LICENSES
				+ " integer, " + COLUMN_LICENSE_STATUS + " text);");
		// Column order matches the chapter table in onCreate, because the INSERT ... SELECT *
		// copies in both directions pair columns by position.
		database
				.execSQL("create table "
						+ "backup_"
						+ CHAPTER_TABLE
						+ "( "
						+ COLUMN_ID
						+ " integer primary key autoincrement, "
						+ COLUMN_CONTENT_ID
						+ " text not null, "
						+ COLUMN_PART_NUMBER
						+ " text, "
						+ COLUMN_CHAPTER_NUMBER
						+ " text not null, "
						+ COLUMN_MEDIA_URL
						+ " text not null, "
						+ COLUMN_DURATION
						+ " text not null, "
						+ COLUMN_LOCAL_FILE
						+ " text not null, "
						+ COLUMN_FILE_SIZE
						+ " text, "
						+ COLUMN_DATE_DOWNLOADED
						+ " text, "
						+ COLUMN_DOWNLOAD_STATE
						+ " integer not null default 0, "
						+ COLUMN_ENCRYPTION_KEY
						+ " text, "
						+ "UNIQUE ("
						+ COLUMN_CONTENT_ID
						+ ","
						+ COLUMN_CHAPTER_NUMBER
						+ ","
						+ COLUMN_PART_NUMBER
						+ ") ON CONFLICT REPLACE);");
		// Mirrors the bookmark table column for column, for the same positional copy.
		database.execSQL("create table " + "backup_" + BOOKMARK_TABLE
				+ "( " + COLUMN_ID + " integer primary key autoincrement, "
				+ COLUMN_CONTENT_ID + " text not null, " + COLUMN_PART_NUMBER
				+ " text, " + COLUMN_CHAPTER_NUMBER + " text not null, "
				+ COLUMN_MILLISECONDS + " text not null, " + COLUMN_DATE
				+ " text not null, " + COLUMN_LAST_LOCATION + " text not null);");
		// A LIMIT 0 query returns no rows but still exposes the table's column names.
		// getColumnIndex returns -1 when library_isbn is absent.
		Cursor contentColumns = database.rawQuery("SELECT * FROM " + CONTENT_TABLE + " LIMIT 0", null);
		boolean isbnColumns = contentColumns.getColumnIndex(COLUMN_LIBRARY_ISBN) != -1;
		contentColumns.close();
		// Only library_isbn is checked. Its presence is taken to mean retail_isbn exists too, so
		// the backup gets both columns and reaches the 25 the existing table has.
		if (isbnColumns) {
			database.execSQL("ALTER TABLE " + "backup_" + CONTENT_TABLE
					+ " ADD COLUMN " + COLUMN_LIBRARY_ISBN + " DEFAULT NULL");
			database.execSQL("ALTER TABLE " + "backup_" + CONTENT_TABLE
					+ " ADD COLUMN " + COLUMN_RETAIL_ISBN + " DEFAULT NULL");
		}
		// The backups are filled before any original is dropped, so the rows survive the drop and
		// recreate below.
		database.execSQL("INSERT INTO " + "backup_" + CONTENT_TABLE
				+ " SELECT * FROM " + CONTENT_TABLE);
		database.execSQL("INSERT INTO " + "backup_" + CHAPTER_TABLE
				+ " SELECT * FROM " + CHAPTER_TABLE);
		database.execSQL("INSERT INTO " + "backup_" + BOOKMARK_TABLE
				+ " SELECT * FROM " + BOOKMARK_TABLE);
		// IF EXISTS keeps a missing table from raising an error.
		database.execSQL("DROP TABLE IF EXISTS " + CONTENT_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + CHAPTER_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + BOOKMARK_TABLE);
		// Identical to the content table in onCreate, so an upgraded database ends with the same
		// schema as a new one.
		database
				.execSQL("create table "
						+ CONTENT_TABLE
						+ "( "
						+ COLUMN_ID
						+ " integer primary key autoincrement, "
						+ COLUMN_CONTENT_ID
						+ " text, "
						+ COLUMN_TITLE
						+ " text, " + COLUMN_SUBTITLE + " text, "
						+ COLUMN_AUTHOR + " text, " + COLUMN_NARRATOR
						+ " text, " + COLUMN_GENRE + " text, "
						+ COLUMN_DESCRIPTION + " text, " + COLUMN_RUNTIME
						+ " text, " + COLUMN_DOWNLOAD_SIZE + " real, "
						+ COLUMN_OWNERSHIP_TYPE + " text, "
						+ COLUMN_UPSTREAM_SOURCE_NAME + " text, "
						+ COLUMN_TRANSACTION_DATE + " text, "
						+ COLUMN_EXPIRATION_DATE + " text, "
						+ COLUMN_LAUNCH_DATE + " text, " + COLUMN_COVER_URL
						+ " text, " + COLUMN_DATE_DOWNLOADED
						+ " text, " + COLUMN_DOWNLOAD_STATE + " text, "
						+ COLUMN_PARTIAL_DOWNLOAD_SIZE + " integer, "
						+ COLUMN_ACTUAL_DOWNLOAD_SIZE + " integer, "
						+ COLUMN_IN_PROGRESS + " text, "
						+ COLUMN_NUM_LICENSES + " integer, "
						+ COLUMN_LICENSE_STATUS + " text, "
						+ COLUMN_LIBRARY_ISBN + " text default null, "
						+ COLUMN_RETAIL_ISBN + " text null default null, "
						+ " UNIQUE (" + COLUMN_CONTENT_ID + ","
						+ COLUMN_OWNERSHIP_TYPE + ") ON CONFLICT REPLACE);");
		// Same definition as the chapter table in onCreate.
		database
				.execSQL("create table "
						+ CHAPTER_TABLE
						+ "( "
						+ COLUMN_ID
						+ " integer primary key autoincrement, "
						+ COLUMN_CONTENT_ID
						+ " text not null, "
						+ COLUMN_PART_NUMBER
						+ " text, "
						+ COLUMN_CHAPTER_NUMBER
						+ " text not null, "
						+ COLUMN_MEDIA_URL
						+ " text not null, "
						+ COLUMN_DURATION
						+ " text not null, "
						+ COLUMN_LOCAL_FILE
						+ " text not null, "
						+ COLUMN_FILE_SIZE
						+ " text, "
						+ COLUMN_DATE_DOWNLOADED
						+ " text, "
						+ COLUMN_DOWNLOAD_STATE
						+ " integer not null default 0, "
						+ COLUMN_ENCRYPTION_KEY
						+ " text, "
						+ "UNIQUE ("
						+ COLUMN_CONTENT_ID
						+ ","
						+ COLUMN_CHAPTER_NUMBER
						+ ","
						+ COLUMN_PART_NUMBER
						+ ") ON CONFLICT REPLACE);");
		// Same definition as the bookmark table in onCreate.
		database.execSQL("create table " + BOOKMARK_TABLE + "( "
				+ COLUMN_ID + " integer primary key autoincrement, "
				+ COLUMN_CONTENT_ID + " text not null, "
				+ COLUMN_PART_NUMBER + " text, " + COLUMN_CHAPTER_NUMBER
				+ " text not null, " + COLUMN_MILLISECONDS
				+ " text not null, " + COLUMN_DATE + " text not null, "
				+ COLUMN_LAST_LOCATION + " text not null);");

		// The two added columns bring the backup from 23 to 25 columns, matching the new content
		// table. ADD COLUMN appends them at the end, which is where the ISBN columns sit in the
		// new table. This must run before the copy back; a backup of 25 columns has them already.
		if (!isbnColumns) {
		database.execSQL("ALTER TABLE " + "backup_" + CONTENT_TABLE
				+ " ADD COLUMN " + COLUMN_LIBRARY_ISBN + " DEFAULT NULL");
		database.execSQL("ALTER TABLE " + "backup_" + CONTENT_TABLE
				+ " ADD COLUMN " + COLUMN_RETAIL_ISBN + " DEFAULT NULL");
		}
		// The copy keeps each row's _id, since SELECT * includes it. Rows that collide on
		// (content_id, ownership_type) are resolved by the table's replace rule.
		database.execSQL("INSERT INTO " + CONTENT_TABLE
				+ " SELECT * FROM " + "backup_" + CONTENT_TABLE);

		database.execSQL("INSERT INTO " + CHAPTER_TABLE
				+ " SELECT * FROM " + "backup_" + CHAPTER_TABLE);
		database.execSQL("INSERT INTO " + BOOKMARK_TABLE
				+ " SELECT * FROM " + "backup_" + BOOKMARK_TABLE);
		// These run after the copy back, so they rewrite rows in the new tables. Running them
		// before the backups are dropped does not matter, since they touch only content and
		// chapter.
		database.execSQL(contentNotDownloadedQuery);
		database.execSQL(contentDownloadedQuery);
		database.execSQL(contentDownloadingQuery);
		database.execSQL(contentPausedQuery);

		database.execSQL(chapterNotDownloadedQuery);
		database.execSQL(chapterDownloadedQuery);
		database.execSQL(chapterDownloadingQuery);
		database.execSQL(chapterPausedQuery);

		// The backups are dropped last, once every copy has succeeded within the same transaction.
		database.execSQL("DROP TABLE IF EXISTS backup_" + CONTENT_TABLE);
		database.execSQL("DROP TABLE IF EXISTS backup_" + CHAPTER_TABLE);
		database.execSQL("DROP TABLE IF EXISTS backup_" + BOOKMARK_TABLE);
		// The editor is built from the default preferences of the Context the helper was created
		// with.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// Removing the checked and signature keys clears the cached record of the content list.
		// The force-update flag and these removals are written together by the commit on the next
		// line.
		editor.remove("content.data.checked");
		editor.remove("content.data.signature");
		editor.putBoolean("acoustik.content.force.update", true).commit();
		
		editor.commit();
		// The service is started through an Intent naming the class, so the system creates or
		// reuses its own instance. This local object is used only to read tasksRunning in the
		// waits below.
		ContentRetrievalService contentRetrievalService = new ContentRetrievalService();
		Intent intent = new Intent(context, ContentRetrievalService.class);
		// The stop request is sent first, so a list load already in progress is told to stop
		// before a new one is asked for.
		intent.setAction("com.norleno.acoustik.STOP_LOADING_LIST");
		context.startService(intent);
		while (!contentRetrievalService.tasksRunning.isEmpty()) {
			Toast.makeText(context, "Stopping list", Toast.LENGTH_SHORT)
					.show();
		}
		// The same keys are removed again and committed before the list is requested.
		editor.remove("content.data.checked");
		editor.remove("content.data.signature");
		editor.commit();
		// The same Intent is reused with only its action changed, so it still targets
		// ContentRetrievalService.
		intent.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
		context.startService(intent);
		while (!contentRetrievalService.tasksRunning.isEmpty()) {
			Toast.makeText(context, "Getting list", Toast.LENGTH_SHORT).show();
		}
	}

}
