package org.matomo.sdk;

import android.content.Context;

/**
 * Stand-in for the Matomo (Piwik) Android SDK, which is not served: holds the trackers the app
 * builds. Only the members the app calls.
 */
public class Matomo {
    private static Matomo instance;
    private final Context context;

    private Matomo(Context context) {
        this.context = context;
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo(context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
