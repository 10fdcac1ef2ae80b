/*
 * Serves city_table through a content URI ending in "city" for the whole table or "city/<n>" for
 * one row by rowid. onCreate opens a writable database from the shared helper, and every query,
 * insert, update and delete runs against it. Each write notifies the ContentResolver, and each
 * query cursor registers for the URI it was asked for, so lists refresh after changes. An insert
 * whose _id already exists is dropped.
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

public class CityProvider extends ContentProvider {
	private static final String TAG = CityProvider.class.getSimpleName();

	/**
	 * The authority is this class's fully qualified name, joined to the path "city".
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ CityProvider.class.getName() + "/" + "city");

	// Uri matcher
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// identifiers for contentProvider Uri
		sUriMatcher.addURI(CityProvider.class.getName(),
				"city", 0);
		// "#" accepts only digits, so a row URI must carry a rowid, not a city's TEXT _id.
		sUriMatcher.addURI(CityProvider.class.getName(),
				"city" + "/#", 1);
	}

	/**
	 * Assigned in onCreate. Every later call depends on onCreate having run first.
	 */
	RaincheckDbHelper mDbHelper;
	SQLiteDatabase mDatabase;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected;

		switch (sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.delete("city_table", selection, selectionArgs);
			break;
		case 1:
			// Numeric because of the "#" match, which is why it can be joined into the SQL without
			// an argument.
			String _id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = mDatabase.delete("city_table", "rowid" + "=" + _id, null);
			} else {
				// The caller's selection is kept inside parentheses and combined with the rowid
				// test, so only that one row can be removed.
				rowsAffected = mDatabase.delete("city_table", "(" + selection
					+ ") and " + "rowid" + "=" + _id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// Observers of the given URI are told even when rowsAffected is 0.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/ph.com.gartevex.raincheck.db.provider.city";
		case 1:
			return "vnd.android.cursor.item/ph.com.gartevex.raincheck.db.provider.city";		
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        // A duplicate _id is ignored and yields -1, so callers get null and no notification. A
        // positive result is the rowid, not the TEXT _id; row URIs address rows by rowid.
        long id = mDatabase.insertWithOnConflict("city_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        Uri resultUri = null;
        if (id > 0) {
        	resultUri = ContentUris.withAppendedId(CONTENT_URI, id);

        	getContext().getContentResolver().notifyChange(resultUri, null);
        }

        return resultUri;
	}

	@Override
	public boolean onCreate() {
		mDbHelper = RaincheckDbHelper.getInstance(getContext());
		// getWritableDatabase runs the helper's onCreate on first use, so the tables exist before
		// any call below.
		mDatabase = mDbHelper.getWritableDatabase();

		// Returning false tells the framework the provider failed to start.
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
		builder.setTables("city_table");

		int uriType = sUriMatcher.match(uri);

		Log.d(TAG, "uri: + " + uri.toString() + " uri_type: " + uriType);

		switch (uriType) {
		case 0:
			break;
		case 1:
			// This restriction is ANDed with any selection, so a row URI plus a selection returns
			// at most that one row.
			builder.appendWhere("rowid" + "=" + uri.getLastPathSegment());
			break;
		default:
			Log.d(TAG, "Unknown URI");
			throw new IllegalArgumentException("Unknown URI");
		}
		
		Cursor cursor = builder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI lets CityDao cursors on CONTENT_URI refresh when an insert
		// notifies a row URI beneath it.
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
			rowsAffected = mDatabase.update("city_table", values, selection, selectionArgs);
			break;
		case 1:
			// For "city/42" with selection "added = 1", the clause becomes "rowid = 42 AND (added
			// = 1)".
			rowsAffected = mDatabase.update("city_table", values,
				      "rowid" + " = "
				          + uri.getPathSegments().get(1)
				          + (!TextUtils.isEmpty(selection) ? " AND ("
				              + selection + ')' : ""), selectionArgs);

			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// CityDao's updates use CONTENT_URI with an _id selection, so this notifies the table URI
		// rather than a row URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}
}
