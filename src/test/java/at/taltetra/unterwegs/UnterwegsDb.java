/*
 * Builds a SQLite file holding the web app's data at the path the widget code looks in, and
 * returns that file so tests can delete or move it. It derives the path from the app's files
 * directory, creates the parent directories, runs the schema and seed statements in one fixed
 * order, and closes the connection. The seed data has two streets and four webcams. It has two
 * favourite lists: "Meine Webcams" with three cameras and "Pendeln" with one. It also has one
 * geofencing setting, one app setting and one active traffic notification.
 */
package at.taltetra.unterwegs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Test input: the web app's database (UnterwegsDB) where DbConnection and Webcam look for it. */
public final class UnterwegsDb {

    private UnterwegsDb() {
    }

    public static File create(Context context) {
        // Every occurrence of "files" in the path becomes "app_database". So a files directory
        // ending in "/files" gives ".../app_database/file__0/0000000000000001.db".
        File file = new File(context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/file__0/0000000000000001.db");
        // openOrCreateDatabase creates only the file, not missing directories, so the parent chain
        // must exist first.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Each CREATE must run before the INSERT into its table. Camera A2_KM40 has direction
        // "undefined" and an empty position text, which gives the tests a camera whose direction
        // and place can't be shown.
        for (String sql : new String[]{
                "CREATE TABLE streets (ROAD_ID INTEGER, ROAD_INFO TEXT, ROAD_NAME TEXT)",
                "CREATE TABLE webcams (name TEXT, ROAD_ID INTEGER, km TEXT, blickrichtung TEXT, lage TEXT, x REAL, y REAL)",
                "CREATE TABLE webcam_favorites (list_name TEXT, webcam_name TEXT)",
                "CREATE TABLE settings_additional (setKey TEXT, setValue TEXT)",
                "CREATE TABLE settings_apps (app TEXT, active TEXT)",
                "CREATE TABLE notification_vkm (notif_server_id TEXT, road_id INTEGER, section_from TEXT, section_to TEXT,"
                        + " kmVonLongitude TEXT, kmVonLatitude TEXT, kmBisLongitude TEXT, kmBisLatitude TEXT, active INTEGER)",
                "INSERT INTO streets VALUES (1, 'A1', 'Westautobahn'), (2, 'A2', 'Suedautobahn')",
                "INSERT INTO webcams VALUES ('A1_KM12', 1, '12', 'Salzburg', 'A1, Wien-Auhof - Km 12, Blickrichtung Salzburg', 16.25, 48.2),"
                        + " ('A1_KM25', 1, '25.5', 'Wien', 'A1, Pressbaum - Km 25, Blickrichtung Wien', 16.08, 48.18),"
                        + " ('A2_KM40', 2, '40', 'undefined', '', 16.2, 47.9), ('A2_KM99', 2, '99', '', '', 14.0, 47.0)",
                "INSERT INTO webcam_favorites VALUES ('Meine Webcams', 'A1_KM12'), ('Meine Webcams', 'A1_KM25'),"
                        + " ('Meine Webcams', 'A2_KM40'), ('Pendeln', 'A2_KM99')",
                "INSERT INTO settings_additional VALUES ('ko_geofencing', '1')",
                "INSERT INTO settings_apps VALUES ('Kompagnon', '1')",
                "INSERT INTO notification_vkm VALUES ('77', 1, 'Wien-Auhof', 'Pressbaum', '16.25', '48.2', '16.08', '48.18', 1)"}) {
            db.execSQL(sql);
        }
        // Closing before returning lets tests delete, rename or reopen the file without this
        // handle still open.
        db.close();
        return file;
    }
}
