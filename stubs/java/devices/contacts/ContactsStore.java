package devices.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

/**
 * Stand-in for the phone's contacts store, the content provider on the contacts authority (the
 * start's device registers it). Its contacts (_id, display_name, photo_id) and their data rows
 * (_id, contact_id, mimetype, data1 the number or address, data15 the photo) are kept in an
 * in-memory database. It answers contacts, contacts/<id>, data, data/phones and data/emails: a
 * query with the caller's selection, an insert, and an update of a contact (its photo).
 */
public class ContactsStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data15 BLOB)");
        return true;
    }

    private static String table(Uri uri) {
        return "contacts".equals(uri.getPathSegments().get(0)) ? "contacts" : "data";
    }

    /** The uri's own rows and the value they are chosen by (a contact by its id, the phones or e-mails among the data rows); null for a whole table. */
    private static String[] rows(Uri uri) {
        if (uri.getPathSegments().size() < 2) {
            return null;
        }
        return "contacts".equals(table(uri)) ? new String[] {"_id = ?", uri.getLastPathSegment()} : new String[] {"mimetype = ?",
                "phones".equals(uri.getLastPathSegment()) ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE};
    }

    private static String where(Uri uri, String selection) {
        String[] rows = rows(uri);
        return rows == null ? selection : TextUtils.isEmpty(selection) ? rows[0] : rows[0] + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] rows = rows(uri);
        if (rows == null) {
            return selectionArgs;
        }
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = rows[1];
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId("contacts".equals(table(uri)) ? ContactsContract.Contacts.CONTENT_URI
                : ContactsContract.Data.CONTENT_URI, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("contacts are not deleted here");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
