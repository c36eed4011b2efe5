/*
 * A ContentProvider registered under the contacts authority, which serves email rows from an
 * in-memory SQLite table. install builds the provider, which creates the table in onCreate, then
 * inserts one row per name and address pair. query runs the caller's projection, selection and
 * sort order straight against that table. The provider cannot be written through the resolver.
 */
package com.lorvalix.android.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import org.robolectric.Robolectric;

/**
 * The device's address book for tests: email rows in an in-memory SQLite table, registered as the
 * contacts provider and queried with the caller's own selection and sort order.
 */
public class FriendsTestContacts extends ContentProvider {

    /**
     * Created in onCreate; install writes to it directly instead of going through the resolver.
     */
    private SQLiteDatabase db;

    /** Registers the provider with the given rows, each a display name and an address. */
    public static void install(String... namesAndEmails) {
        // setupContentProvider builds a new provider and runs onCreate, so each install starts
        // from an empty table and db exists before the inserts.
        FriendsTestContacts contacts = Robolectric.setupContentProvider(FriendsTestContacts.class, ContactsContract.AUTHORITY);
        // Reads the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < namesAndEmails.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put(Email.DISPLAY_NAME, namesAndEmails[i]);
            row.put(Email.DATA, namesAndEmails[i + 1]);
            // Each row gets its own contact id (0, 2, 4, …). Ana Ortiz's two rows therefore have
            // different ids, so the grouping FriendUtilTest expects cannot come from the contact
            // id.
            row.put(Email.CONTACT_ID, i);
            contacts.db.insert("email", null, row);
        }
    }

    @Override
    public boolean onCreate() {
        // Passing null creates an in-memory database, which lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE email (" + Email._ID + " INTEGER PRIMARY KEY, " + Email.DISPLAY_NAME + " TEXT, "
                + Email.PHOTO_ID + " INTEGER, " + Email.DATA + " TEXT, " + Email.CONTACT_ID + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored, so every contacts query reads the one email table; the Email column
        // constants make the caller's projection, selection and sort work unchanged.
        return db.query("email", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the resolver are refused; rows only come from install.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
