package app.core;

import android.content.Context;

/**
 * Hands the context a journey task was created with to whoever runs it.
 */
public final class AppContextProvider {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }
}
