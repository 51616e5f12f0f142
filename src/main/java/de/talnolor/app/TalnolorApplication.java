/*
 * Android Application subclass that sets up process-wide singletons. attachBaseContext runs the
 * base-context setup (AppConfig, locale, ServiceLocator, HTTP context) before the framework gets
 * the context, and onCreate then runs the full initialize sequence. The externally supplied menu
 * provider and favorite manager are kept in static fields, which the favorite and login callbacks
 * read to decide whether to sync external history or delete it. Configuration changes re-apply the
 * locale.
 */
package de.talnolor.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;
import de.talnolor.data.history.HAFExternalFavoriteManager;
import de.talnolor.data.history.LocationHistoryRepository;
import de.talnolor.data.history.PersistedHistoryRepository;
import de.talnolor.data.history.VaoExternalFavoritesRepository;
import de.talnolor.data.history.VaoExternalHistoryProviderFactory;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.logger.RequestFileLogger;
import de.talnolor.utils.logger.RequestLogger;

import app.core.AppConfig;
import app.core.ConnectorRegistry;
import app.core.DebugPrefsKt;
import app.core.HttpClientProvider;
import app.core.InstanceProvider;
import app.core.ModuleInitializer;
import app.core.PaymentServiceLoader;
import app.core.PreferenceStore;
import app.core.PushAboRepository2;
import app.core.RssRepository;
import app.core.RuntimeConfigProviderRegistry;
import app.core.ScreenFactory2;
import app.core.ServiceLocator;
import app.core.TicketingHelper;
import app.core.TrmManager;

public class TalnolorApplication extends Application {

    /**
     * Static and shared: every initialize overload writes both fields, and shutdown clears them.
     */
    public static NavigationMenuProvider externalMenuProvider;
    public static HAFExternalFavoriteManager externalFavoriteManager;

    /**
     * Can be run more than once. The base-context setup creates AppConfig only once, and
     * the EOS connector is registered only if it is not registered yet. Menu, favorites and other
     * setup steps run again on every call.
     */
    public static void initialize(final Context context, final NavigationMenuProvider menuProvider, final HAFExternalFavoriteManager externalFavoriteManager) {
        Context parentApplication = context.getApplicationContext();
        // Applies the map default style to the application theme with force set to true, so its
        // attributes override those already in the theme.
        parentApplication.getTheme().applyStyle(R.style.mapDefaultStyle, true);

        RssRepository.Companion.refresh(context);
        PushAboRepository2.Provider.init(context);

        initBaseContextDependents(context);
        RuntimeConfigProviderRegistry.INSTANCE.registerProvidersFromResources(context);

        // Overwritten on every call. The overloads and onCreate pass null for an argument they
        // lack, which clears a provider set earlier.
        externalMenuProvider = menuProvider;
        TalnolorApplication.externalFavoriteManager = externalFavoriteManager;

        Webbug.initTrackers(context.getApplicationContext());

        // The EOS connector is created only when ticketing system 3 is supported. A null result
        // from the factory is skipped, not registered.
        if (TicketingHelper.isSystemSupported(3)) {
            TicketEosConnector ticketEosConnector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);
            if (ticketEosConnector != null && !ConnectorRegistry.isRegistered(context, ticketEosConnector)) {
                ConnectorRegistry.register(context, ticketEosConnector);
            }
        }

        // build the drawer menu provider
        new XmlBasedMenuFactory(context, "drawer").createNavigationMenuProvider();
        // build the bottom navigation menu provider
        createBottomNavigationMenu(context);

