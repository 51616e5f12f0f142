/*
 * Handles the nearby departures home screen widget. System widget callbacks and the app's own
 * broadcast actions become changes to stored per-widget settings, removal of cached data, and
 * calls to refreshWidgets. refreshWidgets schedules refresh alarms and queues
 * NearbyDeparturesWidgetService with the widget ids, the refresh mode and a foreground flag. State
 * is kept in the widget.nearbydepartures.datastorage badge and in a station table file for each
 * widget. The first broadcast received also registers this receiver on the application context for
 * configuration changes, which mark the result lists of all widgets as changed.
 */
package de.talnolor.widget.services;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import de.talnolor.data.history.History;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.InterappUtils;
import de.talnolor.widget.utils.RefreshMode;

import app.core.ContextResourceProvider;
import app.core.IndexedKeys;
import app.core.NearbyWidgetAlarms;
import app.core.NearbyWidgetStorage;
import app.core.PossibleDestinationsRequest;
import app.core.Badge;
import app.core.RequestParams2;
import app.core.ServiceLocator;
import app.core.WidgetUpdater;

/**
 * Receiver für Ereignisse am Widget und die interne Kommunikation
 */
public class NearbyDeparturesWidgetReceiver extends AppWidgetProvider {
    /**
     * Static, so it holds for the whole process; it is set after the first dynamic registration,
     * so later broadcasts do not register the receiver again.
     */
    public static boolean receiverRegistered;
    
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions);
        // ServiceLocator is initialised before ServiceLocator.services is read. A size or options
        // change then resets this widget's filter to 0 and runs a full foreground refresh.
        ServiceLocator.initialize(context.getApplicationContext());
        ((ContextResourceProvider) ServiceLocator.services).createBadge("widget.nearbydepartures.datastorage").put(
                IndexedKeys.buildKey("widget.nearbydepartures.filter", appWidgetId),
                0 + "");
        refreshWidgets(context, new int[]{appWidgetId}, RefreshMode.ONLINE_REFRESH_ALL, true);
    }
    
    /**
     * Plant die Aktualisierungsalarme und startet den Service zum Aktualisieren der Widgets.
     */
    public static void refreshWidgets(Context context, int[] appWidgetIds, RefreshMode refreshMode, boolean foreground) {
        // A foreground refresh cancels any pending alarms for these ids before scheduling new
        // ones; a background refresh only schedules.
        if (foreground) {
            NearbyWidgetAlarms.cancelRefresh(context, appWidgetIds);
            NearbyWidgetAlarms.scheduleRefresh(context, appWidgetIds);
        } else {
            NearbyWidgetAlarms.scheduleRefresh(context, appWidgetIds);
        }
        
        // Any exception while queueing the work is caught and dropped; the alarms above are
        // already scheduled either way.
        try {
            Intent intent = new Intent(context, NearbyDeparturesWidgetService.class);
            
            // The whole id array goes under one key, and it can be null when a custom action
            // arrived without a widget id.
            intent.putExtra("widget.nearbystations.id", appWidgetIds);
            // A null mode is sent as a null extra rather than as a default mode.
            intent.putExtra("widget.nearbydepartures.refreshmode", refreshMode != null ? refreshMode.toString() : null);
            intent.putExtra("widget.nearbydepartures.foreground", foreground);
            NearbyDeparturesWidgetService.enqueueWork(context, intent);
        } catch (Exception ignored) {
        }
    }
    
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Alarms for the deleted widgets are cancelled before their stored data is removed.
        NearbyWidgetAlarms.cancelRefresh(context, appWidgetIds);
        ServiceLocator.initialize(context.getApplicationContext());
        Badge prefs = ((ContextResourceProvider) ServiceLocator.services).createBadge("widget.nearbydepartures.datastorage");
        // Keys and files are removed while holding the lock on the shared badge object.
        synchronized (prefs) {
            if (appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    prefs.remove("widget.nearbydepartures.currentpos." + appWidgetId);
                    prefs.remove("widget.nearbydepartures.stationtable.rp." + appWidgetId);
                    prefs.remove("widget.nearbydepartures.timestamp." + appWidgetId);
                    context.deleteFile(NearbyWidgetStorage.getStationTableFileName(appWidgetId));
                }
            }
            // The position keys and the locations file are not per widget, so they are removed
            // whenever any widget is deleted.
            prefs.remove("widget.nearbydepartures.position.latitude");
            prefs.remove("widget.nearbydepartures.position.longitude");
            context.deleteFile("widget.nearbydepartures.locations.json");
        }
    }
    
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        ServiceLocator.initialize(context.getApplicationContext());
        Badge prefs = ((ContextResourceProvider) ServiceLocator.services).createBadge("widget.nearbydepartures.datastorage");
        // Resetting the flag to 0 when the last widget is removed lets onEnabled track the next
        // add again.
        prefs.put("widget.nearbydepartures.installed", "0");
        Webbug.trackEvent("widget-nearbydepartures-removed");
    }
    
    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        ServiceLocator.initialize(context.getApplicationContext());
        Badge prefs = ((ContextResourceProvider) ServiceLocator.services).createBadge("widget.nearbydepartures.datastorage");
        // The add event is tracked only on the change from not installed to installed, not on
        // every enable.
        if (!"1".equals(prefs.get("widget.nearbydepartures.installed"))) {
            prefs.put("widget.nearbydepartures.installed", "1");
            Webbug.trackEvent("widget-nearbydepartures-added");
        }
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class first sends standard widget broadcasts to the callbacks in this class;
        // the custom actions are handled below.
        super.onReceive(context, intent);
        if (!receiverRegistered) {
            // Registers this instance on the application context so configuration change
            // broadcasts reach onReceive.
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
            receiverRegistered = true;
        }
        NearbyWidgetStorage ns = new NearbyWidgetStorage(context);
        // A null intent or a missing action does nothing beyond the registration above.
        if (intent != null && intent.getAction() != null) {
            RefreshMode refreshMode = null;
            // Falls bei dem Intent kein RefreshMode angegeben ist: Standard ist der ONLINE_REFRESH_ALL
            if (intent.getStringExtra("widget.nearbydepartures.refreshmode") != null) {
                // An unknown value from fromValue gives null, which falls back to
                // ONLINE_REFRESH_ALL below.
                refreshMode = RefreshMode.fromValue(intent.getStringExtra("widget.nearbydepartures.refreshmode"));
            }
            if (refreshMode == null) {
                refreshMode = RefreshMode.ONLINE_REFRESH_ALL;
            }
            
            // Widget soll gescrollt werden (vorherige/nächste Station anzeigen)
            if (intent.getAction().equals("widget.nearbydepartures.scrollprevious") || intent.getAction().equals("widget.nearbydepartures.scrollnext")) {
                int[] appWidgetIds = null;
                
                // AppWidget-ID und den neuen Index rausparsen
                if (intent.getIntExtra("widget.nearbystations.id", -1) != -1 && intent.getIntExtra("widget.nearbystations.nextidx", -1) != -1) {
                    appWidgetIds = new int[1];
                    appWidgetIds[0] = intent.getIntExtra("widget.nearbystations.id", -1);
                    int newIndex = intent.getIntExtra("widget.nearbystations.nextidx", -1);
                    
                    // Den neuen Index abspeichern
                    ns.settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.currentpos.", appWidgetIds[0]), newIndex + "");
                    
                    // Stationstabellen-Einstellungen und -Inhalte löschen
                    ns.settingsStore.remove("widget.nearbydepartures.stationtable.rp." + appWidgetIds[0]);
                    // The saved station table request and its file are removed, so no data from
                    // the previous station is left for this widget.
                    context.deleteFile(NearbyWidgetStorage.getStationTableFileName(appWidgetIds[0]));
                    
                    // Webbug für gewechselte Station
                    Webbug.trackEvent("widget-nearbydepartures-station-switched");
                }
                
                // Alarme neu planen und Widget aktualisieren
                refreshWidgets(context, appWidgetIds, refreshMode, true);
            } else {
                int[] appWidgetIds = null;
                
                // A configuration change takes every id of this provider and notifies them; no
                // later action matches, so no refresh is queued for it.
                if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, de.talnolor.widget.services.NearbyDeparturesWidgetReceiver.class));
                    WidgetUpdater.notifyResultListChanged(context, appWidgetIds);
                }
                // Manuelle Aktualisierung
                if (intent.getAction().equals("widget.nearbydepartures.refresh.manual")) {
                    // Without an id the refresh still runs, with null ids and without clearing any
                    // stored data.
                    if (intent.getIntExtra("widget.nearbystations.id", -1) != -1) {
                        appWidgetIds = new int[1];
                        appWidgetIds[0] = intent.getIntExtra("widget.nearbystations.id", -1);
                        
                        // Nur falls alle gecacheten Werte gelöscht werden sollen, führen wir das durch
                        if (refreshMode == RefreshMode.ONLINE_REFRESH_ALL) {
                            // Gespeicherte Daten löschen
                            ns.clearStored(appWidgetIds, false);
                        }
                    }
                    
                    // A manual refresh runs in the foreground, so the pending alarms are reset.
                    refreshWidgets(context, appWidgetIds, refreshMode, true);
                    Webbug.trackEvent("widget-nearbydepartures-refreshed");
                } else if (intent.getAction().equals("widget.nearbydepartures.refresh")) {
                    // Data refresh
                    if (intent.getIntExtra("widget.nearbystations.id", -1) != -1) {
                        appWidgetIds = new int[1];
                        appWidgetIds[0] = intent.getIntExtra("widget.nearbystations.id", -1);
                        
                        // Nur falls alle gecacheten Werte gelöscht werden sollen, führen wir das durch
                        if (refreshMode == RefreshMode.ONLINE_REFRESH_ALL) {
                                // Gespeicherte Daten löschen
                            ns.clearStored(appWidgetIds, false);
                                // Mitteilen, dass sich die Ergebnisliste geändert hat
                            WidgetUpdater.notifyResultListChanged(context, new int[]{appWidgetIds[0]});
                        }
                    }
                    // Passes foreground as false, so the existing alarms stay and only new ones
                    // are scheduled.
                    refreshWidgets(context, appWidgetIds, refreshMode, false);
                } else if (intent.getAction().equals("widget.nearbydepartures.filter")) {
                    Webbug.trackEvent("widget-nearbydepartures-filter-pressed");
                    
                    // AppWidget-ID und Filter rausparsen
                    if (intent.getIntExtra("widget.nearbystations.id", -1) != -1) {
                        appWidgetIds = new int[1];
                        appWidgetIds[0] = intent.getIntExtra("widget.nearbystations.id", -1);
                        // A missing filter extra is stored as filter 0.
                        int filter = intent.getIntExtra("widget.nearbydepartures.filter", 0);
                        
                        // Filter abspeichern
                        ns.settingsStore.put(IndexedKeys.buildKey("widget.nearbydepartures.filter", appWidgetIds[0]), filter + "");
                        
                        // Gespeicherte Daten löschen
                        ns.clearStored(appWidgetIds, true);
                        
                        // Abfahrtstafel neu laden
                        refreshWidgets(context, appWidgetIds, RefreshMode.ONLINE_REFRESH_STATIONTABLE, true);
                    }
                } else if (intent.getAction().equals("widget.nearbydepartures.open.stationtable")) {
                    if (intent.getIntExtra("widget.nearbystations.id", -1) != -1) {
                        int appWidgetId = intent.getIntExtra("widget.nearbystations.id", -1);
                        PossibleDestinationsRequest request = null;
                        
                        // Versuchen, aus den Settings den Request zu laden
                        if (ns.settingsStore.prefs.contains(IndexedKeys.buildKey("widget.nearbydepartures.stationtable.rp.", appWidgetId))) {
                            // A stored request that fails to deserialise leaves request null, and
                            // then nothing is opened.
                            try {
                                request = RequestParams2.deserialize(PossibleDestinationsRequest.class, ns.settingsStore.get("widget.nearbydepartures.stationtable.rp." + appWidgetId));
                            } catch (Exception ignored) {
                            }
                        }
                        
                        // Startet die App mit der gespeicherten Abfahrtstafel-Anfrage
                        if (request != null) {
                            // The request is added to history before the app is launched with it.
                            History.add(request);
                            
                            String uri = InterappUtils.createInterAppUrlFromRequestParams(context, request, true);
                            // The app is started by its own package name and the main class name
                            // through an inter-app URI built from the request.
                            InterappUtils.makeInterappCall(context, context.getApplicationInfo().packageName, "de.talnolor.main.TalnolorApp", uri);
                            
                            // Webbug für geöffnete Abfahrtstafel
                            Webbug.trackEvent("widget-nearbydepartures-stationboard-opened");
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Every system update request runs a full foreground refresh, which also resets the
        // alarms.
        refreshWidgets(context, appWidgetIds, RefreshMode.ONLINE_REFRESH_ALL, true);
    }
}
