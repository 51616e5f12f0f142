/*
 * Schema delegate for the feedback tables: its onCreate only empties the triggerevents table, and
 * validateSchema decides whether events should be stored by comparing the newest logged prompt
 * version with the running app version. A config flag skips that check and always allows storing.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.utils.AppUtils;

import java.util.Locale;

public final class FeedbackEventStore extends SchemaDelegate {

    @Override
    public final void createAllTables() {

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("DELETE FROM triggerevents");
    }

    @Override
    public final boolean validateSchema(SQLiteDatabase db) {
        // events are stored unless a feedback prompt was already logged for the current app version
        if (AppConfig.getInstance().getBoolean("SMARTREVIEW_DISABLE_UPDATE_CHECK", false)) {
            return true;
        }

        boolean result = true;
        // result starts true, so if no row comes back or the column lookup throws, events keep
        // being stored.
        try (Cursor cursor = db.rawQuery(String.format(Locale.US, "SELECT max(%1$s) AS lastPromptVersion FROM %2$s", "appversion", "FeedbackPromptLog"), null)) {
            if (cursor.moveToFirst()) {
                int lastUsedVersionCode = cursor.getInt(cursor.getColumnIndexOrThrow("lastPromptVersion"));
                result = (lastUsedVersionCode != AppUtils.getVersionCode());
            }
        } catch (IllegalArgumentException ex) {
            if (AppUtils.isDebug()) {
                Log.e("StandardSmaReStoManager", "Error checking shouldStoreEvent()!", ex);
            }
        }

        return result;
    }
}
