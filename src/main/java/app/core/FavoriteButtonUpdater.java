/*
 * Brings a connection header's favorite button in line with the view's current state. While
 * favorites are enabled it shows the button with the current icon and a content description
 * matching isFavorite: the remove text when the connection is already a favorite, the add text
 * when it is not. Otherwise the button is GONE and takes no layout space.
 */
package app.core;

import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionHeaderView;

public final class FavoriteButtonUpdater implements Runnable {

    public final ConnectionHeaderView view;

    public FavoriteButtonUpdater(ConnectionHeaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isFavoriteEnabled()) {
            view.favoriteButton.setVisibility(View.VISIBLE);
            view.favoriteButton.setImageDrawable(view.getFavoriteIcon());
            view.favoriteButton.setContentDescription(view.getResources().getString(view.isFavorite() ? R.string.haf_descr_conn_remove_favorite : R.string.haf_descr_conn_add_favorite));
        } else {
            view.favoriteButton.setVisibility(View.GONE);
        }
    }

}
