/*
 * Resolves the file path of the SQLite database named UnterwegsDB and inserts setting rows into
 * it. The constructor takes a path cached by PrefsManager. When none is cached, it searches
 * Databases.db index files and then fixed paths, and it caches the result once the file exists.
 * storeSettingToDB then opens that file read-write, inserts one row into settings_additional and
 * closes it again. The cursor and appDB fields are shared by these steps, and closeDB releases
 * both.
 */
package at.taltetra.unterwegs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

public class DbConnection {
    /**
     * Reused by each index lookup in the constructor and closed again by closeDB, so it can still
     * hold a cursor left from construction.
     */
    private Cursor cursor;
    private String path_unterwegs_file;
    private SQLiteDatabase appDB;
    private Context context;
    /**
     * The Databases.db index, open read-only only while the constructor searches; every branch
     * closes it on success or before the next attempt.
     */
    private SQLiteDatabase appDBInfo;
    private PrefsManager prefsManager;

    /**
     * A cached non-empty path skips the whole search, even if that file has since gone; the search
     * runs only when getDBPath returns empty.
     */
    public DbConnection(Context paramContext) {
        context = paramContext;
        path_unterwegs_file = "";

        prefsManager = new PrefsManager(context);
        path_unterwegs_file = prefsManager.getDBPath();

        //If not yet set search for database path and set it
        if ((path_unterwegs_file.equals("")) || (path_unterwegs_file == "")) {

            //First look into database folder
            String filename = context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/Databases.db";

            // Three locations are tried in turn. Each holds a Databases.db index that maps the
            // name 'UnterwegsDB' to a file under file__0. Any exception, including a missing file
            // or no matching row, moves on to the next location. String.replace swaps every
            // "files" in the path, e.g. .../at.taltetra.unterwegs/files becomes
            // .../at.taltetra.unterwegs/app_database.
            try {
                //Here check if exists DBInfo
                if (!(new File(filename)).exists()) {
                    throw new Exception("DB File not existing, try Android 4.4 Path " + filename);
                }

                // Opened read-only with NO_LOCALIZED_COLLATORS, so no LOCALIZED collator is set up
                // for the index file.
                appDBInfo = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                cursor = appDBInfo.rawQuery("SELECT * FROM Databases WHERE name = 'UnterwegsDB';", null);
                cursor.moveToFirst();
                path_unterwegs_file = context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/file__0/" + cursor.getString(cursor.getColumnIndex("path"));
                cursor.close();
                appDBInfo.close();
            } catch (Exception e) {
                // Closes what the failed attempt left open, because the same cursor and appDBInfo
                // fields are reused by the next attempt.
                if (cursor != null) cursor.close();
                if (appDBInfo != null && appDBInfo.isOpen()) appDBInfo.close();
                //Check for path in webview folder
                filename = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/databases") + "/Databases.db";

                try {
                    //Here check if exists DBInfo
                    if (!(new File(filename)).exists()) {
                        throw new Exception("DB File not existing with Android 4.4 Path, try Android 9 path " + filename);
                    }

                    appDBInfo = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    cursor = appDBInfo.rawQuery("SELECT * FROM Databases WHERE name = 'UnterwegsDB';", null);
                    cursor.moveToFirst();
                    // Here the file name under file__0 comes from the id column, not from path as
                    // in the first location; an id of 1 gives .../file__0/1.
                    path_unterwegs_file = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/databases") + "/file__0/" + cursor.getString(cursor.getColumnIndex("id"));
                    cursor.close();
                    appDBInfo.close();
                } catch (Exception ex) {
                    if (cursor != null) cursor.close();
                    if (appDBInfo != null && appDBInfo.isOpen()) appDBInfo.close();
                    //Check for path in webview folder (android 9 - differently)
                    filename = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/Default/databases") + "/Databases.db";

                    try {
                        //Here check if exists DBInfo
                        if (!(new File(filename)).exists()) {
                            throw new Exception("DB File not existing with Android 9 Path " + filename);
                        }

                        appDBInfo = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        cursor = appDBInfo.rawQuery("SELECT * FROM Databases WHERE name = 'UnterwegsDB';", null);
                        cursor.moveToFirst();
                        path_unterwegs_file = context.getFilesDir().getAbsolutePath().replace("files", "app_webview/Default/databases") + "/file__0/" + cursor.getString(cursor.getColumnIndex("id"));
                        cursor.close();
                        appDBInfo.close();
                    } catch (Exception exc) {
                        // When the third location fails too, a fixed file name under
                        // app_database/file__0 is used without checking it; it is cached only if
                        // the existence check below finds the file.
                        if (cursor != null) cursor.close();
                        if (appDBInfo != null && appDBInfo.isOpen()) appDBInfo.close();
                        //Get internal path if not possible read it out of the webview
                        path_unterwegs_file = context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/file__0/0000000000000001.db";
                    }
                }
            }
        }

        //Ultimate Fallback if nothing works
        if (path_unterwegs_file.equals("")) {
            path_unterwegs_file = "/data/data/at.taltetra.unterwegs/app_webview/databases/file__0/1";
        }

        // The result is stored only once its file exists, so later instances skip the search and
        // keep this path.
        if (new File(path_unterwegs_file).exists()) {
            prefsManager.setDBPath(path_unterwegs_file);
        }
    }

    /**
     * Inserts contentValues as one row into settings_additional, and no error reaches the caller:
     * a missing file makes openWritableDB throw a plain Exception, which the last catch logs under
     * the tag Webcam without inserting anything.
     */
    public void storeSettingToDB(ContentValues contentValues) {
        try {
            openWritableDB();
            appDB.insert("settings_additional", null, contentValues);
            closeDB();

        } catch (NullPointerException e) {
            closeDB();
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + e);
        } catch (SQLiteException e) {
            closeDB();
        } catch (Exception e) {
            Log.e("Webcam", "EXEPTION: " + e.getMessage());
        }
    }

    /**
     * Checking existence first turns a missing file into a plain Exception naming the path before
     * openDatabase is tried.
     */
    private void openDB() throws Exception, SQLiteException, SQLiteCantOpenDatabaseException {
        if (!(new File(path_unterwegs_file)).exists()) {
            throw new Exception("DB File not existing " + path_unterwegs_file);
        }
        appDB = SQLiteDatabase.openDatabase(path_unterwegs_file, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Without CREATE_IF_NECESSARY this never creates the file; it only opens an existing one for
     * writing.
     */
    private void openWritableDB() throws Exception, SQLiteException, SQLiteCantOpenDatabaseException {
        if (!(new File(path_unterwegs_file)).exists()) {
            throw new Exception("DB File not existing " + path_unterwegs_file);
        }
        appDB = SQLiteDatabase.openDatabase(path_unterwegs_file, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * The null and open checks are needed because this runs from catch blocks where appDB may
     * never have been assigned or may already be closed.
     */
    private void closeDB() {
        if (cursor != null) {
            cursor.close();
        }
        if (appDB != null) {
            if (appDB.isOpen()) {
                appDB.close();
            }
        }
    }

    /**
     * Returns the path resolved by the constructor, which stays in the field even when its file
     * did not exist and so was not cached.
     */
    public String getDatabaseFilePath() {
        return path_unterwegs_file;
    }
}
