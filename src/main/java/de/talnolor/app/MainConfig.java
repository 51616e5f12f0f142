/*
 * Turns raw configuration entries from the PreferenceStore passed to Config into typed values.
 * Each getter reads one key, or a few, through getBoolean, getInt or getString(WithDefault), then
 * maps the string to an enum or an int code with a fallback. The constructor publishes itself in
 * the static instance, so the most recently constructed subclass is what getInstance,
 * AppPreferences and TalnolorApplication see. Some getters build on others: the push checks share
 * one ENABLE_PUSH bitmask, and isSearchUsingLocalData derives from getSearchMethod.
 */
package de.talnolor.app;

import android.content.Context;
import android.util.Log;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.core.Config;
import app.core.ConnectionRequestParams;
import app.core.PossibleDestinationsRequest;
import app.core.PreferenceStore;
import app.core.RequestParams2;

public abstract class MainConfig extends Config {
    /**
     * Null until a subclass is constructed, and replaced by each later construction.
     */
    public static MainConfig instance;

    public MainConfig(PreferenceStore settings) {
        super(settings);
        instance = this;
    }

    public enum DelayTimeFormat {
        SCHEDULED_DELAY, SCHEDULED_REAL, REAL_ICON
    }

    public static MainConfig getInstance() {
        return instance;
    }

    public enum SearchMethod {
        ONLINE, OFFLINE, HYBRID
    }

    public enum TariffRefreshMode {
        OFF, CON_DETAILS, TARIFF_SCREEN
    }

    public enum RequestInitCurrentPosMode {
        OFF, APP_START, ON_DEMAND
    }

    public enum TariffLayoutMode {
        DEFAULT, SIMPLE
    }

    public enum AutoStartMode {
        MANUAL_ONLY, ANY_INPUT, AUTOMATIC_START
    }

    public enum TariffListMode {
        OFF, UNGROUPED, GROUPED, EXPANDABLE, AUTO_EXPAND_FIRST;
    }

    public enum OverviewSortLayoutMode {
        MENU,
        BUTTONS
    }

    /**
     * Maps the string to an int code: "SEARCH" gives 2, "FILL" gives 3, and "SEARCH_KEEP_TIME",
     * the default, or any unknown string gives 1.
     */
    public int getOnHistoryItemSelected() {
        switch (getStringWithDefault("ON_HISTORY_ITEM_SELECTED", "SEARCH_KEEP_TIME")) {
            case "SEARCH":
                return 2;
            case "FILL":
                return 3;
            case "SEARCH_KEEP_TIME":
            default:
                return 1;
        }
    }

