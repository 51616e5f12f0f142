/*
 * Builds named tracking events, each holding TrackingParam key/value pairs, and keeps them
 * serializable. The config-based factory takes the event name from the node's "out" attribute, or
 * from "key" when "out" is empty. It then climbs the parent chain and collects the "param"
 * children whose keys appear in the value map, optionally rewriting their values. The other
 * factories copy every map entry unchanged, under a plain name, a suffixed config name, or a name
 * with its "*" wildcard filled in.
 */
package de.talnolor.tracking.data;

import app.core.ConfigElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrackingEntry implements Serializable {

    private static final long serialVersionUID = -160756001785435842L;

    public String name;

    /**
     * Holds TrackingParam objects. The factories append to this list directly, and getParams
     * returns the same list, so changes made through it change the entry.
     */
    public ArrayList params;

    public TrackingEntry(String name) {
        this.name = name;
        this.params = new ArrayList();
    }

    public String getName() {
        return name;
    }

    public List<TrackingParam> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static TrackingEntry createFrom(ConfigElement configNode, Map<String, String> values) {
        String eventName = configNode.getValue("out");

        if (eventName == null || eventName.length() <= 0) {
            eventName = configNode.getValue("key");
        }

        TrackingEntry eventData = new TrackingEntry(eventName);

        // The loop is a do-while so the starting node is scanned before its ancestors. Params of
        // nearer nodes come first, and a param declared on several levels gives one entry per
        // level.
        do {

            // With an empty value map no param can match, so the child scan is skipped on every
            // level.
            if (values.size() > 0) {
                for (ConfigElement cfgChild : (ArrayList<ConfigElement>) configNode.children) {

                    if ("param".equals(cfgChild.name)) {
                        String paramName = cfgChild.getValue("key");

                        String value = null;

                        // if param value given, replace it for the out value
                        if (values.get(paramName) != null) {

                            value = values.get(paramName);

                            // Replacements run in child order against the current value, so later
                            // rules see the rewritten value. With rules A→B then B→C, an input of
                            // "A" ends as "C".
                            for (ConfigElement cfgChildOfParam : (ArrayList<ConfigElement>) cfgChild.children) {
                                if ("value-replacement".equals(cfgChildOfParam.name)) {

                                    if (value.equals(cfgChildOfParam.getValue("key"))) {
                                        value = cfgChildOfParam.getValue("out");

                                        if (value == null || value.length() <= 0) {
                                            value = cfgChildOfParam.getValue("key");
                                        }
                                    }
                                }
                            }
                        }

                        // A param with no supplied value is left out rather than added empty.
                        if (value != null) {
                            String keyName = cfgChild.getValue("out");

                            if (keyName == null || keyName.length() <= 0) {
                                keyName = cfgChild.getValue("key");
                            }

                            TrackingParam param = new TrackingParam(keyName, value);
                            eventData.params.add(param);
                        }
                    }
                }
            }

            configNode = configNode.parent;

        } while (configNode != null);

        return eventData;
    }

    public static TrackingEntry createFromWildcard(ConfigElement cfgWC, String value, Map<String, String> values) {
        TrackingEntry entry = createFrom(cfgWC, values);
        // Every "*" becomes the value lowercased, with underscores turned into hyphens. For
        // example, "screen-*" with "TRIP_SEARCH" gives "screen-trip-search".
        entry.name = entry.name.replace("*", value.toLowerCase().replace("_", "-"));

        return entry;
    }

    public static TrackingEntry createFrom(ConfigElement configNode, String value, Map<String, String> values) {
        String eventName = configNode.getValue("out");

        if (eventName == null || eventName.length() <= 0) {
            eventName = configNode.getValue("key");
        }
       // The value is appended verbatim: name "click" with value "MAP" gives "click-MAP".
       eventName +=  "-" + value;


        TrackingEntry eventData = new TrackingEntry(eventName);

        // Params follow the map's key iteration order, with no config filtering or renaming.
        Iterator<String> keyIterator = values.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();

            TrackingParam param = new TrackingParam(key, values.get(key));
            eventData.params.add(param);
        }

        return eventData;
    }



    public static TrackingEntry createFrom(String name, Map<String, String> values) {
        TrackingEntry eventData = new TrackingEntry(name);

        Iterator<String> keyIterator = values.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();

            TrackingParam param = new TrackingParam(key, values.get(key));
            eventData.params.add(param);
        }

        return eventData;
    }



}
