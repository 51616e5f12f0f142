/*
 * Wraps a context in a new holder on every getInstance call; no instance is kept.
 */
package app.core;

import android.content.Context;

/**
 * Holds the application context for loading section data.
 */
public final class ApplicationContextHolder {
    public final Context context;

    private ApplicationContextHolder(Context context) {
        this.context = context;
    }

    public static ApplicationContextHolder getInstance(Context context) {
        // Uses the given context itself when getApplicationContext returns null.
        return new ApplicationContextHolder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
