/*
 * Keeps per-widget data for nearby-departure widgets in a named key-value store and in private
 * files named by widget id. The constructor initialises the service locator with the application
 * context before fetching the store.
 */
package app.core;

import android.content.Context;

public final class NearbyWidgetStorage {

    public final Badge settingsStore;
    public final Context context;

    public NearbyWidgetStorage(Context context) {
        this.context = context;
        ServiceLocator.initialize(context.getApplicationContext());
        settingsStore = ServiceLocator.getStore("widget.nearbydepartures.datastorage");
    }

    public static String getStationTableFileName(int widgetId) {
        return "widget.nearbydepartures.stationtable." + widgetId + ".json";
    }

    /**
     * Removes each widget's position, request and timestamp keys and deletes its station table
     * file. The shared latitude and longitude are removed only when keepPosition is false, and the
     * shared locations file is deleted on every call, even for an empty id array.
     */
    public synchronized void clearStored(int[] widgetIds, boolean keepPosition) {
        for (int widgetId : widgetIds) {
            settingsStore.remove("widget.nearbydepartures.currentpos." + widgetId);
            settingsStore.remove("widget.nearbydepartures.stationtable.rp." + widgetId);
            settingsStore.remove("widget.nearbydepartures.timestamp." + widgetId);
            context.deleteFile(getStationTableFileName(widgetId));
        }
        if (!keepPosition) {
            settingsStore.remove("widget.nearbydepartures.position.latitude");
            settingsStore.remove("widget.nearbydepartures.position.longitude");
        }
        context.deleteFile("widget.nearbydepartures.locations.json");
    }

    /**
     * Returns 0 when unset. The key is the filter prefix joined directly to the id, e.g.
     * widget.nearbydepartures.filter7, and a stored value that is not numeric makes parseInt
     * throw.
     */
    public int getFilter(int appWidgetId) {
        int filter = 0;
        if (settingsStore.getKeys().contains("widget.nearbydepartures.filter" + appWidgetId)) {
            filter = Integer.parseInt(settingsStore.get("widget.nearbydepartures.filter" + appWidgetId));
        }
        return filter;
    }

    /**
     * Returns -1 when no timestamp has been stored for the widget; non-numeric stored text makes
     * parseLong throw.
     */
    public long getTimestamp(int appWidgetId) {
        long timestamp = -1;
        if (settingsStore.getKeys().contains("widget.nearbydepartures.timestamp." + appWidgetId)) {
            timestamp = Long.parseLong(settingsStore.get("widget.nearbydepartures.timestamp." + appWidgetId));
        }
        return timestamp;
    }
}
