/*
 * Locates the app's SQLite database and runs the widget's read queries against it, plus one
 * insert. The constructor works out the database path once, either from preferences or by
 * searching the webview database index. After that, each method opens that file, runs one
 * statement and closes it again through openDB or openWritableDB and closeDB. The appDB and cursor
 * fields are shared by all query methods, so each call replaces what the previous one left there.
 * The query methods catch their own failures and turn them into a log line, an empty or not-found
 * result, or an error sent to the FavoriteConfigActivity callback.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.util.Log;

import at.taltetra.unterwegs.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Webcam {
    private Context context;
    /**
     * Connection opened by openDB or openWritableDB and released by closeDB; only the most
     * recently opened one is held.
     */
    private SQLiteDatabase appDB = null;
    /**
     * Used only inside the constructor to read the webview database index, and closed there on
     * every branch.
     */
    private SQLiteDatabase appDBInfo = null;
    /**
     * Resolved database file that every open call reads; it is set only in the constructor.
     */
    private String path_unterwegs_file = "";
    /**
     * Cursor of the latest query; closeDB closes whichever cursor was assigned last.
     */
    private Cursor cursor;
    private PrefsManager prefsManager;
    
    /**
     * Search order for the path: the path stored in preferences, then the index in the
     * app_database directory, then the index in app_webview/databases, then a fixed default file.
     * A failure at any step drops through to the next one.
     */
    public Webcam(Context context){
        this.context = context;
        path_unterwegs_file = "";
        prefsManager = new PrefsManager(context);
        path_unterwegs_file = prefsManager.getDBPath();
        
        // No stored path yet: look up the webview database index to locate the app database
        if(path_unterwegs_file.equals("") || path_unterwegs_file == "") {
            // Derived from the files directory by text replacement; for example
            // "/data/data/pkg/files" becomes "/data/data/pkg/app_database/Databases.db".
            String path_phonegap_db_file = this.context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/Databases.db";
            try {
                File f = new File(path_phonegap_db_file);
                if(f.exists()) {
                    
                    appDBInfo = SQLiteDatabase.openDatabase(path_phonegap_db_file, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    cursor = appDBInfo.rawQuery("SELECT * FROM Databases WHERE name = 'UnterwegsDB';", null);
                    // If no UnterwegsDB row exists, the cursor is empty and the getString call
                    // below throws, which moves the search on to the next location through the
                    // catch.
                    cursor.moveToFirst();
                    
                    // This index stores the file name in its "path" column, while the webview
                    // index further down uses "id".
                    path_unterwegs_file = this.context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/file__0/"+ cursor.getString(cursor.getColumnIndex("path"));
                    cursor.close();
                    appDBInfo.close();
                    
                }else {
                    throw new Exception("DB File not existing, try Android 4.4 Path" + path_phonegap_db_file);
                }
            } catch (Exception e) {
                if(cursor != null) {
                    cursor.close();
                }
                if(appDBInfo != null && appDBInfo.isOpen()) {
                    appDBInfo.close();
                }
                
                
                String path_phonegap_db_file_lollipop = this.context.getFilesDir().getAbsolutePath().replace("files", "app_webview/databases") + "/Databases.db";
                try {
                    File f = new File(path_phonegap_db_file_lollipop);
                    if(f.exists()) {
                        appDBInfo = SQLiteDatabase.openDatabase(path_phonegap_db_file_lollipop, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        cursor = appDBInfo.rawQuery("SELECT * FROM Databases WHERE name = 'UnterwegsDB';", null);
                        cursor.moveToFirst();
                        
                        // The database file sits under file__0, named by the row's "id" value.
                        path_unterwegs_file = this.context.getFilesDir().getAbsolutePath().replace("files", "app_webview/databases") + "/file__0/"+ cursor.getString(cursor.getColumnIndex("id"));
                        cursor.close();
                        appDBInfo.close();
                        
                    }else {
                        throw new Exception("DB File not existing with Android 4.4 Path" + path_phonegap_db_file_lollipop);
                    }
                } catch (Exception ex) {
                    if(cursor != null) {
                        cursor.close();
                    }
                    if(appDBInfo != null && appDBInfo.isOpen()) {
                        appDBInfo.close();
                    }
                    // Fall back to the default database file
                    path_unterwegs_file = this.context.getFilesDir().getAbsolutePath().replace("files", "app_database") + "/file__0/0000000000000001.db";
                }
            }

            }
            
            if(path_unterwegs_file.equals("")){
                path_unterwegs_file = "/data/data/at.taltetra.unterwegs/app_webview/databases/file__0/1";
            }
        
            // The chosen path is stored only once its file exists, so later instances reuse it
            // without checking it again.
            if(new File(path_unterwegs_file).exists()) {
                prefsManager.setDBPath(path_unterwegs_file);
            }
    }
    
    
    /**
     * Reports its result through the callback instead of a return value. success gets one
     * single-key map per list, with key "favorite" and the list name as value. DISTINCT collapses
     * repeated list names, so a list holding five webcams appears once. An empty table sends
     * ERROR_REQ_FAV_NODATA, and any exception sends ERROR_REQ_FAV_ERROR. success is called only
     * after the database has been closed.
     */
    public void getFavLists(FavoriteConfigActivity favConfigActiviy) {
        List<Map<String, String>> ret = new ArrayList<Map<String,String>>();
        
        try {
            openDB();
            cursor = appDB.rawQuery("SELECT DISTINCT " + "list_name" + " FROM webcam_favorites", null);
            if(cursor.getCount() <= 0){
                Log.e("Webcam.java", "No Favorites found");
                favConfigActiviy.error(WidgetUtils.ERROR_REQ_FAV_NODATA);
                closeDB();
                return;
            }else {
                
                while(cursor.moveToNext()){
                    ret.add(createFavEntry("favorite",
                            cursor.getString(cursor.getColumnIndex("list_name"))));
                }
            }
            closeDB();
        }catch (NullPointerException npe) {
            closeDB();
            favConfigActiviy.error(WidgetUtils.ERROR_REQ_FAV_ERROR);
            return;
        }catch (SQLiteCantOpenDatabaseException sce) {
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + sce);
            favConfigActiviy.error(WidgetUtils.ERROR_REQ_FAV_ERROR);
            return;
        }catch (SQLiteException se) {
            closeDB();
            favConfigActiviy.error(WidgetUtils.ERROR_REQ_FAV_ERROR);
            return;
        }
        catch(Exception e) {
            Log.e("Webcam", "EXEPTION: " + e.getMessage());
            favConfigActiviy.error(WidgetUtils.ERROR_REQ_FAV_ERROR);
            return;
            
        }
        favConfigActiviy.success(ret);
        return;
    }
    
    
    /**
     * Returns the list's webcams as a JSON array string. For example, rows "A" and "B" give
     * [{"camid":"A","userorder":"0"},{"camid":"B","userorder":"0"}]. An unknown list name gives
     * "[]", while any exception gives "", so callers can tell "no entries" from "failed".
     * userorder is always written as "0".
     */
    public String getWebcamsForFavList(String favName) {
        JSONArray ja = new JSONArray();
        try {
            openDB();
            cursor = appDB.rawQuery("SELECT * FROM webcam_favorites WHERE " + "list_name" + " = ?",
                    new String[]{favName});
            if(cursor.getCount() <= 0){
                Log.e("Webcam.java", "No Favorites found");
            }else {
                
                while(cursor.moveToNext()){
                    JSONObject entry = new JSONObject();
                    entry.put(WidgetUtils.JSON_CAM_ID, cursor.getString(cursor.getColumnIndex("webcam_name")));
                    entry.put("userorder", "0");
                    ja.put(entry);
                }
            }
            Log.e("Webcam.java", ja.toString());
        }catch (NullPointerException npe) {
            closeDB();
            return "";
        }catch (SQLiteCantOpenDatabaseException sce) {
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + sce);
            return "";
        }catch (SQLiteException se) {
            closeDB();
            return "";
        }
        catch(Exception e) {
            Log.e("Webcam", "EXEPTION: " + e.getMessage());
            return "";
        }
        
        closeDB();
        return ja.toString();
    }
    
    /**
     * Returns a WebcamData whose found flag says whether a match was read. Only the first matching
     * row is used. A null or empty name returns the not-found object without querying.
     */
    public WebcamData getWebcam(String webcamName){
        WebcamData webcamData = new WebcamData();
        webcamData.setFound(false);
        try {
            openDB();
            if(webcamName == null || webcamName.equals("")){
                // openDB has already run by this point, so the early return must close the
                // connection.
                closeDB();
                return webcamData;}
            cursor = appDB.rawQuery("SELECT s.ROAD_INFO, s.ROAD_NAME, w.km, w.blickrichtung, w.lage " +
                    " FROM webcams w INNER JOIN streets s ON w.ROAD_ID = s.ROAD_ID" +
                    " WHERE w.name = ?", new String[]{webcamName});
            cursor.moveToFirst();
            if(cursor.getCount() <= 0){
                webcamData.setFound(false);
                Log.e("Webcam.java", "Webcams select is 0 Name=" + webcamName);
            }else {
                webcamData.setFound(true);
                // Road label is "ROAD_INFO - ROAD_NAME", for example "A1 - West" for those two
                // column values.
                webcamData.setAutobahn(cursor.getString(cursor.getColumnIndex("ROAD_INFO")) + " - " + cursor.getString(cursor.getColumnIndex("ROAD_NAME")));
                webcamData.setKm(cursor.getString(cursor.getColumnIndex("km")));
                webcamData.setBlickrichtung(cursor.getString(cursor.getColumnIndex("blickrichtung")));
                webcamData.setLage(cursor.getString(cursor.getColumnIndex("lage")));
                
            }
            closeDB();
        }catch (NullPointerException npe) {
            closeDB();
        }catch (SQLiteCantOpenDatabaseException sce) {
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + sce);
        }catch (SQLiteException se) {
            webcamData.setFound(false);
            closeDB();
        }
        catch(Exception e) {
            Log.e("Webcam", "EXEPTION: " + e.getMessage());

        }
        return webcamData;
    }
    
    /**
     * Reads every webcam, computes its distance in kilometres from the given location, sorts
     * ascending and returns at most the ten nearest. A null location or any exception gives an
     * empty list.
     */
    public List<WebcamData> getWebcamsGeoLocation(Location location){
        List<WebcamData> webcamList = new ArrayList<WebcamData>();
        List<WebcamData> webcamListToTen = new ArrayList<WebcamData>();
        if(location == null){
            return webcamListToTen;
        }
        String query;
        try {
            openDB();
            
            // A latitude or longitude of exactly 0.0 is treated as "no fix", and the list stays
            // empty.
            if(location.getLatitude() == 0.0 || location.getLongitude() == 0.0){
                webcamListToTen.clear();
                Log.e("Webcam.java", "No valid Location available");
            }else {
                
                query = "SELECT w.x, w.y, s.ROAD_INFO, s.ROAD_NAME, w.km, w.blickrichtung, w.name " +
                        " FROM webcams w INNER JOIN streets s ON w.ROAD_ID = s.ROAD_ID";
                cursor = appDB.rawQuery(query, new String[] {});
                double thetaLocation = location.getLongitude();
                double latLocation = location.getLatitude();
                if(cursor.getCount() <= 0){
                    webcamListToTen.clear();
                    Log.e("Webcam.java", "No Webcams Found");
                }else {
                    
                    while(cursor.moveToNext()){
                        // Column x is read as longitude and y as latitude, both in degrees,
                        // matching how they are combined with the location below.
                        double thetaWebcam = cursor.getDouble(cursor.getColumnIndex("x"));
                        double radLatWebcam =cursor.getDouble(cursor.getColumnIndex("y"));
                        double theta = thetaLocation - thetaWebcam;

                        // Great-circle distance between location and webcam
                        double radLatLocation = latLocation * Math.PI / 180;
                        radLatWebcam = radLatWebcam * Math.PI / 180;
                        
                        theta = theta * Math.PI/180;
                        
                        // Spherical law of cosines. For two points on the same meridian one degree
                        // of latitude apart, this is cos(1°), acos gives 1 degree, and the
                        // conversion below yields about 111.19 km.
                        double dist = Math.sin(radLatLocation) * Math.sin(radLatWebcam) + Math.cos(radLatLocation)
                                * Math.cos(radLatWebcam) * Math.cos(theta);
                        
                        dist = Math.acos(dist);
                        dist = dist * 180/Math.PI;
                        // Degrees to nautical miles, to statute miles, to kilometres
                        dist = dist * 60 * 1.1515 * 1.609344;
                        
                        WebcamData tmpWebcamData =  new WebcamData();
                        tmpWebcamData.setFound(true);
                        tmpWebcamData.setAutobahn(cursor.getString(cursor.getColumnIndex("ROAD_INFO")) + " - " + cursor.getString(cursor.getColumnIndex("ROAD_NAME")));
                        tmpWebcamData.setKm(cursor.getString(cursor.getColumnIndex("km")));
                        tmpWebcamData.setBlickrichtung(cursor.getString(cursor.getColumnIndex("blickrichtung")));
                        tmpWebcamData.setName(cursor.getString(cursor.getColumnIndex("name")));
                        tmpWebcamData.setDistance(dist);
                        webcamList.add(tmpWebcamData);
                    }
                    // Ascending by distance through WebcamData.compareTo, so index 0 is the
                    // nearest camera.
                    Collections.sort(webcamList);
                    // Copies at most ten entries; fewer than ten webcams are all returned.
                    for (int i = 0; i < 10 && i < webcamList.size(); i++) {
                        webcamListToTen.add(webcamList.get(i));
                    }
                }
            }
            closeDB();
        }catch (NullPointerException npe) {
            webcamListToTen.clear();
            closeDB();
        }catch (SQLiteCantOpenDatabaseException sce) {
            webcamListToTen.clear();
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + sce);
        }catch (SQLiteException se) {
            webcamListToTen.clear();
            closeDB();
        }
        catch(Exception e) {
            webcamListToTen.clear();
            Log.e("Webcam", "EXCEPTION: " + e.getMessage());
        }
        return webcamListToTen;
    }
    
    /**
     * Opens the file read-write just for this insert and closes it afterwards. The insert's row id
     * is not checked, and failures are only logged or ignored, so the caller cannot tell whether
     * the row was stored.
     */
    public void storeSettingToDB(ContentValues cv ) {
        try{
        openWritableDB();
        appDB.insert("settings_additional", null, cv);
        closeDB();
        }catch (NullPointerException npe) {
            closeDB();
        }catch (SQLiteCantOpenDatabaseException sce) {
            Log.e("Webcam", "SQLiteCantOpenDatabaseException" + sce);
        }catch (SQLiteException se) {
            closeDB();
        }
        catch(Exception e) {
            Log.e("Webcam", "EXEPTION: " + e.getMessage());
        }
    }
    
    /**
     * A missing file raises a plain Exception, so each caller's generic catch handles it. The
     * connection is stored in appDB for the caller to query and later close.
     */
    private void openDB() throws Exception, SQLiteException, SQLiteCantOpenDatabaseException {
        File f = new File(path_unterwegs_file);
        if(f.exists()) {
            appDB = SQLiteDatabase.openDatabase(path_unterwegs_file, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }else {
            throw new Exception("DB File not existing " + path_unterwegs_file);
        }
        
    }
    
    private void openWritableDB() throws Exception, SQLiteException, SQLiteCantOpenDatabaseException {
        File f = new File(path_unterwegs_file);
        if(f.exists()) {
            // Without the create flag, SQLite opens only an existing file, so no empty database is
            // made here.
            appDB = SQLiteDatabase.openDatabase(path_unterwegs_file, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }else {
            throw new Exception("DB File not existing " + path_unterwegs_file);
        }    
    }
    
    /**
     * Checks for null and for an open connection, so catch blocks can call it whether or not
     * openDB succeeded.
     */
    private void closeDB() {
        if(cursor != null) {
            cursor.close();
        }
        if(appDB != null && appDB.isOpen()) {
            appDB.close();
        }
    }
    /**
     * Builds the single-key map that getFavLists hands to the activity.
     */
    private HashMap<String, String>createFavEntry(String key, String value){
        HashMap<String, String> item = new HashMap<String, String>();
        item.put(key, value);
        return item;
    }
    public String getDatabaseFilePath(){
        return path_unterwegs_file;
    }
}
