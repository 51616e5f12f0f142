/*
 * Builds the list of analytics trackers from two parallel string-array resources: one names each
 * tracker type, the other names the XML mapping resource at the same index. Each entry becomes a
 * UsageTracker (or, for "firebase", an EventTracker), wrapped in a TrackingListener or
 * EventTrackingListener together with its parsed mapping. Optional libraries are loaded by class
 * name, so a missing one is only logged. Failures never abort the loop, so the returned list holds
 * only the trackers that could be built and may be empty.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.util.Log;

import de.talnolor.android.R;

import app.core.AnalyticsTracker;
import app.core.EventTracker;
import app.core.EventTrackingListener;
import app.core.TrackingListener;
import app.core.XmlConfigLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public final class TrackerFactory {

    /**
     * Returns a raw ArrayList whose elements are AnalyticsTracker wrappers, in the order the
     * trackers are configured.
     */
    public static ArrayList createTrackers(final Context context) {
        final ArrayList<AnalyticsTracker> internalTrackers = new ArrayList<>();
        // Caches parsed mapping files by resource id for this call, so trackers sharing a mapping
        // file share one XmlConfigLoader.
        HashMap<Integer, XmlConfigLoader> mappings = new HashMap<>();
        // Each per-type counter counts the entries of that type that reached the switch. For
        // google, atinternet, http and piwik it is also the index into that type's own config
        // array. For adjust, firebase and external it caps the list at one instance.
        int googleTracker = 0;
        int atInternetTracker = 0;
        int httpTracker = 0;
        int adjustTracker = 0;
        int piwikTracker = 0;
        int firebaseTracker = 0;
        int externalTracker = 0;
        String[] configuredTrackers = context.getResources().getStringArray(R.array.haf_configured_trackers);
        String[] configuredMappings = context.getResources().getStringArray(R.array.haf_tracking_mapping);
        // Entries are paired by index, so the two arrays must have the same length; on a mismatch
        // nothing is built and the empty list is returned.
        if (configuredTrackers.length != configuredMappings.length) {
            Log.e("TRACKING", "Mismatch: No. of configured trackers != no. of mapping configs! No trackers initialized!");
        } else {
            for (int cnt = 0; cnt < configuredTrackers.length; cnt++) {
                String tracker = configuredTrackers[cnt];
                String mapping = configuredMappings[cnt];
                // An entry is logged and skipped, touching no counter, when its mapping name is
                // null or empty or resolves to no XML resource (getIdentifier returns 0).
                if (mapping != null && !"".equals(mapping)) {
                    int idMapping = context.getResources().getIdentifier(mapping, "xml", context.getPackageName());
                    if (idMapping != 0) {
                        switch (tracker) {
                            case "external":
                                if (externalTracker < 1) {
                                    // The wrapped tracker is the process-wide ExternalUsageTracker
                                    // singleton; only the first "external" entry is used and later
                                    // ones are logged.
                                    ExternalUsageTracker externalUsageTracker = ExternalUsageTracker.getInstance();
                                    internalTrackers.add(new TrackingListener(externalUsageTracker, getMapping(mappings, context, idMapping)));
                                    externalTracker++;
                                } else {
                                    Log.e("TRACKING", "Only one ExternalTracker instance allowed");
                                }
                                break;
                            case "adjust":
                                if (adjustTracker < 1) {
                                    try {
                                        // If the class is absent or its (Context, String, boolean)
                                        // constructor fails, the exception is logged and no
                                        // tracker is added. The counter advances either way, so a
                                        // later "adjust" entry is still refused.
                                        Class<? extends UsageTracker> clazz = Class.forName("de.talnolor.tracking.AdjustTracker").asSubclass(UsageTracker.class);
                                        Constructor<? extends UsageTracker> constructor = clazz.getConstructor(Context.class, String.class, boolean.class);
                                        UsageTracker usageTracker = constructor.newInstance(context, context.getString(R.string.haf_adjust_tracker_token), context.getResources().getBoolean(R.bool.haf_adjust_tracker_test_environment));
                                        internalTrackers.add(new TrackingListener(usageTracker, getMapping(mappings, context, idMapping)));
                                    } catch (Exception e) {
                                        Log.e("TRACKING", "No valid tracking library for Adjust", e);
                                    }
                                } else {
                                    Log.e("TRACKING", "Only one AdjustTracker instance allowed");
                                }
                                adjustTracker++;
                                break;
                            case "google":
                                try {
                                    // The Nth "google" entry takes the Nth tracking id. For
                                    // example, the second entry reads index 1, and if the array
                                    // holds only one id, the out-of-bounds error is logged with
                                    // that index.
                                    final String trackingId = context.getResources().getStringArray(R.array.haf_google_analytics_ids)[googleTracker];
                                    Class<? extends UsageTracker> clazz = Class.forName("de.talnolor.tracking.GoogleAnalyticsUsageTracker").asSubclass(UsageTracker.class);
                                    Constructor<? extends UsageTracker> constructor = clazz.getConstructor(Context.class, String.class);
                                    UsageTracker usageTracker = constructor.newInstance(context, trackingId);
                                    internalTrackers.add(new TrackingListener(usageTracker, getMapping(mappings, context, idMapping)));
                                } catch (ArrayIndexOutOfBoundsException nm) {
                                    Log.e("TRACKING", "No tracking ID specified for GA Tracker [" + googleTracker + "]", nm);
                                } catch (Exception e) {
                                    Log.e("TRACKING", "No valid tracking library for Google Analytics", e);
                                }
                                // Incremented on success and failure alike, so each entry keeps
                                // its position-based index into the id array.
                                googleTracker++;
                                break;
                            case "atinternet":
                                try {
                                    // Works like the google case, but the constructor also
                                    // receives the zero-based index of this atinternet entry as an
                                    // Integer.
                                    final String trackingConfig = context.getResources().getStringArray(R.array.haf_atinternet_tracker_configs)[atInternetTracker];
                                    Class<? extends UsageTracker> clazz = Class.forName("de.talnolor.tracking.ATUsageTracker").asSubclass(UsageTracker.class);
                                    Constructor<? extends UsageTracker> constructor = clazz.getConstructor(Context.class, String.class, Integer.class);
                                    UsageTracker usageTracker = constructor.newInstance(context, trackingConfig, atInternetTracker);
                                    internalTrackers.add(new TrackingListener(usageTracker, getMapping(mappings, context, idMapping)));
                                } catch (ArrayIndexOutOfBoundsException nm) {
                                    Log.e("TRACKING", "No tracking config specified for ATInternet Tracker [" + atInternetTracker + "]", nm);
                                } catch (Exception e) {
                                    Log.e("TRACKING", "No valid tracking library for ATInternet", e);
                                }
                                atInternetTracker++;
                                break;
                            case "http":
                                try {
                                    // The value is the base URL taken from the http tracker array,
                                    // indexed by the count of earlier http entries.
                                    final String trackingId = context.getResources().getStringArray(R.array.haf_http_tracker_urls)[httpTracker];
                                    UsageTracker usageTracker = new HttpUsageTracker(context, trackingId);
                                    internalTrackers.add(new TrackingListener(usageTracker, getMapping(mappings, context, idMapping)));
                                } catch (ArrayIndexOutOfBoundsException nm) {
                                    Log.e("TRACKING", "No URL specified for http Tracker [" + httpTracker + "]", nm);
                                }
                                httpTracker++;
                                break;
                            case "simple":
                                // Simple trackers need no configuration and are not counted, so
                                // any number of them may be added.
                                UsageTracker usageTracker = new SimpleUsageTracker();
                                internalTrackers.add(new TrackingListener(usageTracker, getMapping(mappings, context, idMapping)));
                                break;
                            case "piwik":
                                try {
                                    final String url = context.getResources().getStringArray(R.array.haf_piwik_urls)[piwikTracker];
                                    // URL and site id come from two arrays at the same index; if
                                    // either is too short, the entry is skipped and the index
                                    // logged.
                                    final int siteId = context.getResources().getIntArray(R.array.haf_piwik_ids)[piwikTracker];
                                    UsageTracker usageTrackerPiwik;
                                    // Constructed through the (Context, String, int) constructor;
                                    // any reflective or construction failure is caught and logged
                                    // by the general handler.
                                    Class<? extends UsageTracker> clazz = Class.forName("de.talnolor.tracking.PiwikUsageTracker").asSubclass(UsageTracker.class);
                                    Constructor<? extends UsageTracker> constructor = clazz.getConstructor(Context.class, String.class, int.class);
                                    usageTrackerPiwik = constructor.newInstance(context, url, siteId);
                                    internalTrackers.add(new TrackingListener(usageTrackerPiwik, getMapping(mappings, context, idMapping)));
                                } catch (ArrayIndexOutOfBoundsException nm) {
                                    Log.e("TRACKING", "No URL or Site ID specified for Piwik Tracker [" + piwikTracker + "]", nm);
                                } catch (Exception e) {
                                    Log.e("TRACKING", "No valid tracking library for Piwik", e);
                                }
                                piwikTracker++;
                                break;
                            case "firebase":
                                if (firebaseTracker < 1) {
                                    EventTracker firebase;
                                    try {
                                        // Firebase is an EventTracker rather than a UsageTracker,
                                        // so it is wrapped in an EventTrackingListener; only the
                                        // first entry is attempted.
                                        Class<? extends EventTracker> clazz = Class.forName("de.talnolor.tracking.FirebaseTracker").asSubclass(EventTracker.class);
                                        Constructor<? extends EventTracker> constructor = clazz.getConstructor(Context.class);
                                        firebase = constructor.newInstance(context);
                                        internalTrackers.add(new EventTrackingListener(firebase, getMapping(mappings, context, idMapping)));
                                    } catch (Exception e) {
                                        Log.e("TRACKING",
                                                "No valid tracking library for Firebase Analytics", e);
                                    }
                                } else {
                                    Log.e("TRACKING", "Only one FirebaseTracker instance allowed");
                                }
                                firebaseTracker++;
                                break;
                            default:
                                // Unknown type names are logged and otherwise ignored.
                                Log.e("TRACKING", "Unknown tracker type: " + tracker);
                                break;
                        }
                    } else {
                        Log.e("TRACKING", "No such mapping file: " + mapping + ".xml for tracker: " + tracker + "[" + cnt + "]");
                    }
                } else {
                    Log.e("TRACKING", "No mapping file specified for tracker " + tracker + "[" + cnt + "]");
                }
            }
        }
        return internalTrackers;
    }

    /**
     * Returns the loader already parsed for this resource id, or parses the XML resource once and
     * stores it in nameMap for later entries.
     */
    public static XmlConfigLoader getMapping(HashMap<Integer, XmlConfigLoader> nameMap, final Context context, int idMapping) {
        if (nameMap.containsKey(idMapping)) {
            return nameMap.get(idMapping);
        } else {
            XmlConfigLoader newMap = new XmlConfigLoader(context.getResources().getXml(idMapping));
            nameMap.put(idMapping, newMap);
            return newMap;
        }
    }

}
