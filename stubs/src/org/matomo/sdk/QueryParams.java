package org.matomo.sdk;

/**
 * Stand-in for the Matomo SDK's QueryParams (see Matomo): the keys of a hit.
 */
public enum QueryParams {
    SITE_ID("idsite"),
    VISITOR_ID("_id"),
    USER_ID("uid"),
    SESSION_START("new_visit"),
    URL_PATH("url"),
    ACTION_NAME("action_name"),
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    VISIT_SCOPE_CUSTOM_VARIABLES("_cvar"),
    SCREEN_SCOPE_CUSTOM_VARIABLES("cvar");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
