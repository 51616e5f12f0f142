package app.core;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PushFilterUtils {
    /**
     * Filters for both connections are written first, then compared by string form. Both lists
     * null counts as matching; exactly one null counts as different.
     */
    public static boolean hasSameJourneyFilters(ConnectionRequestParams connection2, ConnectionRequestParams connection22, Map<String, HciOptionHandler<?>> map) {
        applyJourneyFilters(connection2, map);
        applyJourneyFilters(connection22, map);
        List<CompositeKey> pushJourneyFilters = connection2.getPushJourneyFilters();
        List<CompositeKey> pushJourneyFilters2 = connection22.getPushJourneyFilters();
        boolean z = true;
        if (pushJourneyFilters != null || pushJourneyFilters2 != null) {
            if (pushJourneyFilters == null || pushJourneyFilters2 == null) {
                return false;
            }
            if (pushJourneyFilters.size() != pushJourneyFilters2.size()) {
                return false;
            }
            // Every filter of the first connection must also be present in the second
            for (CompositeKey filter : pushJourneyFilters) {
                boolean z2 = false;
                for (CompositeKey compositeKey : pushJourneyFilters2) {
                    if (filter.toString().equals(compositeKey.toString())) {
                        z2 = true;
                    }
                }
                if (!z2) {
                    return false;
                }
            }
        }
        return z;
    }

    public static void applyJourneyFilters(ConnectionRequestParams connection2, Map<String, HciOptionHandler<?>> map) {
        // Interval push connections that already have filters keep them. Every other connection
        // gets its filters rebuilt, replacing the previous ones on each call.
        if (connection2.getRequestType() == ConnectionRequestParams.RequestType.INTERVAL_PUSH && connection2.getPushJourneyFilters() != null) {
            return;
        }
        LinkedList linkedList = new LinkedList();
        HciRequestBuilder.addVariantFilters(linkedList, connection2);
        HciRequestBuilder.addOptionFilters(linkedList, null, connection2, map);
        ArrayList arrayList = new ArrayList();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            HCIJourneyFilter hCIJourneyFilter = (HCIJourneyFilter) it.next();
            // Each filter becomes the key "type:mode:value:meta:locIdx".
            arrayList.add(CompositeKey.parseKey(hCIJourneyFilter.getType() + ":" + hCIJourneyFilter.getMode() + ":" + hCIJourneyFilter.getValue() + ":" + hCIJourneyFilter.getMeta() + ":" + hCIJourneyFilter.getLocIdx()));
        }
        connection2.setPushJourneyFilters(arrayList);
    }
}
