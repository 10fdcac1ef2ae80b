/*
 * Serves feed_table through a content URI whose path segment is "Feed", either alone for the table
 * or followed by a numeric rowid for one row. Queries, updates and deletes work the same way as in
 * the other providers: they use the writable database from onCreate, AND any selection with the
 * rowid, and notify the URI. Inserts differ from the others: a feed with an _id already present
 * replaces the stored row instead of being skipped.
 */
package ph.com.gartevex.raincheck.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import ph.com.gartevex.raincheck.db.RaincheckDbHelper;

public class FeedProvider extends ContentProvider {
	private final static String TAG = FeedProvider.class.getSimpleName();

	/**
	 * UriMatcher compares path segments exactly, so the capital "F" is required and ".../feed"
	 * does not match.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ FeedProvider.class.getName() + "/" + "Feed");

	private final static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(FeedProvider.class.getName(),
				"Feed", 0);
		sUriMatcher.addURI(FeedProvider.class.getName(),
				"Feed" + "/#", 1);
	}

	RaincheckDbHelper mDbHelper;
	SQLiteDatabase mDatabase;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected;
		
		switch(sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.delete("feed_table", selection, selectionArgs);
			break;
		case 1:
			// Only digits reach here, so the rowid test is built by joining strings and
			// selectionArgs stay with the caller's selection alone.
			String _id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = mDatabase.delete("feed_table", "rowid" + "=" + _id, null);
			} else {
				rowsAffected = mDatabase.delete("feed_table", "(" + selection + ") and " + "rowid" + "=" + _id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		
		// Notification happens even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		switch(sUriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/ph.com.gartevex.raincheck.db.provider.feed";
		case 1:
			return "vnd.android.cursor.item/ph.com.gartevex.raincheck.db.provider.feed";			
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_REPLACE deletes the old row with the same _id and inserts a new one. The new
		// row gets a new rowid, so an earlier row URI for that feed no longer matches it.
		long id = mDatabase.insertWithOnConflict("feed_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		Uri resultUri = null;
		// Returns null only when the insert fails. A successful insert notifies the new row's URI.
		if (id > 0) {
			resultUri = ContentUris.withAppendedId(CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		mDbHelper = RaincheckDbHelper.getInstance(getContext());

		// Opening the database for writing creates the schema through the helper when the file is
		// new.
		mDatabase = mDbHelper.getWritableDatabase();

		if (mDatabase != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("feed_table");

		int uriType = sUriMatcher.match(uri);
		Log.d(TAG, "uri: + " + uri.toString() + " uri_type: " + uriType);

		switch (uriType) {
		case 0:
			break;
		case 1:
			// The row URI restricts the query to one rowid; the caller's selection can narrow it
			// further.
			builder.appendWhere("rowid" + "=" + uri.getLastPathSegment());
			break;
		default:
			Log.d(TAG, "Unknown URI");
			throw new IllegalArgumentException("Unknown URI");
		}
		
		Cursor cursor = builder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI lets the cursor see later notifications for it or for rows
		// beneath it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.d(TAG, "Uri: " + uri + "type: " + sUriMatcher.match(uri));
		
		int rowsAffected = 0;
		
		switch (sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.update("feed_table", values, selection, selectionArgs);
			break;
		case 1:
			// Segment 1 is the numeric rowid after "Feed". The caller's selection is ANDed in
			// parentheses.
			rowsAffected = mDatabase.update("feed_table", values,
				      "rowid" + " = "
				          + uri.getPathSegments().get(1)
				          + (!TextUtils.isEmpty(selection) ? " AND ("
				              + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// The caller's URI is notified whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}
}