    /**
     * valueOf is case-sensitive. A value such as "menu" or "TABS" is logged and falls back to
     * MENU.
     */
    public OverviewSortLayoutMode getOverviewSortLayoutMode() {
        try {
            return OverviewSortLayoutMode.valueOf(getStringWithDefault("OVERVIEW_SORT_LAYOUT_MODE", "MENU"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for " + "OVERVIEW_SORT_LAYOUT_MODE", e);
            return OverviewSortLayoutMode.MENU;
        }
    }

    public String getQuitConfirmMode() {
        return getStringWithDefault("QUIT_CONFIRM_MODE", "back");
    }

    public boolean isShowRequestOptionDescription() {
        return getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false);
    }

    /**
     * Same pattern as the sort layout mode: any string that is not an exact constant name is
     * logged, and the mode falls back to OFF.
     */
    public RequestInitCurrentPosMode getRequestInitCurrentPosMode() {
        try {
            return RequestInitCurrentPosMode.valueOf(getStringWithDefault("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for " + "REQUEST_INIT_CURRENT_POS_AS_START", e);
            return RequestInitCurrentPosMode.OFF;
        }
    }

    public boolean isStationTableHeaderShowLocationIcon() {
        return getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false);
    }

    /**
     * Any string other than the exact "OFFLINE" or "HYBRID" gives ONLINE. For example, "offline"
     * in lower case gives ONLINE.
     */
    public SearchMethod getSearchMethod() {
        String searchMethod = getStringWithDefault("SEARCH_METHOD", "ONLINE");
        switch (searchMethod) {
            case "OFFLINE":
                return SearchMethod.OFFLINE;
            case "HYBRID":
                return SearchMethod.HYBRID;
            default:
                return SearchMethod.ONLINE;
        }
    }

    public boolean isDetailsSwipeHeader() {
        return getBoolean("DETAILS_SWIPE_HEADER", false);
    }

    public void checkOfflineSearch() {
        isSearchUsingLocalData();
    }

    public boolean isPullToRefreshEnabled() {
        // With the "" default, both refresh getters return false. "HYBRID_REFRESH" makes both this
        // one and isButtonRefreshEnabled true.
        switch (getStringWithDefault("REFRESH_MODE", "")) {
            case "PULL_TO_REFRESH_ONLY":
            case "HYBRID_REFRESH":
                return true;
            default:
                return false;
        }
    }

    public boolean isButtonRefreshEnabled() {
        switch (getStringWithDefault("REFRESH_MODE", "")) {
            case "BUTTON_REFRESH_ONLY":
            case "HYBRID_REFRESH":
                return true;
            default:
                return false;
        }
    }

    /**
     * "UNDER" gives 1 and "ABOVE" gives 2. The default "INVISIBLE" and any other string give 3.
     */
    public int getTakeMeThereBarPosition() {
        switch (getStringWithDefault("TAKEMETHERE_BAR_POSITION", "INVISIBLE")) {
            case "UNDER":
                return 1;
            case "ABOVE":
                return 2;
            default:
                return 3;
        }
    }

    public TariffLayoutMode getTariffLayoutMode() {
        try {
            return TariffLayoutMode.valueOf(getStringWithDefault("TARIFF_LAYOUT_MODE", "DEFAULT"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for " + "TARIFF_LAYOUT_MODE", e);
            return TariffLayoutMode.DEFAULT;
        }
    }

    public int getHistorySyncAppUpdateId() {
        return getInt(0, "HISTORY_SYNC_APP_UPDATE_ID");
    }

    public boolean isNavigationDrawerEnabled() {
        return getBoolean("USE_NAVIGATION_DRAWER", true);
    }

    public TariffListMode getTariffScreenListMode() {
        return getTariffListMode("TARIFFSCREEN_TARIFF_LIST_MODE", TariffListMode.GROUPED);
    }

    public boolean isPushUpdateSubscriptionsOnStart() {
        return getBoolean("PUSH_UPDATE_SUBSCRIPTIONS_ON_START", false);
    }

    /**
     * Unlike the neighbouring enum getters, this passes no default, so whatever getString returns
     * for the key goes straight to valueOf. Any exception it raises leads to OFF.
     */
    public TariffRefreshMode getTariffRefreshMode() {
        try {
            return TariffRefreshMode.valueOf(getString("TARIFF_REFRESH_MODE"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for " + "TARIFF_REFRESH_MODE", e);
            return TariffRefreshMode.OFF;
        }
    }

    public boolean isConnOptionsLineFilterEnabled() {
        return getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
    }

    /**
     * True for both OFFLINE and HYBRID.
     */
    public boolean isSearchUsingLocalData() {
        return getSearchMethod() != SearchMethod.ONLINE;
    }

    public boolean isGroupedDepartures() {
        return getBoolean("GROUPED_DEPARTURES", false);
    }

    public boolean isGroupedDeparturesByDefault() {
        return getBoolean("GROUPED_DEPARTURES_BY_DEFAULT", false);
    }

    public boolean isHideStopsWithNoTimes() {
        return getBoolean("HIDE_STOPS_WITH_NO_TIMES", false);
    }

    /**
     * Inherits getNavigationMode's behaviour, so an unrecognised NAVIGATION_MODE throws here as
     * well.
     */
    public boolean isNavigationBackground() {
        return getNavigationMode() == 2;
    }

    public boolean isRequestContextResetEnabled() {
        return getBoolean("REQUEST_CONTEXT_RESET", false);
    }

    public boolean isCombinedConnDepartureEnabled() {
        return getBoolean("COMBINED_CONN_DEPARTURE_ENABLED", false);
    }

    public boolean isConnectionFullIconTagEnabled() {
        return getBoolean("ENABLE_CONNECTION_FULL_ICON_TAG", false);
    }

    /**
     * Inverted: the result is true only when PUSH_ACTIVATE_NO_CHANNELS is explicitly false,
     * because it defaults to true.
     */
    public boolean isPushNoChannelsDisabled() {
        return !getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true);
    }

    public boolean isPushChannelManagementEnabled() {
        return getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false);
    }

    public boolean isPushIntervalButtonInOverview() {
        return isPushFlagTwoEnabled() && getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false);
    }

    /**
     * Any nonzero bit in ENABLE_PUSH counts, and line push counts on its own as well. For example,
     * ENABLE_PUSH=0 with ENABLE_LINE_PUSH=true gives true.
     */
    public boolean isAnyPushEnabled() {
        return getInt(0, "ENABLE_PUSH") != 0 || isLinePushEnabled();
    }

    public boolean isPushGlobalPauseHidden() {
        return getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true);
    }

    public boolean isPushSinglePushOptionsHidden() {
        return getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
    }

    public boolean isHomeScreenEditable() {
        return getBoolean("HOME_SCREEN_EDITABLE", true);
    }

    public boolean isEmergencyInMenu() {
        return getBoolean("EMERGENCY_IN_MENU", false);
    }

    public boolean isPushFlagTwoEnabled() {
        return isPushEnabledFor(2);
    }

    /**
     * ENABLE_PUSH is a bitmask tested with AND. With a value of 6 (binary 110), flag 2 and flag 4
     * are enabled but flag 8 is not. Flag 2 is used by isPushFlagTwoEnabled, 4 by
     * isJourneyPushEnabled and 8 by isRegionPushEnabled.
     */
    public boolean isPushEnabledFor(int flag) {
        return (getInt(0, "ENABLE_PUSH") & flag) != 0;
    }

    public boolean isRegionPushEnabled() {
        return isPushEnabledFor(8);
    }

    public boolean isPushRefreshEnabled() {
        return getBoolean("PUSH_ENABLE_REFRESH", false);
    }

    public boolean isPushAlternativesUseSot() {
        return getBoolean("PUSH_ALTERNATIVES_USE_SOT", false);
    }

    public boolean isLinePushEnabled() {
        return getBoolean("ENABLE_LINE_PUSH", false);
    }

    /**
     * Needs bit 4 of ENABLE_PUSH, and the configured JOURNEY_PUSH_MODE must equal the requested
     * mode. Only modes 1 and 2 can match, so a request for 0 or 3 is always false.
     */
    public boolean isJourneyPushEnabled(int journeyPushMode) {
        int pushMode = getInt(0, "JOURNEY_PUSH_MODE");
        return isPushEnabledFor(4) && ((pushMode == 1 && journeyPushMode == 1) || (pushMode == 2 && journeyPushMode == 2));
    }

    public boolean isFavoriteLocationDialog() {
        return getBoolean("FAVORITE_LOCATION_DIALOG", false);
    }

    /**
     * REMOVE_TUTORIAL_FROM_MENU defaults to true, so the tutorial shows only when that key is
     * explicitly false and TUTORIAL_ENABLED is true.
     */
    public boolean isTutorialEnabled() {
        return getBoolean("TUTORIAL_ENABLED", false)
                && ! getBoolean("REMOVE_TUTORIAL_FROM_MENU", true);
    }

    public boolean isRealGraphEnabled() {
        return getBoolean("USE_REALGRAPH", false);
    }

    public boolean isOverviewBulletSignetsTransparent() {
        return getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_TRANSPARENT", false);
    }

    public boolean isMultiStationTableEnabled() {
        return getBoolean("MULTI_STATIONTABLE_ENABLED", false);
    }

    public boolean isDetailsRemindersEnabled() {
        return getBoolean("DETAILS_REMINDERS_ENABLED", false);
    }

    public boolean isRequestOptionButtonAsIcon() {
        return getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true);
    }

