/*
 * Compares the push journey filters of two connection requests. applyJourneyFilters writes a
 * computed filter list onto each request, unless it is an interval push that already has filters.
 * hasSameJourneyFilters first applies filters to both requests, so calling it changes its
 * arguments, and then compares the two lists by each key's string form.
 */
package app.core;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PushFilterUtils {
    public static boolean hasSameJourneyFilters(ConnectionRequestParams first, ConnectionRequestParams second, Map<String, HciOptionHandler<?>> map) {
        applyJourneyFilters(first, map);
        applyJourneyFilters(second, map);
        List<CompositeKey> firstFilters = first.getPushJourneyFilters();
        List<CompositeKey> secondFilters = second.getPushJourneyFilters();
        // When both lists are null the requests match; when only one is null they do not.
        if (firstFilters != null || secondFilters != null) {
            if (firstFilters == null || secondFilters == null) {
                return false;
            }
            if (firstFilters.size() != secondFilters.size()) {
                return false;
            }
            // Every filter of the first connection must also be present in the second
            for (CompositeKey filter : firstFilters) {
                boolean found = false;
                for (CompositeKey compositeKey : secondFilters) {
                    // Keys are compared by toString, not by equals.
                    if (filter.toString().equals(compositeKey.toString())) {
                        found = true;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void applyJourneyFilters(ConnectionRequestParams connection, Map<String, HciOptionHandler<?>> map) {
        // Interval pushes keep filters they already have; every other request has its filters
        // rebuilt and replaced on each call.
        if (connection.getRequestType() == ConnectionRequestParams.RequestType.INTERVAL_PUSH && connection.getPushJourneyFilters() != null) {
            return;
        }
        LinkedList linkedList = new LinkedList();
        HciRequestBuilder.addVariantFilters(linkedList, connection);
        HciRequestBuilder.addOptionFilters(linkedList, null, connection, map);
        ArrayList arrayList = new ArrayList();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            HCIJourneyFilter hCIJourneyFilter = (HCIJourneyFilter) it.next();
            // Each filter becomes one key made of type, mode, value, meta and location index
            // joined by colons, then parsed by CompositeKey.parseKey.
            arrayList.add(CompositeKey.parseKey(hCIJourneyFilter.getType() + ":" + hCIJourneyFilter.getMode() + ":" + hCIJourneyFilter.getValue() + ":" + hCIJourneyFilter.getMeta() + ":" + hCIJourneyFilter.getLocIdx()));
        }
        connection.setPushJourneyFilters(arrayList);
    }
}
