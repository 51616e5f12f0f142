/*
 * Exposes typed app settings, read through the inherited string, boolean and string-array lookups,
 * together with Android resources taken from the stored Context. The constructor reads the default
 * and additional product bit masks from integer resources, so it needs a non-null context. Request
 * options start as null. The first getRequestOptions call builds them from a raw JSON resource,
 * overlays per-flavor and combined-variant resources, and caches the result. Several URL getters
 * pass configured values through UrlBuilder.resolveUrl, and the static instance field is filled
 * elsewhere and returned by getInstance.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.gson.JsonParseException;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wrapper for the config with access to the app resources and the available request options.
 */
public final class AppConfig extends MainConfig {

    /**
     * Source of Resources and of the device 24-hour setting; getResources throws
     * IllegalStateException while it is null.
     */
    public final Context context;

    /**
     * Assigned outside this class. getInstance returns null until that happens.
     */
    public static AppConfig instance;

    /**
     * Calls getResources four times, so passing a null context makes construction fail with
     * IllegalStateException before the object exists.
     */
    public AppConfig(Context context, PreferenceStore mc) {
        super(mc);

        this.context = context;

        // request options are loaded lazily in getRequestOptions()
        requestOptions = null;

        defaultConnectionProductBits = getResources().getInteger(R.integer.haf_default_connection_request_product_bits);
        defaultStationtableProductBits = getResources().getInteger(R.integer.haf_default_stationtable_request_product_bits);
        defaultTrainsearchProductBits = getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);

