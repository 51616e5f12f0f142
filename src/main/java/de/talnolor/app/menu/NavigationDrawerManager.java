package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import app.core.BaseScreenFragment;
import app.core.NavigationTarget;

import java.util.Map;

/**
 * Handler for on-screen presentation and interaction of the common navigation drawer. The actual contents of the menu
 * are provided by an external {@link NavigationMenuProvider}.
 */
public class NavigationDrawerManager implements MenuActionDelegate {

    /**
     * Drawer toggle that tracks drawer openings and keeps the drawer in front while it slides.
     */
    public static class MyDrawerToggle extends ActionBarDrawerToggle {

        /**
         * Kept so the slide and state callbacks can reach the layout that the base toggle was
         * built with.
         */
        public DrawerLayout drawerLayout;

        public MyDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            this.drawerLayout = drawerLayout;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            Webbug.trackEvent("sidedrawer-displayed");
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // Moves the drawer above the content on every slide step so it is not drawn behind
            // sibling views; requestLayout follows because the child order changed.
            drawerLayout.bringChildToFront(drawerView);
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);

            // Redraw the drawer list so that its drawable states are refreshed.
            View sideDrawer = drawerLayout.findViewById(R.id.drawer_list);
            if (sideDrawer != null) {
                sideDrawer.invalidate();
            }
        }
    }

    public AppCompatActivity activity;

    public DrawerLayout drawerLayout;
    public View navigationMenuView;

    public NavigationTarget viewNavigation;

    public final MyDrawerToggle drawerToggle;

    // Controls the user interface of the menu.
    public NavigationMenuProvider menuProvider;

    public String currentTitle;

    public String activeItem;

    public final Map<String, Integer> titles;

    public boolean swipeWhenDisabled = true;
    public boolean drawerDisabled = false;
    public boolean drawerEnabled = true;

    /**
     * Create manager for current activity and menu provider
     */
    public NavigationDrawerManager(AppCompatActivity activity, NavigationTarget viewNavigation, NavigationMenuProvider menuProvider) {
        this.activity = activity;
        this.viewNavigation = viewNavigation;
        this.menuProvider = menuProvider;
        // Maps action names to title string resources; used by getActiveItemTitle.
        titles = SideDrawerBuilder.getTitles();

        activeItem = null;

        // Initialize the views.
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        LinearLayout mainContainer = activity.findViewById(R.id.main_container);

        // Must exist before setDrawerListener and syncState below.
        drawerToggle = new MyDrawerToggle(activity, drawerLayout, R.string.haf_nav_descr_showdrawer, 0);
        drawerLayout.setDrawerListener(drawerToggle);

        navigationMenuView = menuProvider.getNavigationMenu(activity, this);

        // The side drawer menu view may be inside another container; detach it before adding it to the drawer.
        if (navigationMenuView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) navigationMenuView.getParent();
            parent.removeView(navigationMenuView);
        }

        // The width comes from the menu provider; the height fills the drawer, and Gravity.START
        // makes it the start-side drawer that the lock modes below refer to.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(activity),
                LinearLayout.LayoutParams.MATCH_PARENT,
                Gravity.START);

        drawerLayout.addView(navigationMenuView, params);


        // Show upper left drawer entry as caret if an action bar exists
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // Determine which item should be selected in the sliding drawer.
        if (activeItem != null) {
            setTitle(getActiveItemTitle());
            setActiveItem(activeItem);
        }

        // Runs last, after the listener and action bar are set up, so the indicator matches the
        // drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Return the title of the active item, or an empty string if it has none
     */
    public final String getActiveItemTitle() {
        Integer titleResId = titles.get(activeItem);
        // Returns "" for an unmapped item and for a resource id of 0.
        return titleResId != null && titleResId != 0 ? activity.getString(titleResId) : "";
    }

    /**
     * Close navigation drawer
     */
    public void closeDrawer() {
        // Closing is skipped when the drawer is already closed or the layout is null.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(navigationMenuView);
        }
    }

    /**
     * Disable navigation drawer. At the moment this can only be disabled and not reenabled.
     */
    public void disableDrawer() {
        // One-way: setDrawerEnabled and setSwipeWhenDisabled do nothing once this flag is set, so
        // the lock below stays in place.
        drawerDisabled = true;
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    /**
     * Synchronize the drawer indicator state.
     */
    public void forceUpdate() {
        drawerToggle.syncState();
    }

    /**
     * Whether navigation drawer is disabled
     */
    public boolean isDrawerDisabled() {
        return drawerDisabled;
    }

    /**
     * Whether navigation drawer is currently open
     */
    public boolean isDrawerOpen() {
        // False while the layout is null.
        return drawerLayout != null && drawerLayout.isDrawerOpen(navigationMenuView);
    }

    /**
     * Pass configuration change to drawerToggle if it exists
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Pass given MenuItem selection to drawerToggle, if exists. Returns the value returned by toggle or false if no toggle is available.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Enables or disables a user to open the navigation drawer via hitting the up button.
     */
    public void setDrawerEnabled(boolean enabled) {
        // The flag is stored even when the layout is not changed, so a later setSwipeWhenDisabled
        // applies it.
        drawerEnabled = enabled;

        if (drawerLayout != null && drawerToggle != null && !drawerDisabled) {
            // The drawer is locked closed only when both the drawer and swipe are off. The
            // indicator follows drawerEnabled alone, so swiping can still open a drawer that shows
            // no indicator.
            if (drawerEnabled || swipeWhenDisabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
        }
    }

    /**
     * Enables or disables a user to swipe the navigation drawer open when drawer is disabled via the
     * {@link #setDrawerEnabled(boolean)} method.
     */
    public void setSwipeWhenDisabled(boolean enabled) {
        swipeWhenDisabled = enabled;

        // Same lock rule as setDrawerEnabled, with the new swipe flag.
        if (drawerLayout != null && drawerToggle != null && !drawerDisabled) {
            if (drawerEnabled || swipeWhenDisabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
        }
    }

    /**
     * Save given string as current title and set as action bar title
     */
    public void setTitle(String title) {
        // A null or empty title falls back to the active item's title, which may itself be "".
        if (TextUtils.isEmpty(title)) {
            title = getActiveItemTitle();
        }
        currentTitle = title;
        // With the drawer disabled the title is still stored in currentTitle but not shown in the
        // activity.
        if (!drawerDisabled) {
            if (activity != null) {
                activity.setTitle(title);
            }
        }
    }

    /**
     * Open the drawer view.
     */
    @Override
    public void showMenu() {
        drawerLayout.openDrawer(navigationMenuView);
    }

    /**
     * Close the drawer view.
     */
    @Override
    public void hideMenu() {
        closeDrawer();
    }

    /**
     * Mark the given action as active, update the title and notify the menu provider.
     */
    public void setActiveItem(String actionName) {
        NavigationAction action = NavigationActionProvider.getAction(actionName);
        String title = "";
        // An unknown action name leaves activeItem unchanged, but the provider below is still
        // notified with that name.
        if (action != null) {
            activeItem = actionName;
            title = activity.getString(action.getTitle());
        }

        // Update the label of the action bar unless a dialog is currently shown.
        // Keep the current title if one exists, else use the action title or the default application name.
        BaseScreenFragment dialog = viewNavigation.getTalnolorView(false);
        if (dialog == null || !dialog.getShowsDialog()) {
            // A stored title wins, so selecting another item does not replace a title that was set
            // earlier.
            if (!TextUtils.isEmpty(currentTitle)) {
                setTitle(currentTitle);
            } else if (title.length() > 0) {
                setTitle(title);
            } else {
                setTitle(activity.getResources().getString(R.string.haf_app_name_action));
            }
        }

        menuProvider.onItemSelected(activity, actionName);
    }
}
