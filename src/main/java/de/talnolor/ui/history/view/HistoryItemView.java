/*
 * Base for history rows: a swipeable layout that holds one HistoryItem, binds the shared favorite
 * view and wires click, long-click and swipe handling. Subclass constructors call inflateLayout,
 * which inflates their layout and triggers the overridable findViews. Subclasses later override
 * setHistoryItem and call super first, so historyItem and the listeners are in place before they
 * read the data. Swipe-to-delete is read from app configuration at construction and combined with
 * deleteAllowed. The long-press menu shows its delete entry only when swipe deletion is off.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.HistoryClickListener;
import app.core.HistoryItemLongClickListener;
import app.core.HistoryItemSwipeListener;
import app.core.HistoryItemMenuListener;

public abstract class HistoryItemView<T> extends HorizontalSwipeLayout {

    /**
     * Null until setHistoryItem is called; onDelete and toggleFavorite in subclasses dereference
     * it.
     */
    public HistoryItem<T> historyItem;
    public FavoriteAndDistanceView favoriteView;

    /**
     * Swipe deletion is offered only when both flags are true. Otherwise the context menu's delete
     * entry is used.
     */
    public boolean deleteAllowed = true;
    public boolean swipeDeleteEnabled = false;

    public HistoryItemView(Context context) {
        // The two-argument constructor already loads the swipe setting, so the call after it reads
        // the same key again.
        this(context, null);
        loadSwipeSetting();
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSwipeSetting();
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadSwipeSetting();
    }

    public final void loadSwipeSetting() {
        // Passes false as the fallback value, so swipe deletion stays off unless the key enables
        // it.
        swipeDeleteEnabled = AppConfig.getInstance().getBoolean("HISTORY_SWIPE_TO_DELETE_ENABLED", false);
    }

    /**
     * Use this method to inflate the layout for the specialized history item implementations.
     */
    public final void inflateLayout(@LayoutRes int layoutId) {
        // With attachToRoot set to true the inflated views become children of this layout, so
        // findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        setClickable(true);
        findViews();
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        // When swipe deletion is off in config, the swipe state is not touched here, and
        // setHistoryItem sets it again.
        if (swipeDeleteEnabled) {
            setSwipeEnabled(deleteAllowed);
        }
    }

    public void findViews() {
        favoriteView = findViewById(R.id.location_compass_favorite);
    }

    public void onDelete() {
        // do nothing in super
    }

    public abstract void toggleFavorite();

    public void setHistoryItem(HistoryItem<T> historyItem) {
        this.historyItem = historyItem;

        // Location history items have no clickable favorite button
        if (favoriteView != null && !(this instanceof LocationHistoryItemView)) {
            // Widens the button's touch area by a dimension resource and sends its clicks to
            // HistoryClickListener.
            ViewUtils.extendClickArea(
                    favoriteView.favoriteButton,
                    favoriteView,
                    getResources().getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension));
            favoriteView.favoriteButton.setOnClickListener(new HistoryClickListener(this));
            favoriteView.setFavorite(this.historyItem.isFavorite());
        }
        setOnLongClickListener(new HistoryItemLongClickListener(this));

        // Swipe is enabled explicitly when both flags hold and disabled explicitly otherwise, so
        // the state always matches the current flags.
        if (swipeDeleteEnabled && deleteAllowed) {
            setOnSwipeListener(new HistoryItemSwipeListener(this));
            setSwipeEnabled(true);
        } else {
            setSwipeEnabled(false);
        }
    }

    public static void showContextMenu(HistoryItemView<?> historyItemView) {
        PopupMenu popupMenu = new PopupMenu(historyItemView.getContext(), historyItemView);
        popupMenu.getMenuInflater().inflate(R.menu.haf_history_item_menu, popupMenu.getMenu());

        MenuItem deleteItem = popupMenu.getMenu().findItem(R.id.button_delete_history_item);
        if (deleteItem != null) {
            // With deleteAllowed true and swipe deletion true, the entry is hidden, so delete is
            // reachable through the swipe only.
            deleteItem.setVisible(historyItemView.deleteAllowed && !historyItemView.swipeDeleteEnabled);
        }

        // If nothing in the menu is visible, no listener is set and the popup is not shown.
        if (popupMenu.getMenu().hasVisibleItems()) {
            popupMenu.setOnMenuItemClickListener(new HistoryItemMenuListener(historyItemView));
            popupMenu.show();
        }
    }


}
