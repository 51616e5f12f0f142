/*
 * Handles a click on a history row's favourite control: toggles the history item's favourite
 * state, then sets the favourite view from the item's resulting state, so the icon shows the
 * stored value instead of a locally inverted one.
 */
package app.core;

import android.view.View;
import android.widget.ImageButton;

import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public final class HistoryClickListener implements View.OnClickListener {

    public final HistoryItemView historyItemView;

    public HistoryClickListener(HistoryItemView historyItemView) {
        this.historyItemView = historyItemView;
    }

    @Override
    public void onClick(View v) {
        ImageButton imageButton = historyItemView.favoriteView.favoriteButton;
        historyItemView.toggleFavorite();
        FavoriteAndDistanceView favoriteView = historyItemView.favoriteView;
        if (favoriteView != null) {
            favoriteView.setFavorite(historyItemView.historyItem.isFavorite());
        }
    }
}