        additionalProductBits = getResources().getInteger(R.integer.haf_additional_product_bits);
    }

    /**
     * Gets the instance of this Singleton AppConfig, use this for access.
     *
     * @return AppConfig instance
     */
    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Maps PROFILE_HEIGHT_MODE to a code: "WALK" gives 1, "BIKE" gives 2, and any other value,
     * including the empty default, gives 3.
     */
    public final int getProfileHeightMode() {
        switch (getString("PROFILE_HEIGHT_MODE", "")) {
            case "WALK":
                return 1;
            case "BIKE":
                return 2;
            default:
                return 3;
        }
    }

    public final String getProfileHeightUrl() {
        return getString("PROFILE_HEIGHT_URL", "");
    }

    public final boolean isExpandingMapEnabled() {
        return getBoolean("REQUEST_EXPANDING_MAP", false);
    }

    /**
     * 2 when the navigation map follows the live position, 1 otherwise.
     */
    public final int getLiveMapMode() {
        return "LIVE".equals(getStringWithDefault("NAVIGATION_MAP_MODE", "OFF")) ? 2 : 1;
    }

    public final boolean isStationInfoMode() {
        return getBoolean("STATION_INFO_MODE", false);
    }

    public final boolean isTakeAsStartDisabled() {
        return getBoolean("TAKE_AS_START_DISABLED", false);
    }

    public final boolean isWhatsNewEnabled() {
        return getBoolean("WHATS_NEW_ENABLED", false);
    }

    public final boolean isUpdateImmediately() {
        return getBoolean("OPTIONS_UPDATE_IMMEDIATELY", false);
    }

    public final boolean isFeedbackResultEnabled() {
        return getBoolean("FEEDBACK_RESULT_ENABLED", false);
    }

    public final boolean isOverviewSignetsShown() {
        return getBoolean("OVERVIEW_SHOW_SIGNETS", true);
    }

    public final boolean useSectionStopsView() {
        return getBoolean("CONNECTION_SECTION_STOPS_VIEW", false);
    }

    public final boolean isTwentyFourHourClock() {
        return DateFormat.is24HourFormat(context);
    }

    public final boolean isPlannerHidden() {
        return getBoolean("PLANNER_HIDDEN", false);
    }

    public final boolean isPerlTimerEnabled() {
        return getBoolean("PERL_TIMER_ENABLED", false);
    }

    public final boolean isPushConnectionEditDisabled() {
        return getBoolean("PUSH_CONNECTION_EDIT_DISABLED", false);
    }

    /**
     * Replaces every <VERSION_NAME> placeholder with the app version name and resolves the result.
     * If either the configured URL or the version name is empty, the raw configured value is
     * returned unresolved.
     */
    public final String getWhatsNewUrl() {
        String url = getString("WHATS_NEW_URL");
        String versionName = AppUtils.getAppVersionName(false);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(versionName)) {
            url = url.replace("<VERSION_NAME>", versionName);
            return UrlBuilder.resolveUrl(context, url);
        }
        return url;
    }

    public final String getTicketingShopUrl() {
        return UrlBuilder.resolveUrl(context, getString("TICKETING_WEB_SHOP_URL", ""));
    }

    public final String getTicketingEntitlementUrl() {
        return UrlBuilder.resolveUrl(context, getString("TICKETING_WEB_ENTITLEMENT_STICKY_BUTTON", ""));
    }

    /**
     * Ticket shop URL per provider: the providers listed in TICKETING_WEB_SHOP_PROVIDERS, each with
     * its TICKETING_WEB_SHOP_URL_<provider>. Returns a new map on each call.
     */
    public final HashMap<String, String> getUrlMap() {
        HashMap<String, String> urls = new HashMap<>();
        for (String provider : getStringArray("TICKETING_WEB_SHOP_PROVIDERS", "")) {
            String url = getString("TICKETING_WEB_SHOP_URL_" + provider, "");
            // Providers with no configured URL are left out, so the map can hold fewer entries
            // than the provider list.
            if (url != null && !url.isEmpty()) {
                urls.put(provider, url);
            }
        }
        return urls;
    }

    public final String getTicketingSettingsUrl() {
        return UrlBuilder.resolveUrl(context, getString("TICKETING_WEB_SETTING_URL", ""));
    }

    public final Resources getResources() {
        if (context != null) {
            return context.getResources();
        }
        throw new IllegalStateException("Context must be set for accessing Resources");
    }

    /**
     * With 12_HOURS_TIME set to "AUTO" the result follows the device's 24-hour setting. Otherwise
     * it is the negation of the flag read as a boolean, so an absent flag yields true.
     */
    @Override
    public final boolean checkUnsupported() {
        if (getString("12_HOURS_TIME", "").equals("AUTO")) {
            return DateFormat.is24HourFormat(context);
        } else {
            return !getBoolean("12_HOURS_TIME", false);
        }
    }

    /**
     * Pairs each parsed module with the HOME_MODULE_STATE entry at the same index. A missing or
     * unrecognised entry falls back to HOME_MODULE_DEFAULT_STATE, which itself falls back to
     * VISIBLE when invalid. Example: three modules and one valid state entry give that state to
     * the first module and the default to the other two.
     */
    public final HomeModuleIntent[] getHomeModules() {
        /*
         * parse the configured home modules
         */
        ArrayList<TextItem2> homeModuleList = HomeModuleFactory
                .parseModules(Arrays.asList(getStringArray("HOME_MODULE", "")));

        int moduleCount = homeModuleList.size();

        HomeModuleIntent[] homeModules = new HomeModuleIntent[moduleCount];

        /*
         * get states to corresponding modules
         */
        String[] states = getStringArray("HOME_MODULE_STATE", "");

        String stateName = getString("HOME_MODULE_DEFAULT_STATE", "VISIBLE");
        TextItem2.Visibility defaultState;
        try {
            defaultState = TextItem2.Visibility.valueOf(stateName);
        } catch (IllegalArgumentException e) {
            defaultState = TextItem2.Visibility.VISIBLE;
        }

        for (int i = 0; i < moduleCount; i++) {
            TextItem2.Visibility state;
            try {
                state = TextItem2.Visibility.valueOf(states[i]);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                // unknown or missing state: use the default state
                state = defaultState;
            }

            homeModules[i] = new HomeModuleIntent(homeModuleList.get(i), state);
        }

        return homeModules;
    }

    @NonNull
    @Override
    public final RequestOptionMap getRequestOptions() {
        // Built once and stored in the inherited requestOptions field, which the constructor
        // cleared; later calls return the same map object.
        if (requestOptions == null) {

            /*
             * get default request options
             */
            RequestOptionMap defaultValues = null;
            @RawRes
            int defaultOptionsRes = R.raw.haf_connection_options;
            // A zero resource id means there are no base options, which leaves defaultValues null.
            if (defaultOptionsRes != 0) {
                try (InputStreamReader isr = new InputStreamReader(getResources().openRawResource(defaultOptionsRes))) {
                    defaultValues = new RequestOptionMapParser().parse(isr);
                } catch (IOException | JsonParseException e) {
                    Log.e("RequestOptions", "could not parse available options", e);
                }
            }

            // When the base file is missing or fails to parse, an empty map is used, and neither
            // flavor overrides nor optimize() are applied.
            if (defaultValues == null) {
                defaultValues = new RequestOptionMap();
            } else {
                /*
                 * override default request options with options that match the flavor(s)
                 */
                String connectionOptionsResPath = getResources().getResourceName(defaultOptionsRes);

                String[] flavors = AppUtils.getFlavors();

                // Flavors are applied in the order returned, and each putAll overwrites keys set
                // earlier. A flavor without a matching resource (id 0) or with a parse error is
                // skipped.
                for (String flavor : flavors) {
                    @RawRes
                    int flavorSpecificOptionsRes = getResources().getIdentifier(connectionOptionsResPath + "_" + flavor, null, null);

                    RequestOptionMap flavorOptions = null;

                    if (flavorSpecificOptionsRes != 0) {
                        try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(flavorSpecificOptionsRes))) {
                            flavorOptions = new RequestOptionMapParser().parse(reader);
                        } catch (IOException | JsonParseException e) {
                            Log.e("RequestOptions", "could not parse available options", e);
                        }
                    }

                    if (flavorOptions != null) {
                        defaultValues.putAll(flavorOptions);
                    }
                }

                /*
                 * override default request options with options, that match a flavor-variant
                 */
                if (flavors.length > 1) {
                    // For flavors a and b this looks up the base name with the suffix _a_b. It is
                    // applied after _a and _b, so its entries take precedence over both.
                    String variant = ByteArrayTools.toString(flavors, "_");

                    @RawRes
                    int variantSpecificOptionsRes = getResources().getIdentifier(connectionOptionsResPath + "_" + variant, null, null);
                    RequestOptionMap variantOptions = null;
                    if (variantSpecificOptionsRes != 0) {
                        try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(variantSpecificOptionsRes))) {
                            variantOptions = new RequestOptionMapParser().parse(reader);
                        } catch (IOException | JsonParseException e) {
                            Log.e("RequestOptions", "could not parse available options", e);
                        }
                    }

                    if (variantOptions != null) {
                        defaultValues.putAll(variantOptions);
                    }
                }

                defaultValues.optimize();
            }

            // Assigned even when the map is empty, so a failed parse is not retried on later
            // calls.
            requestOptions = defaultValues;
        }

        return requestOptions;
    }
}
