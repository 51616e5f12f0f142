/*
 * Reads and writes widget and app settings in one private SharedPreferences file. Per-widget
 * values use a key prefix plus the widget id, so widgets never share a value, while a few keys
 * such as the launch parameter and the database path are app-wide. Each widget's favourites are
 * stored as a JSON array string of objects with a camid field. getSelectedCamID falls back to the
 * first favourite, and the previous/next checks find the selected camera's position in that array.
 * Every setter writes with commit(), which is synchronous, and its result is not used.
 */
package at.taltetra.unterwegs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsManager {
    /**
     * Stored without a widget suffix, so one launch parameter is shared by the whole app.
     */
    public static final String APP_LAUNCH_PARAM = "appLaunchParamKey";

    private Context context;

    /**
     * Every getter and setter opens this one file; renaming it would leave all previously stored
     * values unread.
     */
    private static final String WIDGET_PREFS = "MyWidgetPrefsFile";
    /**
     * Suffixed with an underscore and the widget id; for example, widget 7 stores its favourites
     * under favJSON_7.
     */
    private static final String PREFS_FAV_JSON_KEY = "favJSON";
    /**
     * Same suffix scheme: widget 7 uses updateFlagKey_7, outdatedVisibilityKey_7 and
     * updateTimeKey_7.
     */
    private static final String UPDATE_FLAG = "updateFlagKey";
    private static final String OUTDATED_VISIBILITY = "outdatedVisibilityKey";
    private static final String UPDATE_TIME = "updateTimeKey";

    public PrefsManager(Context context) {
        this.context = context;
    }


    /**
     * Returns the camid of the first favourite, or of the second when the first is empty and a
     * second exists; for example, [{"camid":""},{"camid":"x"}] gives x. Entries further back are
     * never checked, and when nothing is stored the result is empty.
     */
    private String getFirstCamFromFavoritesList(int widgetId) {
        String favsJSON = getJSONFromPrefs(widgetId);
        String favCam = "";

        if (favsJSON != "") {
            try {
                JSONArray favs = new JSONArray(favsJSON);
                if (favs.length() > 0) {
                    favCam = favs.getJSONObject(0).getString("camid");
                    if ((favCam == null || favCam.equals("")) && favs.length() > 1) {
                        favCam = favs.getJSONObject(1).getString("camid");
                    }
                }
            } catch (Exception e) {
                // A parse error or an entry without camid ends the lookup, and the method returns
                // whatever was read before the failure, or empty.
                e.printStackTrace();
            }
        }

        return favCam;
    }

    /**
     * Finds the first entry whose camid equals the selected ID and reports whether the entry
     * before it has a non-empty camid; with [A,B,C], B gives true and A gives false. An unmatched
     * ID gives false.
     */
    public Boolean isPrevCamAvailable(int widgetId) {
        String selectedCamID = getSelectedCamID(widgetId);
        JSONArray favs;
        try {
            // With nothing stored, this parses an empty string, which throws JSONException and so
            // ends in false, as does an entry without camid.
            favs = getJSONArrayFromPrefs(widgetId);
            for (int i = 0; i < favs.length(); i++) {
                JSONObject obj = favs.getJSONObject(i);
                if (selectedCamID.equals(obj.getString("camid"))) {
                    if (i < 1) {
                        //this is first cam
                        return false;
                    }
                    String favCam = favs.getJSONObject(i - 1).getString("camid");
                    // An empty previous camid does not end the loop; scanning continues in case
                    // the ID appears again further on.
                    if ((favCam != null && !favCam.equals(""))) {
                        return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirror of isPrevCamAvailable that looks one entry ahead: with [A,B,C], B gives true and C,
     * the last entry, gives false.
     */
    public Boolean isNextCamAvailable(int widgetId) {
        String selectedCamID = getSelectedCamID(widgetId);
        JSONArray favs;
        try {
            favs = getJSONArrayFromPrefs(widgetId);
            for (int i = 0; i < favs.length(); i++) {
                JSONObject obj = favs.getJSONObject(i);
                if (selectedCamID.equals(obj.getString("camid"))) {
                    if ((i + 1) == favs.length()) {
                        return false;
                    }
                    String favCam = favs.getJSONObject(i + 1).getString("camid");
                    if ((favCam != null && !favCam.equals(""))) {
                        return true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty until setWidgetType stores a value for this widget id.
     */
    public String getWidgetType(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString("widgetType_" + widgetId, "");
    }

    public void setWidgetType(String SelWidgetType, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("widgetType_" + widgetId, SelWidgetType);
        editor.commit();
    }

    public String getSelectedFavListName(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString("favListName_" + widgetId, "");
    }

    public void setSelectedFavListName(String favoriteName, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("favListName_" + widgetId, favoriteName);
        editor.commit();
    }

    /**
     * Returns the stored camera ID or, when none is stored, the first favourite's ID; the fallback
     * is not saved, so it follows changes to the favourites until saveSelectedCamID is called.
     */
    public String getSelectedCamID(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        String val = pref.getString("camID_" + widgetId, "");
        if (val.equals("")) {
            //get first camera from favorites list
            val = getFirstCamFromFavoritesList(widgetId);
        }
        return val;
    }

    /**
     * After removal, getSelectedCamID falls back to the first favourite again.
     */
    public void removeSelectedCamID(int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.remove("camID_" + widgetId);
        editor.commit();
    }

    public void saveSelectedCamID(String id, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("camID_" + widgetId, id);
        editor.commit();
    }

    /**
     * Raw JSON text, empty when nothing is stored for this widget.
     */
    public String getJSONFromPrefs(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString(PREFS_FAV_JSON_KEY + "_" + widgetId, "");
    }

    /**
     * Throws JSONException both for malformed text and for the empty default, so callers must
     * handle an unconfigured widget.
     */
    public JSONArray getJSONArrayFromPrefs(int widgetId) throws JSONException {
        return new JSONArray(getJSONFromPrefs(widgetId));
    }

    /**
     * The text is stored unchecked; invalid JSON only surfaces later as a JSONException when it is
     * read back.
     */
    public void saveJSONToPrefs(String json, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_FAV_JSON_KEY + "_" + widgetId, json);
        editor.commit();
    }

    public void setAppLaunchParam(String param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(APP_LAUNCH_PARAM, param);
        editor.commit();
    }

    public String getAppLaunchParam() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString(APP_LAUNCH_PARAM, "");
    }

    public void setOutdatedVisibility(boolean visibility, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(OUTDATED_VISIBILITY + "_" + widgetId, visibility);
        editor.commit();
    }

    /**
     * False when never set for this widget.
     */
    public boolean getOutdatedVisibility(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean(OUTDATED_VISIBILITY + "_" + widgetId, false);
    }

    public void setUpdateFlag(String updateFlag, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(UPDATE_FLAG + "_" + widgetId, updateFlag);
        editor.commit();
    }

    public String getUpdateFlag(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString(UPDATE_FLAG + "_" + widgetId, "");
    }

    public void setUpdateTime(long time, int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(UPDATE_TIME + "_" + widgetId, time);
        editor.commit();
    }

    /**
     * With no stored value this returns the current time, so an unset widget reads as just
     * updated; the long is boxed into a Long.
     */
    public Long getUpdateTime(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getLong(UPDATE_TIME + "_" + widgetId, new Date().getTime());
    }

    /**
     * When no ID is stored under this key, the fixed literal is returned, so every such device
     * reports the same value.
     */
    public String getDeviceId() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString("at.taltetra.unterwegs.DEVICE_ID", "5343434asdfasdfasdfadsf445");
    }

    /**
     * Expects language and country separated by one hyphen: de-AT gives Locale(de, AT), while de
     * alone, three parts or an empty value give null.
     */
    public Locale getLanguageLocale() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        String languageCode = pref.getString("at.taltetra.unterwegs.LANGUAGE", "");
        if (languageCode.equals("")) {
            return null;
        }
        String[] codes = languageCode.split("-");
        if (codes.length == 2)
            return new Locale(codes[0], codes[1]);
        return null;
    }

    /**
     * Per-widget flag stored under WIDGET_STARTED_ plus the id, false until setWidgetStarted
     * stores true.
     */
    public Boolean isWidgetStarted(int appWidgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean("at.taltetra.unterwegs.WIDGET_STARTED_" + appWidgetId, false);
    }

    public void setWidgetStarted(Boolean active, int appWidgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("at.taltetra.unterwegs.WIDGET_STARTED_" + appWidgetId, active);
        editor.commit();
    }

    /**
     * A separate per-widget flag from the started one; both default to false.
     */
    public void setWidgetRefreshing(Boolean active, int appWidgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("at.taltetra.unterwegs.WIDGET_REFRESHING_" + appWidgetId, active);
        editor.commit();
    }

    public Boolean isWidgetRefreshing(int appWidgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean("at.taltetra.unterwegs.WIDGET_REFRESHING_" + appWidgetId, false);
    }

    /**
     * Reads favListChosen_ plus the id, a different key from the favListName_ one behind
     * getSelectedFavListName, so the two values are independent.
     */
    public String getSelectedFavName(int widgetID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString("favListChosen_" + widgetID, "");
    }

    /**
     * App-wide int with default 0; it is not suffixed by any widget id.
     */
    public int getSelectedWidgetId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("favListChosenId", 0);
    }

    /**
     * App-wide, holding one widget id at a time; 0 when none was set.
     */
    public int getSelectedWebcamWidgetId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("webcamWidgetID", 0);
    }

    public void setSelectedWebcamWidgetId(int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt("webcamWidgetID", id);
        editor.commit();
    }

    /**
     * App-wide flag, false until set.
     */
    public void setWebcamConfigurationActive(boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("widgetWebcamConfigActive", value);
        editor.commit();
    }

    public Boolean isWebcamConfigurationActive() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean("widgetWebcamConfigActive", false);
    }

    /**
     * Key shared with DbConnection, which calls this only after the resolved database file is
     * found to exist.
     */
    public void setDBPath(String dbPath) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("widgetPhonegapDBPath", dbPath);
        editor.commit();
    }

    /**
     * Empty means no path is cached yet, and DbConnection then runs its search.
     */
    public String getDBPath() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString("widgetPhonegapDBPath", "");
    }

    public void setConfigStart(long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong("widgetConfigStartDate", time);
        editor.commit();
    }

    /**
     * 0 until setConfigStart stores a time.
     */
    public long getConfigStart() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getLong("widgetConfigStartDate", 0);
    }

    public void setWidgetOffline(int widgetId, boolean offline) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("widgetWebcamOffline_" + widgetId, offline);
        editor.commit();
    }

    /**
     * False until setWidgetOffline marks this widget offline.
     */
    public Boolean isWidgetOffline(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getBoolean("widgetWebcamOffline_" + widgetId, false);
    }

    /**
     * Empty until a status is stored for this widget.
     */
    public String getNoDataAvailableStatus(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getString("widgetDataMissing_" + widgetId, "");
    }

    public void setNoDataAvailableStatus(int widgetId, String status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("widgetDataMissing_" + widgetId, status);
        editor.commit();
    }

    /**
     * 0 until setLastIntentReceivedTime stores one for this widget.
     */
    public long getLastIntentReceivedTime(int widgetId) {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getLong("lastintentReceivedTime_" + widgetId, 0);
    }

    public void setLastIntentReceivedTime(int widgetId, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong("lastintentReceivedTime_" + widgetId, time);
        editor.commit();
    }

    /**
     * App-wide count, 0 until set, returned boxed as an Integer.
     */
    public Integer getNumberOfNotifications() {
        SharedPreferences pref = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        return pref.getInt("notificationNumber", 0);
    }

    public void setNumberOfNotifications(int number) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt("notificationNumber", number);
        editor.commit();
    }
}
