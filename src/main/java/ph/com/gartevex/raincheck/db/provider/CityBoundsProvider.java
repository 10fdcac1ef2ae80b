/*
 * Serves city_bounds_table through a content URI: the path "citybounds" covers the whole table,
 * and "citybounds/<n>" covers one row by its SQLite rowid. Every method uses the one writable
 * database opened in onCreate. Each write notifies the ContentResolver so that cursors registered
 * on the URI can requery. Inserts skip any row whose _id is already stored. bulkInsert is not
 * overridden, so the framework's default calls insert once for each value.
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

public class CityBoundsProvider extends ContentProvider {
	private final static String TAG = CityBoundsProvider.class.getSimpleName();

	/**
	 * The authority is the fully qualified class name, so the provider must be declared under that
	 * name for the URI to resolve.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://"
			+ CityBoundsProvider.class.getName() + "/"
			+ "citybounds");

	private final static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 0 is the table and code 1 is a single row. "#" matches only numeric segments, so a
		// path like "citybounds/abc" gets NO_MATCH and every method throws.
		sUriMatcher.addURI(CityBoundsProvider.class.getName(),
				"citybounds", 0);
		sUriMatcher.addURI(CityBoundsProvider.class.getName(),
				"citybounds" + "/#", 1);
	}

	/**
	 * Set once in onCreate and shared by all the query and write methods that follow.
	 */
	RaincheckDbHelper mDbHelper;
	SQLiteDatabase mDatabase;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected;
		
		switch(sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.delete("city_bounds_table", selection, selectionArgs);
			break;
		case 1:
			// UriMatcher has already ensured this segment is numeric, so it can be placed straight
			// into the clause as a rowid.
			String _id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = mDatabase.delete("city_bounds_table", "rowid" + "=" + _id, null);
			} else {
				// The caller's selection is wrapped in parentheses so that an OR inside it cannot
				// widen the delete past the rowid. For example, "a=1 or b=2" becomes "(a=1 or b=2)
				// and rowid=5".
				rowsAffected = mDatabase.delete("city_bounds_table", "(" + selection + ") and " + "rowid" + "=" + _id, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		switch(sUriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/ph.com.gartevex.raincheck.db.provider.citybounds";
		case 1:
			return "vnd.android.cursor.item/ph.com.gartevex.raincheck.db.provider.citybounds";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_IGNORE leaves an existing row with the same _id untouched and returns -1, so
		// null comes back and nobody is notified. A positive id is SQLite's rowid, not the TEXT
		// _id; row URIs address rows by rowid.
		long id = mDatabase.insertWithOnConflict("city_bounds_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		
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

		// The first call makes the helper create all four tables if the file is new.
		mDatabase = mDbHelper.getWritableDatabase();

		if (mDatabase != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("city_bounds_table");

		int uriType = sUriMatcher.match(uri);
		Log.d(TAG, "uri: + " + uri.toString() + " uri_type: " + uriType);
		
		switch (uriType) {
		case 0:
			break;
		case 1:
			// SQLiteQueryBuilder ANDs this with the caller's selection. For "citybounds/3" with
			// "city_center = ?", a row must have rowid 3 and a matching center.
			builder.appendWhere("rowid" + "=" + uri.getLastPathSegment());
			break;
		default:
			Log.d(TAG, "Unknown URI");
			throw new IllegalArgumentException("Unknown URI");
		}
		
		Cursor cursor = builder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
		// Cursor notification URIs also accept changes to descendant URIs. A cursor on CONTENT_URI
		// therefore hears the row URI that insert notifies.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.d(TAG, "Uri: " + uri + "type: " + sUriMatcher.match(uri));
		
		int rowsAffected = 0;
		
		switch (sUriMatcher.match(uri)) {
		case 0:
			rowsAffected = mDatabase.update("city_bounds_table", values, selection, selectionArgs);
			break;
		case 1:
			rowsAffected = mDatabase.update("city_bounds_table", values,
				      "rowid" + " = "
				          + uri.getPathSegments().get(1)
				          + (!TextUtils.isEmpty(selection) ? " AND ("
				              + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Notification uses the request URI whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return rowsAffected;
	}
}
