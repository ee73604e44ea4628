/*
 * Serves query, insert, update and delete over the tables of a SQLCipher database through content
 * URIs. A subclass calls setDatabaseHelper and addMapping; each mapping registers two or three URI
 * patterns whose UriMatcher codes are their indexes in mappings. Every call resolves its Mapping,
 * narrows the caller's selection to the row id or device id the URI names, and runs it on the
 * schema's table. It notifies observers of the URI when rows changed, and a query registers the
 * URI for notification on the returned cursor.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.closeli.database.CipherOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A content provider over the tables of one database: each mapping ties an authority and path to
 * a table. "path/#" addresses one row by _id, "path/<device id>" the rows of one device.
 */
public class DatabaseContentProvider extends ContentProvider {
    /**
     * Must be set through setDatabaseHelper before any URI call, because every operation takes its
     * database from it.
     */
    protected CipherOpenHelper databaseHelper;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Index i holds the mapping whose UriMatcher code is i, because each addURI takes the current
     * size as its code just before the matching add.
     */
    private final List<Mapping> mappings = new ArrayList<Mapping>();

    private static final class Mapping {
        final EntrySchema schema;
        final String mimeType;
        /**
         * hasId and deviceColumn are never both set: an item mapping has hasId, a device mapping
         * has deviceColumn, and a plain directory mapping has neither.
         */
        final boolean hasId;
        final String deviceColumn;

        Mapping(EntrySchema schema, String mimeType, boolean hasId, String deviceColumn) {
            this.schema = schema;
            this.mimeType = mimeType;
            this.hasId = hasId;
            this.deviceColumn = deviceColumn;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    protected void setDatabaseHelper(CipherOpenHelper helper) {
        databaseHelper = helper;
    }

    /** deviceColumn: the column naming the device of a row, or null for a table without one (no "path/<device id>"). */
    protected void addMapping(String authority, String path, String mimeType, EntrySchema schema, String deviceColumn) {
        // Patterns are added in this order, and UriMatcher takes the first child pattern that
        // matches. A last segment made only of digits therefore goes to "path/#" as an _id, even
        // on a table with a device column.
        matcher.addURI(authority, path, mappings.size());
        mappings.add(new Mapping(schema, "vnd.android.cursor.dir/" + mimeType, false, null));
        matcher.addURI(authority, path + "/#", mappings.size());
        mappings.add(new Mapping(schema, "vnd.android.cursor.item/" + mimeType, true, null));
        // "path/<device id>": the rows whose deviceColumn holds that id (the record writers' inserts name it in their values).
        if (deviceColumn != null) {
            matcher.addURI(authority, path + "/*", mappings.size());
            mappings.add(new Mapping(schema, "vnd.android.cursor.dir/" + mimeType, false, deviceColumn));
        }
    }

    private Mapping mappingOf(Uri uri) {
        int match = matcher.match(uri);
        // UriMatcher.match gives NO_MATCH, which is -1, for any URI that was never registered.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mappings.get(match);
    }

    private static String whereWithId(Mapping mapping, Uri uri, String selection) {
        if (!mapping.hasId && mapping.deviceColumn == null) {
            return selection;
        }
        // Example: "path/42" with selection "name=?" gives "_id=42 AND (name=?)". A device URI
        // with an empty selection gives just "<deviceColumn>=?".
        String byId = mapping.hasId ? "_id=" + ContentUris.parseId(uri) : mapping.deviceColumn + "=?";
        // The parentheses keep an OR in the caller's selection from escaping the id or device
        // condition.
        return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
    }

    /** The device id of a "path/<device id>" URI goes first, for the "?" that whereWithId puts first. */
    private static String[] argsWithDevice(Mapping mapping, Uri uri, String[] selectionArgs) {
        if (mapping.deviceColumn == null) {
            return selectionArgs;
        }
        // Example: args {"a"} on "path/CAM1" become {"CAM1", "a"}, and null args become {"CAM1"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        for (int i = 0; i < count; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    @Override
    public String getType(Uri uri) {
        return mappingOf(uri).mimeType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Mapping mapping = mappingOf(uri);
        SQLiteDatabase db = databaseHelper.getDatabase();
        Cursor cursor = db.query(mapping.schema.getTableName(), projection, whereWithId(mapping, uri, selection),
                argsWithDevice(mapping, uri, selectionArgs), null, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Mapping mapping = mappingOf(uri);
        long id = databaseHelper.getDatabase().insert(mapping.schema.getTableName(), null, values);
        // SQLiteDatabase.insert reports failure as -1. In that case null is returned and no
        // observer is notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row's URI is the request URI plus the id; for example, "path" with id 7 gives
        // "path/7".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Mapping mapping = mappingOf(uri);
        int count = databaseHelper.getDatabase().update(mapping.schema.getTableName(), values,
                whereWithId(mapping, uri, selection), argsWithDevice(mapping, uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Mapping mapping = mappingOf(uri);
        int count = databaseHelper.getDatabase().delete(mapping.schema.getTableName(),
                whereWithId(mapping, uri, selection), argsWithDevice(mapping, uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
