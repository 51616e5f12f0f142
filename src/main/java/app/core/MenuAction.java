/*
 * Base for menu actions that carry their own title, icon, priority, visibility and enabled state,
 * and that add themselves to an Android Menu. The menu item id is the action's hash code, which is
 * its constructor id, so runSelectedAction can match a clicked MenuItem back to its action.
 * addToMenu stores an updater bound to the created item, so later setVisible and setEnabled calls
 * reach that item; before addToMenu they only change the fields.
 */
package app.core;

import android.view.Menu;
import android.view.MenuItem;

import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.List;

public abstract class MenuAction {
    /**
     * Priorities become the menu item's order, so lower numbers sort first: PRIORITY_HIGHEST (0)
     * comes before PRIORITY_LOWEST (20).
     */
    public static final int PRIORITY_HIGH = 5;
    public static final int PRIORITY_HIGHEST = 0;
    public static final int PRIORITY_LOW = 15;
    public static final int PRIORITY_LOWEST = 20;
    public static final int PRIORITY_MEDIUM = 10;
    public int iconResId;
    public final int itemId;
    public int priority;
    public boolean showAsActionIfRoom = true;
    public String title;
    public int titleResId;
    public Runnable visibilityUpdater;
    public boolean visible = true;
    public boolean enabled = true;

    /**
     * Runs the first action whose id matches the clicked item and returns true; returns false when
     * none matches.
     */
    public static boolean runSelectedAction(List<MenuAction> list, MenuItem item) {
        for (MenuAction menuAction : list) {
            if (menuAction.getItemId() == item.getItemId()) {
                menuAction.execute();
                return true;
            }
        }
        return false;
    }

    public MenuAction(int itemId) {
        this.itemId = itemId;
    }

    public abstract void execute();

    /**
     * A subclass that overrides this changes the id used by addToMenu and runSelectedAction, but
     * not hashCode.
     */
    public int getItemId() {
        return hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to itself or to a SimpleMenuAction with the same id; another MenuAction
        // subclass with the same id is not equal.
        return obj == this || ((obj instanceof SimpleMenuAction) && hashCode() == obj.hashCode());
    }

    @Override
    public final int hashCode() {
        return this.itemId;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * A null title reads as the empty string.
     */
    public String getTitle() {
        String title = this.title;
        return title == null ? "" : title;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public boolean getShowAsActionIfRoom() {
        return this.showAsActionIfRoom;
    }

    public String getTooltipKey() {
        return null;
    }

    public MenuAction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public MenuAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuAction setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public MenuAction setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public MenuAction setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public MenuAction setVisible(boolean visible) {
        this.visible = visible;
        // The updater pushes both visibility and enabled state to the menu item, and exists only
        // after addToMenu.
        Runnable runnable = this.visibilityUpdater;
        if (runnable != null) {
            runnable.run();
        }
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public MenuAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        Runnable runnable = this.visibilityUpdater;
        if (runnable != null) {
            runnable.run();
        }
        return this;
    }

    public MenuAction addToMenu(Menu menu) {
        MenuItem menuItem;
        // If an item with this id is already in the menu, it is left alone and no updater is
        // bound, so adding twice creates no duplicate.
        if (menu.findItem(getItemId()) != null) {
            return this;
        }
        // A non-zero title resource takes precedence over the title string.
        if (getTitleResId() != 0) {
            menuItem = menu.add(0, getItemId(), getPriority(), getTitleResId());
        } else {
            menuItem = menu.add(0, getItemId(), getPriority(), getTitle());
        }
        menuItem.setIcon(getIconResId());
        menuItem.setVisible(isVisible());
        menuItem.setShowAsAction(getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setEnabled(isEnabled());
        // Each successful addToMenu replaces the updater, so state changes reach only the most
        // recently created item.
        this.visibilityUpdater = () -> {
            menuItem.setEnabled(isEnabled());
            menuItem.setVisible(isVisible());
        };
        return this;
    }
}
