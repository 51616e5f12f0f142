/*
 * Null-tolerant column reads from a Cursor row: each getter uses one shared index lookup and
 * returns the fallback when it yields -1.
 */
package de.talnolor.utils;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row; a missing column or a NULL value gives the fallback.
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    /**
     * Folds both cases into -1: getColumnIndex gives -1 for an unknown column, and a present
     * column holding NULL is mapped to -1 too.
     */
    private static int index(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public static String getStringOrFallback(Cursor cursor, String column, String fallback) {
        int index = index(cursor, column);
        return index >= 0 ? cursor.getString(index) : fallback;
    }

    public static Long getLongOrFallback(Cursor cursor, String column, Long fallback) {
        int index = index(cursor, column);
        return index >= 0 ? Long.valueOf(cursor.getLong(index)) : fallback;
    }

    public static boolean getBooleanOrFallback(Cursor cursor, String column, boolean fallback) {
        int index = index(cursor, column);
        // Any non-zero integer reads as true, e.g. 2.
        return index >= 0 ? cursor.getInt(index) != 0 : fallback;
    }
}
