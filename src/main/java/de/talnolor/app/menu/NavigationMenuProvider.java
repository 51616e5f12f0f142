package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Supplies the view of a navigation menu (side drawer or bottom bar) and keeps its entries.
 */
public interface NavigationMenuProvider extends Parcelable {

    View getNavigationMenu(Activity activity, MenuActionDelegate delegate);

    int getDrawerWidth(Context context);

    int getDrawerWidth(Activity activity);

    void addEntry(NavigationMenuEntry entry);

    void removeEntry(NavigationMenuEntry entry);

    /** Applies the queued addEntry/removeEntry calls to the shown entries. */
    void applyPendingChanges();

    void onItemSelected(Context context, String tag);
}
