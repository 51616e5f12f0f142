/*
 * Holder for the enumerations of the data model; it cannot be instantiated. Most constants carry
 * no data. LineStyle and NetworkStatuscodes each attach an int code, and LineStyle can also map a
 * code back to its constant.
 */
package de.talnolor.data;

/**
 * The enumerations shared by the data model.
 */
public final class TalnolorDataTypes {

    /**
     * Private so the class serves only as a namespace for its nested enums.
     */
    private TalnolorDataTypes() {
    }

    public enum Alternatives { NO_ALTERNATIVE, HAS_ALTERNATIVE, IS_ALTERNATIVE }

    /** Ordered from the best to no information; callers compare with compareTo. */
    public enum ChangeRating { GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE, NO_INFO }

    public enum ConnectionChecksumType { NORMAL, ANYDAY, NOTRAINNAME }

    public enum ConnectionErrorType { OK, WARN, EXPIRED }

    public enum ConnectionGisType { UNKNOWN, WALKONLY, BIKEONLY, CARONLY, PARKRIDE, WITHWALK, WITHBIKE, WITHCAR }

    public enum ConnectionSortType { TIME_AUTO, TIME_DEPARTURE, TIME_ARRIVAL, DURATION, COMFORT, PRICE, CO_2, OCCUPATION, USEABLE_TIME }

    public enum ContentStyleTemplateDefinition { TPL_DEF_BOOKEE, TPL_DEF_PLACE }

    public enum FlyoutType { LIST, LOCATION, JOURNEY, MAP_PLANNER, MAP_GEOMETRY }

    public enum HttpMethod { GET, POST }

    public enum IVGisType { UNKNOWN, WALK, BIKE, CAR, TAXI, TETA, KISSRIDE, PARKRIDE, TRANSFER, DEVIATION, CHECKIN, CHECKOUT }

    public enum LineStyle {
        /**
         * The codes are 0 to 2; getValue returns a constant's code and getLineStyle reverses the
         * mapping.
         */
        NONE(0), SOLID(1), DOTTED(2);

        private final int value;

        LineStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The style with this value, SOLID for an unknown one. */
        public static LineStyle getLineStyle(int value) {
            // Scans the constants in declaration order and returns the first one whose code
            // matches. For example, 2 gives DOTTED, while 7 matches nothing and falls through to
            // SOLID. NONE is returned only for 0.
            for (LineStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            return SOLID;
        }
    }

    public enum LocationMapDisplayMode { COLLAPSED, EXPANDED }

    public enum MapHintType { LOADING_INDICATOR, BACKGROUND_TASK }

    public enum MessageStyleType { UNKNOWN, INFO, ANNOUNCEMENT, CRITICAL }

    public enum NetworkStatuscodes {
        /**
         * Every code is negative and distinct, running from -1 down to -15 in declaration order.
         */
        ERROR_UNKNOWN(-1), ERROR_DEVICE_OFFLINE(-2), ERROR_CONN_OPEN(-3), ERROR_PROPERTIES(-4),
        ERROR_POSTING_DATA(-5), ERROR_RESPONSE(-6), ERROR_STREAM_OPEN(-7), ERROR_STREAM_READ(-8),
        ERROR_STREAM_LENGTH(-9), ERROR_STREAM_LENGTH_READ(-10), ERROR_STREAM_LENGTH_WRONG(-11),
        ERROR_CERTIFICATE(-12), ERROR_FOLLOW_REDIRECT(-13), ERROR_OUT_OF_MEMORY(-14), ERROR_KILLME(-15);

        private final int value;

        NetworkStatuscodes(int value) {
            this.value = value;
        }

        /**
         * Returns the constant's negative code, for example -2 for ERROR_DEVICE_OFFLINE.
         */
        public int value() {
            return value;
        }
    }

    /**
     * UNKNOWN is the type Platform uses when it is built without one.
     */
    public enum PlatformType { UNKNOWN, PLATFORM, STOP_PLATFORM, PIER, GATE, CHECK_IN, CHECK_OUT, FLOOR, PARKING_LOT, INFO, IGNORE }

    public enum ProblemState { NOINFO, INTIME, TOOEARLY, TOOLATE, CANCEL }

    public enum ReservationState { UNKNOWN, CLASS_1, CLASS_2, CLASS_ALL }

    public enum RevitalisationState { VALID, UPDATE, BROKEN }

    public enum SearchMode { ONLINE_PREFERRED, ONLINE_ONLY, OFFLINE_ONLY }

    public enum SotMode { UNKNOWN, IN_TRAIN, AT_CHANGE_STOP, AT_PASSED_STOP, AT_DESTINATION }

    public enum SubscriptionState { NO, PARTIAL, YES }

    public enum TicketingLibraryType { EOS }

    public enum ZugPosMode { REPORT_ONLY, REPORT_ONLY_WITH_STOPS, CALC, CALC_ONLY, CALC_REPORT, CALC_FOR_REPORT, CALC_FOR_REPORT_START }
}
