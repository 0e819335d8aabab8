/*
 * Stand-in for the settings app's content provider (SettingContentProvider.AUTHORITY): each
 * table keeps the row of its latest insert; a query gives that row, or null while the table has
 * none or is not one of the provider's.
 */
package com.elbero.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingProvider extends ContentProvider {

    private final Map<String, ContentValues> rows = new HashMap<>();

    protected List<String> tables() {
        return Arrays.asList("bg", "font", "user", "skin", "wifi", "mate", "machine");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ContentValues row = rows.get(uri.getLastPathSegment());
        if (row == null) {
            return null;
        }
        String[] columns = row.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        if (!tables().contains(table)) {
            return null;
        }
        rows.put(table, new ContentValues(values));
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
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
