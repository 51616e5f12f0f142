/*
 * Sends Webbug tracking events and maps short tab tags to tracking and configuration names. The
 * three subscription trackers turn an event code of 1, 2 or 4 into an added, edited or deleted
 * event name. They attach a type attribute naming the alarm kind; any other code leaves the name
 * empty. isDefaultTab relies on getTabTypeForTag to compare a tag with the configured default.
 */
package de.talnolor.utils;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;

import app.core.AbstractMonitorSubscription;
import app.core.AppConfig;
import app.core.PushReminderSettings;

import java.util.List;

public class TrackingUtils {

    /**
     * The array keeps the list's order, one Webbug.Attribute per TrackingParam with the same name
     * and value.
     */
    public static Webbug.Attribute[] convertParamsToArray(List<TrackingParam> trackingParams){
        Webbug.Attribute[] array = new Webbug.Attribute[trackingParams.size()];

        for(int i=0;i<trackingParams.size();i++){
            TrackingParam item = trackingParams.get(i);

            array[i] = new Webbug.Attribute(item.getName(),item.getValue());
        }

        return array;
    }
    public static boolean isDefaultTab(String defaultTabKey, String tag){
        // Only the first entry of the configured array is compared, and unknown tags map to the
        // empty string.
        String defaultTab[] = AppConfig.instance.getStringArray(defaultTabKey, "");
        tag= getTabTypeForTag(tag);
        return tag.equals(defaultTab[0]);
    }

    /**
     * Events are sent only for CONNECTION_REMINDER; other reminder types send nothing. An event
     * code other than 1, 2 or 4 still sends, with an empty event name.
     */
    public static void trackReminderEvent(int eventType, PushReminderSettings.ReminderType type){
        if (PushReminderSettings.ReminderType.CONNECTION_REMINDER == type) {
            String eventName = "";

            switch (eventType){
                case 1:
                    eventName = "subscription-added";
                    break;
                case 2:
                    eventName = "subscription-edited";
                    break;
                case 4:
                    eventName = "subscription-deleted";
                    break;
            }
            Webbug.trackEvent(eventName, new Webbug.Attribute("type", "hoponoffalarm"));
        }
    }

    /**
     * tag must not be null, since switching on a null String throws NullPointerException; unknown
     * tags yield "undefined".
     */
    public static String  getTrackingParamForTab(String tag){
        switch (tag) {
            case "cr":
                return "connection";
            case "st":
                return "stations";
            case "cro":
                return "savedtrip";
            case "loc":
                return "location";
            case "map":
                return "map";
            case "nearby":
                return "nearby";
            case "drag_and_drop":
                return "dragdrop";
            default:
                return "undefined";
        }
    }


    /**
     * Unlike getTrackingParamForTab, an unknown tag yields an empty string rather than a marker
     * word, and isDefaultTab then compares that string with the configured entry.
     */
    public static String  getTabTypeForTag(String tag){
        String res = "";
        switch (tag) {
            case "cr":
                return "CONNECTION";
            case "st":
                return "STATION";
            case "cro":
                return "STORED_CONNECTION";
            case "loc":
                return "LOCATION";
            case "map":
                return "MAP";
            case "nearby":
                return "NEARBY";
            case "drag_and_drop":
                return "DRAG_AND_DROP";
        }
        return res;
    }

    public static void trackNewsEvent(int eventType){
        String trackaddress = "";

        switch (eventType){
            case 1:
                trackaddress = "subscription-added";
                break;
            case 2:
                trackaddress = "subscription-edited";
                break;
            case 4:
                trackaddress = "subscription-deleted";
                break;
        }

        // Sends even when eventType matched no case and the name is empty.
        Webbug.trackEvent(trackaddress, new Webbug.Attribute("type", "newsalarm"));
    }

    public static void trackPushEvent(int eventType, AbstractMonitorSubscription subscription){
        String trackaddress = "";

        switch (eventType){
            case 1:
                trackaddress = "subscription-added";
                break;
            case 2:
                trackaddress = "subscription-edited";
                break;
            case 4:
                trackaddress = "subscription-deleted";
                break;
        }

        String alertType = "";

        if(subscription instanceof ConnectionPushAbo){
            alertType = "tripalarm";
        }
        else if(subscription instanceof IntervalPushAbo){
            alertType = "commuteralarm";
        }
        else if(subscription instanceof JourneyPushAbo){
            alertType = "journeyalarm";
        }

        // Nothing is sent when the subscription is null or none of the three push types, since
        // instanceof is false for null.
        if(!alertType.equals("")) {
            Webbug.trackEvent(trackaddress, new Webbug.Attribute("type", alertType));
        }
    }

}
