/*
 * Creates connection search providers. The default one depends on the search method in MainConfig,
 * and createProvider wraps that default in a ConnectionSearchController with the given request
 * parameters.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import de.talnolor.app.MainConfig;

public final class ProviderFactory3 {

    public static ConnectionSearchController createProvider(Context context, ConnectionRequestParams params) {
        return new ConnectionSearchController(createDefaultProvider(context), params);
    }

    /**
     * Always the online searcher, regardless of the configured search method.
     */
    public static ConnectionSearcher createOnlineProvider(Context context)  {
        return new ConnectionSearcher(context);
    }

    /**
     * Built from the Application object rather than an arbitrary context.
     */
    public static TalnolorSearchProvider createAppProvider(Application application) {
        return new TalnolorSearchProvider(application);
    }

    /**
     * OFFLINE yields the local TalnolorSearchProvider. Any other search method, null included, falls
     * back to the online ConnectionSearcher.
     */
    public static RequestSource createDefaultProvider(Context context) {
        if (MainConfig.instance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return new TalnolorSearchProvider(context);
        } else {
            return new ConnectionSearcher(context);
        }
    }
}
