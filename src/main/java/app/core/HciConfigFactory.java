/*
 * Assembles HCI request builders and clients from MainConfig, resources, debug preferences and app
 * info. Each builder-producing method creates a fresh authentication, configuration and client and
 * pairs them with the HCI version and the language string from resources. It then passes them to
 * the builder's constructor. The subscription and trip builders also receive option handlers
 * parsed from a raw JSON resource and cached in a static field. A missing HCI_AUTH_TYPE or
 * HCI_CLIENT_ID makes these methods throw IllegalArgumentException.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.gson.JsonParseException;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.platform.Platform;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;
import de.talnolor.utils.UserAgentUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public final class HciConfigFactory {

    public static HciInterfaceAuthentication createAuthentication() {
        HciInterfaceAuthentication authentication = new HciInterfaceAuthentication();
        // HCI_AUTH_TYPE is mandatory, so its absence throws instead of falling back to a default.
        // The aid may be null when HCI_AUTH_AID is unset.
        if (MainConfig.getInstance().hasKey("HCI_AUTH_TYPE")) {
            authentication.setType(MainConfig.getInstance().getString("HCI_AUTH_TYPE", "AID"));
        } else {
            throw new IllegalArgumentException("missing configuration for: HCI_AUTH_TYPE");
        }
        authentication.setAid(MainConfig.getInstance().getString("HCI_AUTH_AID", null));
        return authentication;
    }

    public static HciInterfaceConfiguration createConfiguration() {
        // When their keys are absent, eco requests default to off, while passlist and tariff
        // requests default to on.
        HciInterfaceConfiguration configuration = new HciInterfaceConfiguration();

        //set capabilities from the configuration
        configuration.setEcoRequestAvailable(
                MainConfig.getInstance().getBoolean("HCI_CONFIG_ECO_ENABLED", false));
        configuration.setPasslistRequestAvailable(
                MainConfig.getInstance().getBoolean("HCI_CONFIG_PLST_ENABLED", true));
        configuration.setTariffRequestAvailable(
                MainConfig.getInstance().getBoolean("HCI_CONFIG_TARIFF_ENABLED", true));
        // The extension comes from HciConfig rather than MainConfig.
        configuration.setExtension(HciConfig.getHciExtension());

        return configuration;
    }

    /**
     * Cache for the parsed option handlers; it stays null until the first successful parse.
     */
    public static Map<String, HciOptionHandler<?>> optionHandlers;

    public static Map<String, HciOptionHandler<?>> loadOptionHandlers(Context context) {
        // On a read or parse failure the error is only logged and the field stays null, so null is
        // returned and the next call tries to parse again.
        if (optionHandlers == null) {
            // The parser receives the request options from MainConfig, which are combined with the
            // raw options resource read below.
            OptionsParser optionsParser = new OptionsParser(MainConfig.getInstance().getRequestOptions());

            // try-with-resources closes the reader and its underlying raw resource stream on both
            // success and failure.
            try (InputStreamReader optionsReader = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.haf_hci_connection_options))) {
                optionHandlers = optionsParser.parseOptions(optionsReader);
            } catch (IOException | JsonParseException e) {
                Log.e("RequestOptions", "could not parse hci option handler", e);
            }
        }
        return optionHandlers;
    }

    public static GeoHciClient createGeoHciClient(Context context) {
        Resources resources = context.getResources();
        // The builders share this argument order: HCI version, language key, authentication,
        // configuration, client.
        return new GeoHciClient(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthentication(), createConfiguration(), HciConfigFactory.createClient(context));
    }

    public static GisRouteRequest newGisRouteRequest(Context context) {
        Resources resources = context.getResources();
        return new GisRouteRequest(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthentication(), createConfiguration(), HciConfigFactory.createClient(context));
    }

    public static ServerInfoClient createIoAccess(Context context) {
        Resources resources = context.getResources();
        return new ServerInfoClient(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthentication(), createConfiguration(), HciConfigFactory.createClient(context));
    }

    public static HciJourneyRequestBuilder createVmAccess(Context context) {
        Resources resources = context.getResources();
        return new HciJourneyRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context));
    }

    public static JourneyGeoPosRequestBuilder createJourneyHandler(Context context) {
        Resources resources = context.getResources();
        return new JourneyGeoPosRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context));
    }

    public static LineDetailsRequestBuilder createLineDetailsRequestBuilder(Context context) {
        Resources resources = context.getResources();
        return new LineDetailsRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context));
    }

    public static LocationSearchRequest createLocationHandler(Context context) {
        Resources resources = context.getResources();
        // Location search additionally needs the context and the package name that owns the app
        // name resource.
        String resourceID = resources.getResourcePackageName(R.string.haf_app_name);
        return new LocationSearchRequest(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context), context, resourceID);
    }

    public static ReconstructionRequestBuilder createReconstructionBuilder(Context context) {
        Resources resources = context.getResources();
        return new ReconstructionRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context));
    }

    public static StationBoardRequestBuilder createVoAccess(Context context) {
        Resources resources = context.getResources();
        return new StationBoardRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context));
    }

    public static SubscriptionRequestBuilder createDpAccess(Context context) {
        Resources resources = context.getResources();
        // Unlike most builders, this one also takes the option handlers, which are null if parsing
        // failed.
        return new SubscriptionRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context), loadOptionHandlers(context));
    }

    public static HciInterfaceClient createClient(Context context) {
        HciInterfaceClient client = new HciInterfaceClient();
        // Every builder-producing method calls createClient, so a missing client ID aborts
        // creation of all of them.
        if (MainConfig.getInstance().hasKey("HCI_CLIENT_ID")) {
            client.setClientID(MainConfig.getInstance().getString("HCI_CLIENT_ID", null));
        } else {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_ID");
        }
        // A configured client name wins; otherwise the version label is used as the app name.
        if (MainConfig.getInstance().getString("HCI_CLIENT_NAME", null) != null) {
            client.setAppname(MainConfig.getInstance().getString("HCI_CLIENT_NAME", null));
        } else {
            client.setAppname(AppUtils.getVersionLabel());
        }

        // With the debug override flag on, the layout comes from debug prefs even if that value is
        // empty; otherwise it comes from HCI_CLIENT_L.
        String hciLayoutOverride =
                DebugPrefsKt.getBoolPref("hci_layout_override_enable") ? DebugPrefsKt.getPref(
                        "hci_layout_override_value")
                        : MainConfig.getInstance().getString("HCI_CLIENT_L", null);
        // An empty or null layout leaves the client layout unset rather than throwing.
        if (!TextUtils.isEmpty(hciLayoutOverride)) {
            if (TextUtils.isEmpty(hciLayoutOverride)) {
                throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_L");
            } else {
                client.setClientLayout(hciLayoutOverride);
            }
        }

        client.setUseragent(UserAgentUtils.getUserAgent(context));
        client.setVersionCode(AppUtils.getVersionCode());
        client.setVersionName(AppUtils.getAppVersionName(true));
        // Stats gets a fixed marker only on one platform reported by the platform kit and is null
        // everywhere else.
        client.setStats(
                Platform.HUAWEI.equals(PlatformKitHolder.platformKit.getPlatform()) ? "HUAWEI" : null);
        return client;
    }

    public static TripRequestBuilder createConnectionHandler(Context context) {
        Resources resources = context.getResources();
        // Like the subscription builder, trip requests get the cached option handlers.
        return new TripRequestBuilder(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(),
                HciConfigFactory.createClient(context), loadOptionHandlers(context));
    }
}
