/*
 * Supplies a content view and a way to refresh what it shows.
 */
package app.core;

import android.view.View;

public interface ViewSource {
    View getContentView();
    void refresh();
}
