/*
 * Shared constants for the widget code: intent action names, keys for extras and preferences,
 * shortcut values, launch parameters, error markers for the favourite configuration screen, and
 * per-widget update flags. The class holds no state or logic. A sender and a receiver match only
 * when both use the same constant, so changing a value here changes it for every class that reads
 * it.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

public class WidgetUtils {

    public static final String WIDGET_PHONEGAP_DB_PATH = "widgetPhonegapDBPath";
    /**
     * Intent action strings. A receiver matches an action only when the string is identical, so
     * renaming one cuts off any component still listening for the old value.
     */
    public static final String WIDGET_CONFIG_CHANGE_ACTION = "android.appwidget.action.WEBCAMWIDGET_CONFIG_CHANGE";
    public static final String WIDGET_REFRESH_ACTION = "at.taltetra.unterwegs.intent.action.REFRESH_WIDGET";
    public static final String WIDGET_WEBCAM_BUTTON_ACTION = "at.taltetra.unterwegs.intent.action.WEBCAM_BUTTON_TAPPED";
    public static final String WIDGET_SETTINGS_BUTTON_ACTION = "at.taltetra.unterwegs.intent.action.SETTINGS_BUTTON_TAPPED";
    public static final String WIDGET_POLLI_CLICKED_ACTION = "at.taltetra.unterwegs.intent.action.POLLI_CLICKED";
    public static final String WIDGET_NEXTCAM_ACTION = "at.taltetra.unterwegs.intent.action.NEXT_CAM";
    public static final String WIDGET_PREVIOUSCAM_ACTION = "at.taltetra.unterwegs.intent.action.PREVIOUS_CAM";
    public static final String PUSH_OPEN_ACTION = "at.taltetra.unterwegs.intent.action.PUSH_OPEN";
    public static final String PUSH_DISMISS_ACTION = "at.taltetra.unterwegs.intent.action.PUSH_DISMISS";
    public static final String SHORTCUT_ACTION = "at.taltetra.unterwegs.intent.action.SHORTCUT";
    /**
     * Shortcut extras. SHORTCUT_RASTEN, SHORTCUT_WEBCAM and SHORTCUT_WEBCAM_FAVORITES are plain
     * value strings rather than keys, so they are compared by content.
     */
    public static final String SHORTCUT_DATA = "shortcutFavNameData";
    public static final String SHORTCUT_DATA_STRING = "shortcutDataString";
    public static final String SHORTCUT_TYPE = "shortcutType";
    public static final String SHORTCUT_RASTEN = "RASTEN";
    public static final String SHORTCUT_WEBCAM = "WEBCAM";
    public static final String SHORTCUT_WEBCAM_FAVORITES = "WEBCAMFAV";
    public static final String SHORTCUT_SUBAPP = "shortcutSubapp";
    public static final String WIDGET_FAV_LIST_CLICKED_ACTION = "at.taltetra.unterwegs.intent.action.FAV_LIST_CLICKED";
    public static final String WIDGET_FAV_LIST_CHANGED_ACTION = "at.taltetra.unterwegs.intent.action.FAV_LIST_CHANGED";
    public static final String WIDGET_FAV_LIST_CHOSEN = "at.taltetra.unterwegs.intent.action.FAV_LIST_CHOSEN";
    /**
     * Key strings. Data already saved under a key is no longer found if the key's text is changed.
     */
    public static final String WIDGET_TYPE_KEY = "widgetType";
    public static final String WIDGET_PREFS = "MyWidgetPrefsFile";
    public static final String WIDGET_TYPE_2x2 = "2x2Widget";
    public static final String WIDGET_WEBCAM_WIDGETID = "webcamWidgetID";
    public static final String WIDGET_WEBCAM_OFFLINE = "widgetWebcamOffline";
    public static final String FAV_LIST_PREFS_KEY = "favListName";
    public static final String FAV_LIST_CHOSEN_NAME = "favListChosen";
    public static final String FAV_LIST_CHOSEN_WIDGETID = "favListChosenId";
    public static final String WIDGET_TYPE_4x2 = "4x2Widget";
    public static final String WIDGET_WEBCAM_CONFIG_ACTIVE = "widgetWebcamConfigActive";
    public static final String WIDGET_LASTINTENT_RECEIVED_TIME = "lastintentReceivedTime";
    public static final String WIDGET_CONFIG_START_DATE = "widgetConfigStartDate";
    public static final String WIDGET_LANG = "at.taltetra.unterwegs.LANGUAGE";
    public static final String WIDGET_CONFIG_EXTRA_DATA = "at.taltetra.unterwegs.CONFIGEXTRADATA";
    /**
     * Launch parameter values; like the actions, they are compared as exact strings.
     */
    public static final String LAUNCH_PARAM_WEBCAMVIEWER = "WebcamViewer";
    public static final String LAUNCH_PARAM_SHORTCUT = "Shortcut";
    public static final String LAUNCH_PARAM_WEBCAMLIST = "WebcamList";
    public static final String LAUNCH_PARAM_JUMP_TO_FAV = "FavSelect";
    public static final String WIDGET_DATA_MISSING = "widgetDataMissing";
    public static final String NOTIFICATIONS_NUMBER = "notificationNumber";
    public static final String DEVICE_ID = "at.taltetra.unterwegs.DEVICE_ID";
    /**
     * Ends with an empty wcsid parameter, so a camera value has to be appended to form a complete
     * request.
     */
    public static final String CONFIG_URL_WEBCAMPIC = "https://webcams.example/webcamviewer/CamPicServlet?user=APP_USER&wcsid=";
    public static final String CONFIG_STATS_URL = "http://stats.example/stats/send";
    public static final String CONFIG_DEFAULT_DEVICEID = "5343434asdfasdfasdfadsf445";
    public static final String WIDGET_STARTED = "at.taltetra.unterwegs.WIDGET_STARTED";
    public static final String APP_PACKAGE_NAME = "at.taltetra.unterwegs";
    public static final String APP_MAIN_ACTIVITY = "at.taltetra.unterwegs.UnterwegsActivity";
    public static final String WIDGET_REFRESHING = "at.taltetra.unterwegs.WIDGET_REFRESHING";
    public static final int OUTDATEDDELAY = 1200000;

    /**
     * Not interchangeable with JSON_CAM_ID. The two differ only in letter case, and JSON and
     * Bundle keys are case-sensitive.
     */
    public static final String CAM_ID = "camID";

    /**
     * Key of each entry in a favourite list's JSON array. Webcam.getWebcamsForFavList writes it,
     * and WebcamManager's switch methods read it to find the current camera.
     */
    public static final String JSON_CAM_ID = "camid";
    /**
     * Markers passed to FavoriteConfigActivity.error. getFavLists sends NODATA when the favourites
     * table has no list names and FAVLISTERROR for any failure.
     */
    public static final String ERROR_REQ_FAV_NODATA = "##NODATA##";
    public static final String ERROR_REQ_FAV_NO_CONNECTION = "##NOCONNECTION##";
    public static final String ERROR_REQ_FAV_ERROR = "##FAVLISTERROR##";
    public static final String ERROR_REQ_FAV_OTHER = "##ERROR##";

    /**
     * Per-widget update flags that WebcamManager stores through PrefsManager.setUpdateFlag before
     * starting the update service. REQUESTTASK is set by showCurrentCam, DOWNLOAD_BITMAP by
     * showCamWithID and DATA_MISSING by showDataMissingError.
     */
    public static final String REQUESTTASK_FLAG = "RequestTaskFlag";
    public static final String DOWNLOAD_BITMAP_FLAG = "DownloadBitmapFlag";
    public static final String ON_UPDATE_FLAG = "OnUpdateFlag";
    public static final String DATA_MISSING_FLAG = "DataMissingFlag";
    public static final String NO_DATA_REFRESH_WIDGET = "missingDataRefreshWidget";
    public static final String NO_DATA_START_APP = "missingDataStartAPP";
}
