package app.core;

import android.view.Menu;
import android.view.MenuItem;

import de.talnolor.app.menu.actions.SimpleMenuAction;

import java.util.List;

/**
 * Menu entry whose item id is its itemId; priority gives the order in the menu, lower first.
 */
public abstract class MenuAction {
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
     * Runs the first action whose id matches the selected item; false when none matches.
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

    public MenuAction(int i) {
        this.itemId = i;
    }

    public abstract void execute();

    public int getItemId() {
        // Same as itemId, since hashCode returns it.
        return hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Besides the same object, only SimpleMenuAction instances with the same item id count as
        // equal.
        return obj == this || ((obj instanceof SimpleMenuAction) && hashCode() == obj.hashCode());
    }

    @Override
    public final int hashCode() {
        return this.itemId;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getTitle() {
        String str = this.title;
        return str == null ? "" : str;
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

    public MenuAction setPriority(int i) {
        this.priority = i;
        return this;
    }

    public MenuAction setTitle(String str) {
        this.title = str;
        return this;
    }

    public MenuAction setTitleResId(int i) {
        this.titleResId = i;
        return this;
    }

    public MenuAction setIconResId(int i) {
        this.iconResId = i;
        return this;
    }

    public MenuAction setShowAsActionIfRoom(boolean z) {
        this.showAsActionIfRoom = z;
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public MenuAction setVisible(boolean z) {
        this.visible = z;
        // Keeps the added MenuItem in step; before addToMenu there is nothing to update.
        Runnable runnable = this.visibilityUpdater;
        if (runnable != null) {
            runnable.run();
        }
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public MenuAction setEnabled(boolean z) {
        this.enabled = z;
        Runnable runnable = this.visibilityUpdater;
        if (runnable != null) {
            runnable.run();
        }
        return this;
    }

    public MenuAction addToMenu(Menu menu) {
        MenuItem add;
        // An item with this id already in the menu is left as it is, so calling this twice adds
        // one item.
        if (menu.findItem(getItemId()) != null) {
            return this;
        }
        // A title resource, if set, takes precedence over the title string.
        if (getTitleResId() != 0) {
            add = menu.add(0, getItemId(), getPriority(), getTitleResId());
        } else {
            add = menu.add(0, getItemId(), getPriority(), getTitle());
        }
        add.setIcon(getIconResId());
        add.setVisible(isVisible());
        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, 0 is SHOW_AS_ACTION_NEVER.
        add.setShowAsAction(getShowAsActionIfRoom() ? 1 : 0);
        add.setEnabled(isEnabled());
        // Bound to the item added last; later setVisible and setEnabled calls update it.
        this.visibilityUpdater = () -> {
            add.setEnabled(isEnabled());
            add.setVisible(isVisible());
        };
        return this;
    }
}
