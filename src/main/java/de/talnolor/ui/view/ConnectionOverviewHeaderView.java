/*
 * Shows the header of a connection overview: the train name or start location and the target as
 * titles, plus a favorite toggle stored in History. setData stores the request parameters, reads
 * the favorite and favorable flags, and then posts a ConnectionHeaderUpdater to the view's message
 * queue. The title getters and the click listener dereference connection, so they expect setData
 * to have run first.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.utils.UiUtils;

import app.core.ConnectionRequestParams;
import app.core.FavoriteButtonUpdater;
import app.core.ConnectionHeaderUpdater;

/**
 * A header view for connection overview.
 */
public class ConnectionOverviewHeaderView extends ConnectionHeaderView {

    /**
     * Null until setData runs, and the getters other than isFavoriteAllowed and isFavorite use it
     * without a null check.
     */
    @Nullable
    public ConnectionRequestParams connection;
    /**
     * Copied from the request params in setData, and one of the three conditions of
     * isFavoriteAllowed.
     */
    public boolean favorable = true;
    /**
     * Local copy of the History favorite state, refreshed by setData and by the favorite click
     * listener.
     */
    public boolean favorite = false;
    /** Set off by the home screen's active connection module; this header has no swipe navigation that reads it yet. */
    public boolean navigateWithSwipeEnabled = true;

    public ConnectionOverviewHeaderView(Context context) {
        super(context);
    }

    public ConnectionOverviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionOverviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final String getTargetTitle() {
        // Yields null when the request has no target, otherwise the title of the target as a smart
        // location.
        return (connection.getTarget() != null ? SmartLocationKt.asSmart(connection.getTarget()).getTitle() : null);
    }

    @Override
    public final String getTrainOrStartTitle() {
        // A train name takes precedence over the start location, so a train search shows the train
        // instead of a station.
        if (connection.getTrainName() != null) {
            return connection.getTrainName();
        }
        return (connection.getStart() != null ? SmartLocationKt.asSmart(connection.getStart()).getTitle() : null);
    }

    @Override
    public final View.OnClickListener getFavoriteClickListener() {
        return v -> {
            // The flag flips before storing so the new state is what gets saved; the toast
            // follows only when History reports success, else the flag is read back from History.
            favorite = !favorite;
            if (History.markAsFavorite(connection, favorite)) {
                String favMark = favorite ? getContext().getString(R.string.haf_toast_favorite_added) : getContext().getString(R.string.haf_toast_favorite_removed);
                UiUtils.showToast(getContext(), favMark);
            } else {
                favorite = History.isFavorite(connection);
            }
            // Posted in both branches, so the button shows whatever value favorite ends up with.
            post(new FavoriteButtonUpdater(ConnectionOverviewHeaderView.this));
        };
    }

    @Override
    public final boolean isFavoriteAllowed() {
        // A request that carries a journey is never offered as a favorite, and neither is one
        // whose params reported it not favorable.
        return this.connection != null && this.connection.getJourney() == null && favorable;
    }

    @Override
    public final boolean isFavorite() {
        return this.favorite;
    }

    public void setData(ConnectionRequestParams requestParams) {
        this.connection = requestParams;
        // The favorite state is read from History before the header update is posted, so the first
        // refresh already shows it.
        this.favorite = History.isFavorite(requestParams);
        this.favorable = requestParams.isFavorable();
        post(new ConnectionHeaderUpdater(this));
    }


}