    public boolean isRequestOptionButtonAsToggle() {
        return getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true);
    }

    public boolean isRequestOptionsResetEnabled() {
        return getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true);
    }

    /**
     * Only the exact string "ALL" enables persistence. The "OFF" default and any other value give
     * false.
     */
    public boolean isConnectionRequestOptionsPersist() {
        return getStringWithDefault("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF").equals("ALL");
    }

    public boolean isStationTableRequestOptionsPersist() {
        return getStringWithDefault("STATIONTABLE_REQUEST_OPTIONS_PERSIST", "OFF").equals("ALL");
    }

    /**
     * "SINGLECOLOR" and any unknown or missing value give 1; only "MULTICOLOR" gives 2. getString
     * may be called twice for the same key.
     */
    public int getPerlMode() {
        if ("SINGLECOLOR".equals(getString("PERL_MODE"))) {
            return 1;
        }
        if ("MULTICOLOR".equals(getString("PERL_MODE"))) {
            return 2;
        }
        return 1;
    }

    public boolean isRouteDiagramBarStyle() {
        return getBoolean("ROUTE_DIAGRAM_BAR_STYLE", false);
    }

    public boolean isPerlRecoloringEnabled() {
        return getBoolean("PERL_ENABLE_RECOLORING", false);
    }

    /**
     * Same mapping as getPerlMode, but for the horizontal layout key.
     */
    public int getPerlModeHorizontal() {
        if ("SINGLECOLOR".equals(getString("PERL_MODE_HORIZONTAL"))) {
            return 1;
        }
        if ("MULTICOLOR".equals(getString("PERL_MODE_HORIZONTAL"))) {
            return 2;
        }
        return 1;
    }

    public boolean isPushShowEmptyGroups() {
        return getBoolean("PUSH_SHOW_EMPTY_GROUPS", true);
    }

    public static final int CONNECTION_GROUP_SINGLE = 1;
    public static final int CONNECTION_GROUP_TABBED = 2;

    /**
     * Only "TABBED_GROUPS" selects tabbed groups; everything else, including an empty value,
     * selects a single group.
     */
    public int getConnectionGroupMode() {
        switch (getStringWithDefault("CONNECTION_GROUP_MODE", "")) {
            case "TABBED_GROUPS":
                return CONNECTION_GROUP_TABBED;
            default:
                return CONNECTION_GROUP_SINGLE;
        }
    }

    /**
     * "POSITIVE" gives 1; any other value, including the empty default, gives 2.
     */
    public int getPushSubscriptionInfoTextMode() {
        switch (getStringWithDefault("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "")) {
            case "POSITIVE":
                return 1;
            default:
                return 2;
        }
    }

    /**
     * This is a substring test, so a value such as "ARRIVAL,DEPARTURE" enables both the arrival
     * and the departure tab. A null value enables neither.
     */
    public boolean isStationTableArrivalTab() {
        String tabs = getString("STATION_TABLE_TABS");
        return tabs != null && tabs.contains("ARRIVAL");
    }

    public boolean isStationTableDepartureTab() {
        String tabs = getString("STATION_TABLE_TABS");
        return tabs != null && tabs.contains("DEPARTURE");
    }

    public boolean isStationTableCountdownSwitch() {
        return getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true);
    }

    public boolean isCountdownOnByDefault() {
        return getBoolean("COUNTDOWN_ON_BY_DEFAULT", false);
    }

    public boolean isStationTableRequestOptionsDisabled() {
        return getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
    }

    /**
     * Falls back to 0 when the key is missing. getMaxVias below falls back to 2.
     */
    @Override
    public int getMaxAntiVias() {
        return getInt(0, "MAX_ANTI_VIAS");
    }

    /**
     * Defaults for the push interval range: at least 5 minutes and at most 120 minutes.
     */
    public int getPushMinIntervalMinutes() {
        return getInt(5, "PUSH_MIN_INTERVALL_MINUTES");
    }

    public int getPushMaxIntervalMinutes() {
        return getInt(120, "PUSH_MAX_INTERVALL_MINUTES");
    }

    @Override
    public int getMaxVias() {
        return getInt(2, "MAX_VIAS");
    }

    public boolean isConnOptionsProfiles() {
        return getBoolean("CONN_OPTIONS_PROFILES", false);
    }

    /**
     * Only the exact "REAL_ICON" and "SCHEDULED_REAL" select their formats. Everything else gives
     * SCHEDULED_DELAY.
     */
    public DelayTimeFormat getDelayedTimeFormat() {
        switch (getStringWithDefault("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY")) {
            case "REAL_ICON":
                return DelayTimeFormat.REAL_ICON;
            case "SCHEDULED_REAL":
                return DelayTimeFormat.SCHEDULED_REAL;
            default:
                return DelayTimeFormat.SCHEDULED_DELAY;
        }
    }

    public boolean isMapRouteLocationMarkerOnTop() {
        return getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false);
    }

    public boolean isTakeMeThereEnabled() {
        return getBoolean("TAKEMETHERE_ENABLED", false);
    }

    public boolean hasConnectionProfiles() {
        return getBoolean("CONNECTION_PROFILES_ENABLED", false);
    }

    public boolean alwaysSyncAllSubscriptions() {
        return getBoolean("PUSH_ALWAYS_SYNC_ALL_SUBSCRIPTIONS", false);
    }

    /**
     * Reads the store directly with a null default. A missing or non-numeric value makes parseInt
     * throw, and the count stays at 5; for example, "abc" gives 5 and "8" gives 8.
     */
    public int getTakeMeThereMaxItemCount() {
        PreferenceStore store = this.settings;
        int count = 5;
        try {
            count = Integer.parseInt(store.getStringOrDefault("TAKEMETHERE_MAX_ITEM_COUNT", null));
        } catch (Exception e) {
        }
        return count;
    }

    public TariffListMode getDetailsTariffListMode() {
        return getTariffListMode("DETAILS_TARIFF_LIST_MODE", TariffListMode.UNGROUPED);
    }

    /**
     * The store lookup falls back to "OFF", so a missing key gives OFF. defaultMode is returned
     * only when the stored string is not a constant name: with "grouped" in lower case, for
     * example, the call logs and returns the caller's default.
     */
    private TariffListMode getTariffListMode(String key, TariffListMode defaultMode) {
        TariffListMode mode = defaultMode;
        try {
            mode = TariffListMode.valueOf(getStringWithDefault(key, TariffListMode.OFF.name()));
        } catch (IllegalArgumentException e) {
            Log.e("Config", "Illegal value for " + key, e);
        }
        return mode;
    }

    public boolean isOverviewBulletStyleWithSignets() {
        return getBoolean("OVERVIEW_BULLET_STYLE_WITH_SIGNETS", false);
    }

    private final static int DRAG_AND_DROP_TMT_BAR = 1;
    private final static int DRAG_AND_DROP_TMT_LIST = 2;

    /**
     * "LIST" gives 2; the "BAR" default and any other value give 1.
     */
    public int getDragAndDropTmtStyle() {
        switch (getStringWithDefault("DRAG_AND_DROP_TMT_STYLE", "BAR")) {
            case "LIST":
                return DRAG_AND_DROP_TMT_LIST;
            default:
                return DRAG_AND_DROP_TMT_BAR;
        }
    }

    public boolean isLocationInfoShowFeederAndFetcher() {
        return getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false);
    }

    public boolean isOverviewShowFirstTrainTimes() {
        return getBoolean("OVERVIEW_SHOW_FIRST_TRAIN_TIMES", false);
    }

    private static final int CONNECTION_REQUEST_DROP_DOWN_UNDER = 1;
    private static final int CONNECTION_REQUEST_DROP_DOWN_ABOVE = 2;

    /**
     * "UNDER" gives 1 and "ABOVE" gives 2. The "DISABLE" default and any other value give 3.
     */
    public int getConnectionRequestDropDown() {
        switch (getStringWithDefault("CONNECTION_REQUEST_DROP_DOWN", "DISABLE")) {
            case "UNDER":
                return CONNECTION_REQUEST_DROP_DOWN_UNDER;
            case "ABOVE":
                return CONNECTION_REQUEST_DROP_DOWN_ABOVE;
            default:
                return 3;
        }
    }

    public boolean isPassengerFeedbackEnabled() {
        return getBoolean("ENABLE_PASSENGER_FEEDBACK", false);
    }

    public boolean isStationTableCallPrevented() {
        return getBoolean("PREVENT_STATIONTABLE_CALL", false);
    }

    public boolean isTripSearchCallPrevented() {
        return getBoolean("PREVENT_TRIPSEARCH_CALL", false);
    }

    /**
     * "BACKGROUND" gives 2, and "OFF" or a missing key gives 1. Any other value throws a
     * RuntimeException, and the key is read again to build the message.
     */
    public int getNavigationMode() {
         switch (getStringWithDefault("NAVIGATION_MODE", "OFF")) {
            case "BACKGROUND":
                return 2;
            case "OFF":
                return 1;
            default:
                throw new RuntimeException("Illegal config value for NAVIGATION_ENABLED: " + getStringWithDefault("NAVIGATION_MODE", null));
        }
    }
    public boolean isResetStationTableDirectionIfNewStart() {
        return getBoolean("RESET_STATIONTABLE_DIRECTION_IF_NEW_START", true);
    }

    public boolean isAnabOptDirectionOnly() {
        return getBoolean("ANAB_OPT_DIRECTION_ONLY", false);
    }

    /**
     * Both conditions must hold: the launcher must support pinned shortcuts, and
     * HOMESCREEN_SHORTCUT must be true.
     */
    public boolean isHomeScreenShortcutEnabled(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) && getBoolean("HOMESCREEN_SHORTCUT", false);
    }

    /**
     * The request's type chooses which key to read, with connection requests checked first. Any
     * other type, or null (instanceof is false for null), gives false.
     */
    public boolean isDescriptionAlwaysShown(RequestParams2 request) {
       if (request instanceof ConnectionRequestParams) {
            return getBoolean("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
        }
        if (request instanceof PossibleDestinationsRequest) {
            return getBoolean("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
        }

        return false;
    }

    // Meant to be overridden; the base implementation throws.
    public boolean isCustomFeatureEnabled() {
        throw null;
    }
}