        // Fetchers and payment services are loaded only when ticketing is available at all.
        if (TicketingHelper.isAvailable()) {
            ModuleInitializer.loadFetchers(context);
            PaymentServiceLoader.loadPaymentServices(context);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // TrmManager gets its own connector from the factory, created here without the
        // isSystemSupported check used above.
        TrmManager.init(context, TicketingHelper.createTicketingConnector(TicketEosConnector.class));

        InstanceProvider.setInstance(new ScreenFactory2(context));

        // The debug preference can only switch remote WebView debugging on; nothing here switches
        // it off.
        if (DebugPrefsKt.getBoolPref("webview_debugging")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Reads MainConfig.instance, so a MainConfig must have been constructed first. Returns null
     * when USE_BOTTOM_NAVIGATION is absent or false.
     */
    public static NavigationMenuProvider createBottomNavigationMenu(Context context) {
        boolean isBottomNavigationEnabled = MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false);

        // The "bottom" menu definition is read only when bottom navigation is enabled.
        if (isBottomNavigationEnabled) {
            XmlBasedMenuFactory bottomNavigationMenuFactory = new XmlBasedMenuFactory(context, "bottom");
            return bottomNavigationMenuFactory.createNavigationMenuProvider();

        }
        return null;
    }

    public static NavigationMenuProvider getExternalMenuProvider() {
        return externalMenuProvider;
    }

    public static HAFExternalFavoriteManager getExternalFavoriteProvider() {
        return externalFavoriteManager;
    }

    /**
     * Called from attachBaseContext and again from initialize. The null check keeps
     * AppConfig and the request logger to one instance. The locale, ServiceLocator and HTTP
     * context steps repeat on each call.
     */
    public static void initBaseContextDependents(Context context) {
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig(context, new PreferenceStore(context));
            RequestFileLogger fileLogger = new RequestFileLogger();
            RequestLogger.init(fileLogger);
        }

        // The system language list is taken from the current configuration before setupLocale
        // runs. handleConfigurationChange repeats these two steps with the new configuration.
        LocaleUtils.initSystemLanguages(context.getResources().getConfiguration());
        ServiceLocator.initialize(context);
        LocaleUtils.setupLocale(context);
        HttpClientProvider.setApplicationContext(context);
    }

    public static void handleConfigurationChange(Context context, Configuration newConfiguration) {
        LocaleUtils.initSystemLanguages(newConfiguration);
        LocaleUtils.setupLocale(context);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so AppConfig and the locale exist before the
        // framework uses the context. The locale-adjusted context returned by setupLocale is the
        // one that gets attached.
        initBaseContextDependents(base);
        base = LocaleUtils.setupLocale(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The framework is updated first, and the locale is then re-applied on top of the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        handleConfigurationChange(this, newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Uses the overload that takes no providers, so after startup both static providers are
        // null until another initialize call supplies them.
        initialize(this);
    }

    public static void onFavoritesChanged() {
        // Syncs only when a favorite manager is set and it either needs no login or has a
        // logged-in user. For example, a manager that requires login while no one is logged in
        // skips the sync.
        if (externalFavoriteManager != null && (!getExternalFavoriteProvider().requiresUserLogin() || getExternalFavoriteProvider().isUserLoggedIn())) {
            VaoExternalHistoryProviderFactory.synchronizeAllProvider();
        }
    }

    public static void onUserStateChanged(Context ctx, boolean isLoggedIn) {
        // Logging in simply triggers the favorite sync. Logging out first deletes externally
        // sourced data and then syncs all providers.
        if (isLoggedIn) {
            onFavoritesChanged();
        } else {
            LocationHistoryRepository locationHistoryRepository = VaoExternalHistoryProviderFactory.getLocationHistoryRepository(ctx, getExternalFavoriteProvider());
            // Only a VaoExternalFavoritesRepository can delete its external items; a null or other
            // repository fails instanceof and is skipped.
            if (locationHistoryRepository instanceof VaoExternalFavoritesRepository) {
                ((VaoExternalFavoritesRepository) locationHistoryRepository).deleteExternalItems();
            }
            PersistedHistoryRepository persistedHistoryRepository = VaoExternalHistoryProviderFactory.getRequestParamsHistoryRepository(ctx, getExternalFavoriteProvider());
            if (persistedHistoryRepository != null) {
                persistedHistoryRepository.deleteAll();
            }

            VaoExternalHistoryProviderFactory.synchronizeAllProvider();
        }
    }

    public static void shutdown(Context context) {
        // Clears only the two static references; the singletons set up by initialize stay as they
        // are.
        externalMenuProvider = null;
        externalFavoriteManager = null;
    }

    public static void initialize(final Context context, final NavigationMenuProvider menuProvider) {
        // Passes null for the favorite manager, which replaces any manager stored by an earlier
        // call.
        initialize(context, menuProvider, (HAFExternalFavoriteManager) null);
    }

    public static void initialize(final Context context, final HAFExternalFavoriteManager externalFavoriteProvider) {
        // Passes null for the menu provider, which replaces any provider stored by an earlier
        // call.
        initialize(context, (NavigationMenuProvider) null, externalFavoriteProvider);
    }

    public static void initialize(final Context context) {
        initialize(context, (NavigationMenuProvider) null, (HAFExternalFavoriteManager) null);
    }
}
