package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's contacts store (authority com.android.contacts), which Robolectric
 * lacks: one in-memory SQLite table of contacts with display_name, number and photo (data15),
 * filled through insert. Answers phone_lookup/NUMBER and contacts/ID/photo.
 */
public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " display_name TEXT, number TEXT, data15 BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Numbers must match exactly here, whereas the device's phone lookup compares numbers
		// loosely.
		if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
			return db.query("contacts", projection, "number = ?", new String[] {path.get(1)},
					null, null, null);
		}
		if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo")) {
			return db.query("contacts", projection, "_id = ? AND data15 IS NOT NULL",
					new String[] {path.get(1)}, null, null, null);
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and returns 0, unlike the device's store.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
