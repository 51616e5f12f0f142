/*
 * Decides whether a review prompt may be shown. It aggregates trigger events per event type from
 * the database and compares the counts with configured thresholds: the count of type 1 events, the
 * number of distinct days they fall on, and optionally the presence of both type 2 and type 3
 * events. Any failure counts as not eligible.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.utils.AppUtils;

import java.util.Locale;

public final class SmartReviewRules extends DatabaseCheck {

    /**
     * Configured thresholds, read once per instance, with defaults of false, 10 starts and 3 days.
     * getInt takes the default first and the key second.
     */
    public final boolean connectionRequestNecessary = AppConfig.getInstance().getBoolean("SMARTREVIEW_CONNREQUEST_NECESSARY", false);

    public final int minAppStarts = AppConfig.getInstance().getInt(10, "SMARTREVIEW_MIN_APPSTARTS");

    public final int minDays = AppConfig.getInstance().getInt(3, "SMARTREVIEW_MIN_DAYS");

    @Override // app.core.DatabaseCheck
    public final boolean check(SQLiteDatabase database) {
        // A query error or any other exception leaves result false, and it is logged only in debug
        // builds.
        boolean result = false;
        try {
            Cursor cursor = database.rawQuery(buildQuery(), null);
            try {
                result = hasEnoughEvents(cursor);
            } catch (Throwable th) {
                // Closes the cursor on failure and attaches any close error as suppressed before
                // rethrowing, as try-with-resources would.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                throw th;
            }
            cursor.close();
        } catch (Exception e) {
            if (AppUtils.isDebug()) {
                Log.e("StandardRulesetEval", "Error checking review prompt rules!", e);
            }
        }
        return result;
    }

    /**
     * Counts rows and distinct UTC calendar days per eventtype, dividing the millisecond timestamp
     * by 1000 for SQLite's unixepoch. Unless the update check is disabled, only rows of the
     * current version code count, and only when that version is newer than the highest version in
     * FeedbackPromptLog. Once a prompt is logged for version N, events of N yield no rows.
     */
    public static String buildQuery() {
        if (AppConfig.instance.getBoolean("SMARTREVIEW_DISABLE_UPDATE_CHECK", false)) {
            return String.format(Locale.US, "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s FROM %3$s GROUP BY %1$s", "eventtype", "eventcount", "triggerevents", "timestamp", "days");
        }
        Locale locale = Locale.US;
        return String.format(locale, "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s FROM %3$s, %6$s WHERE (lastPrompt.lastVersion is NULL OR %7$s > lastPrompt.lastVersion) AND %7$s == %8$s GROUP BY %1$s", "eventtype", "eventcount", "triggerevents", "timestamp", "days", String.format(locale, "(SELECT max(%1$s.%2$s) AS lastVersion FROM %1$s) lastPrompt", "FeedbackPromptLog", "appversion"), "appversion", Integer.valueOf(AppUtils.getVersionCode()));
    }

    public final boolean hasEnoughEvents(Cursor cursor) {
        int appStarts = 0;
        int days = 0;
        boolean hasType2Events = false;
        boolean hasType3Events = false;
        if (cursor.moveToFirst()) {
            do {
                int eventType = cursor.getInt(cursor.getColumnIndex("eventtype"));
                if (eventType != 1) {
                    if (eventType != 2) {
                        if (eventType == 3 && cursor.getInt(cursor.getColumnIndex("eventcount")) > 0) {
                            hasType3Events = true;
                        }
                    } else if (cursor.getInt(cursor.getColumnIndex("eventcount")) > 0) {
                        hasType2Events = true;
                    }
                } else {
                    appStarts = cursor.getInt(cursor.getColumnIndex("eventcount"));
                    days = cursor.getInt(cursor.getColumnIndex("days"));
                }
            } while (cursor.moveToNext());
        }
        // Example: 12 type 1 events on 4 days with defaults gives true. With
        // connectionRequestNecessary set, type 2 and type 3 must also each have a positive count.
        // With no type 1 row, appStarts stays 0, so the default thresholds fail.
        return appStarts >= this.minAppStarts && days >= this.minDays && (!this.connectionRequestNecessary || (hasType2Events && hasType3Events));
    }
}
