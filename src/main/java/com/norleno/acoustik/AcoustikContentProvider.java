/*
 * Maps content URIs for three tables (content, chapter and bookmark) onto the SQLite database of
 * the shared AcoustikDatabaseHelper. Each CRUD method matches the URI with the static UriMatcher,
 * picks the table, runs the operation and notifies observers of that URI. query instead registers
 * the URI on the returned cursor so those notifications reach it. onCreate must run first, because
 * every method uses databaseHelper. A matcher code without a branch in a given method makes that
 * method throw IllegalArgumentException.
 */
package com.norleno.acoustik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.norleno.acoustik.db.AcoustikDatabaseHelper;
import com.norleno.acoustik.util.AcoustikContentUtils;

/**
 * 
 * AcousTikContentProvider queries the acoustik database for all audiobooks that
 * should be displayed and their related records.
 * 
 */
public class AcoustikContentProvider extends ContentProvider {

	/*********************************** PUBLIC FIELDS ************************************************/

	// Authority string for the provider
	public static final String AUTHORITY = "com.norleno.acoustik.contentprovider";

	// URI for the audiobook table
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/content");

	// URI for the chapter table
	public static final Uri CHAPTER_URI = Uri.parse("content://" + AUTHORITY
			+ "/chapter");

	// URI for the bookmark table
	public static final Uri BOOKMARK_URI = Uri.parse("content://" + AUTHORITY
			+ "/bookmark");

	// List of columns in the content table
	public static final String[] allContentColumns = {
		"_id",
		"content_id",
		"title",
		"subtitle",
		"author",
		"narrator",
		"genre",
		"description",
		"runtime",
		"download_size",
		"launch_date",
		"cover_url",
		"download_state",
		"partial_download_size",
		"actual_download_size",
		"expiration_date",
		"ownership_type",
		"upstream_source_name",
		"transaction_date",
		"library_isbn",
		"retail_isbn"
	};

	/*********************************** PRIVATE/PROTECTED FIELDS ************************************************/

	// The database helper for the provider
	private AcoustikDatabaseHelper databaseHelper;

	/**
	 * Column names of the chapter table, returned by getAllChapterColumns.
	 */
	private String[] chapterColumns = new String[] {
		"_id",
		"content_id",
		"part_number",
		"chapter_number",
		"media_url",
		"duration",
		"local_file",
		"file_size",
		"date_downloaded",
		"download_state",
		"key"
	};

	private String[] bookmarkColumns = new String[] {
		"_id",
		"content_id",
		"part_number",
		"chapter_number",
		"milliseconds",
		"date",
		"last_location"
	};

	// Used to determine which query was submitted to the provider
	private static final UriMatcher uriMatcher;

	// Values used for the URI matcher
	private static final int ALL_CONTENT = 1;
	/**
	 * Codes returned by uriMatcher.match; NO_MATCH is -1, so it never collides with these.
	 */
	private static final int CONTENT_ID = 2;
	private static final int CHAPTER = 3;
	private static final int CHAPTER_ID = 4;
	private static final int BOOKMARK = 5;
	private static final int BOOKMARK_ID = 6;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "content", ALL_CONTENT);
		// The # wildcard matches a numeric segment only, so content/12 gives CONTENT_ID while
		// content/abc gives no match.
		uriMatcher.addURI(AUTHORITY, "content/#", CONTENT_ID);
		uriMatcher.addURI(AUTHORITY, "chapter", CHAPTER);
		uriMatcher.addURI(AUTHORITY, "chapter/#", CHAPTER_ID);
		uriMatcher.addURI(AUTHORITY, "bookmark", BOOKMARK);
		uriMatcher.addURI(AUTHORITY, "bookmark/#", BOOKMARK_ID);
	}

	/*********************************** CONTENT PROVIDER OVERRIDES ************************************************/

	@Override
	public boolean onCreate() {
		// Returning true reports the provider as loaded; the helper comes from getInstance with
		// the database directory and DB_NAME.
		databaseHelper = AcoustikDatabaseHelper.getInstance(getContext(), AcoustikContentUtils.getDBDir(getContext()), AcoustikConstants.DB_NAME);
		return true;
	}

	public String[] getAllContentColumns() {
		return allContentColumns;
	}

	public String[] getAllChapterColumns() {
		return chapterColumns;
	}

	public String[] getAllBookmarkColumns() {
		return bookmarkColumns;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int deleteCount = 0;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// URIs with no branch here throw before any notification is sent.
		switch (uriMatcher.match(uri)) {

		case ALL_CONTENT:
			deleteCount = db.delete("content", selection, selectionArgs);
			break;
		case CHAPTER:
			deleteCount = db.delete("chapter", selection, selectionArgs);
			break;
		case BOOKMARK:
			deleteCount = db.delete("bookmark", selection, selectionArgs);
			break;
		case CONTENT_ID:
			// Segment 0 is "content" and segment 1 is the number, so content/42 deletes the rows
			// with content_id=42. The caller's selection is not used in this case, while
			// selectionArgs are still passed.
			String id = uri.getPathSegments().get(1);
			deleteCount = db.delete("content", "content_id=" + id,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}

		// notify any content observers that the data for this uri was changed
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		String tableName = null;

		int type = uriMatcher.match(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		if (ALL_CONTENT == type) {
			tableName = "content";
			// SQLiteDatabase.insert returns -1 when the row could not be inserted, for example on
			// a constraint clash.
			long result = db.insert(tableName, null, values);
			if (result == -1) {
				// Updates the existing row instead, matching content_id against the values' _id
				// entry; update sends its own change notification as well.
				this.update(uri, values, "content_id = ?", new String[] {values.getAsString("_id")});
			}
		} else if (CHAPTER == type) {
			tableName = "chapter";
			db.insert(tableName, null, values);
		} else if (BOOKMARK == type) {
			tableName = "bookmark";
			db.insert(tableName, null, values);
		} else {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}

		// notify any content observers that the data for this uri was changed
		getContext().getContentResolver().notifyChange(uri, null);
		return (Uri.parse(tableName + "/" + values.getAsString("_id")));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qs = new SQLiteQueryBuilder();
		int type = uriMatcher.match(uri);

		if (type == CONTENT_ID) {
			qs.setTables("content");
			String id = uri.getLastPathSegment();
			// For content/42 the WHERE clause gets content_id=42, which SQLiteQueryBuilder ANDs
			// with any caller selection.
			qs.appendWhere("content_id=" + id);
		} else if (type == CHAPTER) {
			qs.setTables("chapter");
		} else if (type == ALL_CONTENT) {
			qs.setTables("content");
		} else if (type == BOOKMARK) {
			qs.setTables("bookmark");
		} else {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}

		// Reads also go through the writable handle from the helper.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = qs.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);

		// Lets the cursor be notified whenever notifyChange is called for this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		int type = uriMatcher.match(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int result;
		if (type == ALL_CONTENT) {
			result = db.update("content", values, where, whereArgs);
		} else if (type == CHAPTER) {
			result = db.update("chapter", values, where, whereArgs);
		}

		else if (type == BOOKMARK) {
			result = db.update("bookmark", values, where, whereArgs);
		} else {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
