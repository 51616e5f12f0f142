/*
 * Drives the webcam widget from outside its update service. Each show method first writes a
 * per-widget update flag into PrefsManager, and showCamWithID also writes the selected camera id.
 * It then starts WebcamWidgetProvider.UpdateService with the widget id as the AppWidgetManager
 * extra. From Android O on the service is launched with startForegroundService, and on earlier
 * releases with startService. The two switch methods step through the widget's stored camera list
 * and pass the neighbouring camera to showCamWithID.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebcamManager {
    
    private Context context;
    
    public WebcamManager(Context context){
        this.context = context;
    }
    
    
    /**
     * Writes REQUESTTASK_FLAG for this widget before the service is started, so the flag is
     * already stored when the service launches.
     */
    public void showCurrentCam(int appWidgetId){ 
        new PrefsManager(this.context).setUpdateFlag(WidgetUtils.REQUESTTASK_FLAG, appWidgetId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        } else {
            // Pre-O behavior.
            this.context.startService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
    }
    
    /**
     * Same sequence as showCurrentCam, but stores DATA_MISSING_FLAG.
     */
    public void showDataMissingError(int appWidgetId){ 
        new PrefsManager(this.context).setUpdateFlag(WidgetUtils.DATA_MISSING_FLAG, appWidgetId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        } else {
            // Pre-O behavior.
            this.context.startService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
    }
    
    /**
     * Stores both DOWNLOAD_BITMAP_FLAG and the camera id before starting the service; both switch
     * methods end up here.
     */
    public void showCamWithID(String camid, int appWidgetId) {
        PrefsManager prefsManager = new PrefsManager(this.context);
        prefsManager.setUpdateFlag(WidgetUtils.DOWNLOAD_BITMAP_FLAG, appWidgetId);
        prefsManager.saveSelectedCamID(camid, appWidgetId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        } else {
            // Pre-O behavior.
            this.context.startService(new Intent(this.context, 
                    WebcamWidgetProvider.UpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
    }
    
    /**
     * Reads the widget's selected camera id and its stored JSON list, which holds objects keyed by
     * JSON_CAM_ID in the shape getWebcamsForFavList builds, then shows the entry before the
     * current one. For example, list [A, B, C] with B selected finds index 1 and shows A. Invalid
     * JSON or an entry without that key is swallowed, and the widget stays unchanged.
     */
    public void switchToPreviousWebcam(int appWidgetId){
        int index = 0;
        boolean cameraIsInList = false;
        PrefsManager prefsManager = new PrefsManager(this.context);
        String currentWebcam = prefsManager.getSelectedCamID(appWidgetId);
        String jsonArray = prefsManager.getJSONFromPrefs(appWidgetId);
        try {
            JSONArray jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject entry = jArray.getJSONObject(i);
                if (entry.getString(WidgetUtils.JSON_CAM_ID).equals(currentWebcam)) {
                    cameraIsInList = true;
                    index = i;
                    // At index 0 there is no previous camera and no wrap-around, so nothing is
                    // shown. The same happens when the current id is not in the list at all.
                    if (i > 0) {
                        cameraIsInList = true;
                    } else {
                        cameraIsInList = false;
                    }
                    break;
                }
            }

            if(cameraIsInList){
                showCamWithID(jArray.getJSONObject(index-1).getString(WidgetUtils.JSON_CAM_ID), appWidgetId);
            }
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Mirror of switchToPreviousWebcam. With [A, B, C] and B selected it shows C; with C selected,
     * or with an id not in the list, it does nothing. Parse errors are swallowed the same way.
     */
    public void switchToNextWebcam(int appWidgetId){
        int index = 0;
        boolean cameraIsInList = false;
        PrefsManager prefsManager = new PrefsManager(this.context);
        String currentWebcam = prefsManager.getSelectedCamID(appWidgetId);
        String jsonArray = prefsManager.getJSONFromPrefs(appWidgetId);
        try {
            JSONArray jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject entry = jArray.getJSONObject(i);
                if (entry.getString(WidgetUtils.JSON_CAM_ID).equals(currentWebcam)) {
                    index = i;
                    cameraIsInList = false;
                    // Only an entry before the last one has a successor; the last entry does not
                    // wrap to the first.
                    if (i < jArray.length() - 1) {
                        cameraIsInList = true;
                    } else {
                        cameraIsInList = false;
                    }
                    break;
                }
            }

            if(cameraIsInList){
              showCamWithID(jArray.getJSONObject(index+1).getString(WidgetUtils.JSON_CAM_ID), appWidgetId);
            }
            
        } catch (Exception e) {
        }
    }
}
