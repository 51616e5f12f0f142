/*
 * Maps the numeric service type codes 1 to 19 to their constant names.
 */
package app.core;

public final class ServiceTypeNames {

    /**
     * Each code maps to one name, for example 8 gives "ONE_FIELD_SEARCH" and 19 gives
     * "EOS_TICKETS".
     */
    public static String getTypeName(int serviceType) {
        if (serviceType == 1) {
            return "TAKE_ME";
        }
        if (serviceType == 2) {
            return "MAP";
        }
        if (serviceType == 3) {
            return "CUSTOMER_LINK";
        }
        if (serviceType == 4) {
            return "NEARBY_DEPARTURES";
        }
        if (serviceType == 5) {
            return "FAVORITE_CONNECTIONS";
        }
        if (serviceType == 6) {
            return "CONNECTION_REQUEST";
        }
        if (serviceType == 7) {
            return "PLANNED_CONNECTIONS";
        }
        if (serviceType == 8) {
            return "ONE_FIELD_SEARCH";
        }
        if (serviceType == 9) {
            return "SIMPLE_SEARCH";
        }
        if (serviceType == 10) {
            return "TICKET_LINK_LIST";
        }
        if (serviceType == 11) {
            return "ACTIVE_CONNECTION";
        }
        if (serviceType == 12) {
            return "SHORTCUTS";
        }
        if (serviceType == 13) {
            return "RSS_TABS";
        }
        if (serviceType == 14) {
            return "RSS_0";
        }
        if (serviceType == 15) {
            return "RSS_1";
        }
        if (serviceType == 16) {
            return "RSS_2";
        }
        if (serviceType == 17) {
            return "RSS_3";
        }
        if (serviceType == 18) {
            return "POIS_NEARBY";
        }
        if (serviceType == 19) {
            return "EOS_TICKETS";
        }
        // Any other code, including 0 and negatives, ends here, and throw null raises a
        // NullPointerException.
        throw null;
    }
}
