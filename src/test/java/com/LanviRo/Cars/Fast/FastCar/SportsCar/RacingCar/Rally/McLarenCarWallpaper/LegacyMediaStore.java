/*
 * Test provider that accepts every insert and answers with the given URI plus the next row number.
 * Nothing is stored: queries give null, and updates and deletes touch nothing.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stands for the system's MediaStore as the app's legacy storage sees it: it takes a row for a file's
 * path (_data), which Robolectric's MediaStore, made for scoped storage, refuses. It counts the rows.
 */
public class LegacyMediaStore extends ContentProvider {

    /**
     * Count of inserts so far. Robolectric.setupContentProvider in each test's setup makes a new
     * provider, so the first insert of every test gets 1.
     */
    int rows;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Pre-increment, so the first insert returns the URI ending in 1 and the second the one
        // ending in 2.
        return ContentUris.withAppendedId(uri, ++rows);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
