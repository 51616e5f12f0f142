/*
 * Declares one call that asks for navigation by tag and returns a boolean result.
 */
package de.talnolor.app.menu;

import android.content.Context;

public interface NavigationHandler {
    boolean performNavigation(Context context, String tag);
}
