/*
 * Wraps one writable database opened in onCreate from the shared RaincheckDbHelper; every call
 * runs against that handle. Insert, update and delete notify the resolver, and query cursors watch
 * the URI they came from. Match code 0 means the whole table, 1 means a single rowid, and anything
 * else raises IllegalArgumentException.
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

/**
 * Serves forecast_table under an authority equal to this class's full name. "entry" addresses the
 * table and "entry/<digits>" addresses one row.
 */
public class ForecastProvider extends ContentProvider {
	/**
	 * Log tag for the query and update traces.
	 */
	private static final String TAG = ForecastProvider.class.getSimpleName();

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ ForecastProvider.class.getName() + "/" + "entry");

	/**
	 * NO_MATCH makes match return -1 for any unregistered URI, which every switch sends to its
	 * default branch.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(ForecastProvider.class.getName(),
				"entry", 0);
		// "#" matches digits only, which keeps the path id numeric.
		sUriMatcher.addURI(ForecastProvider.class.getName(),
				"entry" + "/#", 1);
	}

	RaincheckDbHelper mDbHelper;
	/**
	 * Opened once in onCreate and shared by all calls; it is never closed here.
	 */
	SQLiteDatabase mDatabase;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected;

		switch (sUriMatcher.match(uri)) {
		case 0:
			// A null selection here removes every row of the table.
			rowsAffected = mDatabase.delete("forecast_table", selection, selectionArgs);
			break;
		case 1:
			String _id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				// The id is appended unquoted, and only digit-only ids match this branch.
				rowsAffected = mDatabase.delete("forecast_table", "rowid" + "=" + _id, null);
			} else {
				// With a caller selection the two are combined: for entry/5 and selection city=?
				// the clause becomes (city=?) and rowid=5, with selectionArgs still bound to the
				// caller's placeholders.
				rowsAffected = mDatabase.delete("forecast_table", "(" + selection
					+ ") and " + "rowid" + "=" + _id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// Observers hear about the URI even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		// Directory MIME type for the table, item type for one row; other URIs are rejected.
		switch(sUriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/ph.com.gartevex.raincheck.db.provider.entry";
		case 1:
			return "vnd.android.cursor.item/ph.com.gartevex.raincheck.db.provider.entry";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_REPLACE deletes any row with the same key and inserts the new one. Columns
		// missing from values end up null rather than keeping their old content, and the rowid
		// changes.
		long id = mDatabase.insertWithOnConflict("forecast_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		Uri resultUri = null;
		// insertWithOnConflict returns -1 on error, so a failed insert returns null and notifies
		// no one.
		if (id > 0) {
			resultUri = ContentUris.withAppendedId(CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(resultUri, null);
		}

		return resultUri;
	}

	@Override
	public boolean onCreate() {
		mDbHelper = RaincheckDbHelper.getInstance(getContext());

		mDatabase = mDbHelper.getWritableDatabase();

		// Returning false tells the system the provider failed to start.
		if (mDatabase != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("forecast_table");

		int uriType = sUriMatcher.match(uri);
		Log.d(TAG, "uri: + " + uri.toString() + " uri_type: " + uriType);
		
		switch (uriType) {
		case 0:
			break;
		case 1:
			// SQLiteQueryBuilder ANDs this with the caller's selection.
			builder.appendWhere("rowid" + "=" + uri.getLastPathSegment());
			break;
		default:
			Log.d(TAG, "Unknown URI");
			throw new IllegalArgumentException("Unknown URI");
		}

		// No grouping or having is applied; projection, selection and sort order pass straight
		// through from the caller.
		Cursor cursor = builder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor watches descendants, so inserts that notify a row URI refresh table cursors.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.d(TAG, "Uri: " + uri + "type: " + sUriMatcher.match(uri));
		
		int rowsAffected = 0;
		
		switch (sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.update("forecast_table", values, selection, selectionArgs);
			break;
		case 1:
			// Here the id comes from the second path segment, which for entry/5 is 5, the same
			// value delete takes from the last segment.
			rowsAffected = mDatabase.update("forecast_table", values,
				      "rowid" + " = "
				          + uri.getPathSegments().get(1)
				          + (!TextUtils.isEmpty(selection) ? " AND ("
				              + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Notification follows even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return rowsAffected;
	}
}
