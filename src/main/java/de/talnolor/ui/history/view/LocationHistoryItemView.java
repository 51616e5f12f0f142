/*
 * Shows a stored location as a history row through a LocationView view model and updates its
 * distance from the last known device position. initLayout creates the position resolver and
 * inflates the layout. Deleting goes through History with a callback that records a tracking event
 * on success and, on failure, resets the swipe on the view's message queue. Favorite toggling does
 * nothing, and the base class also skips wiring the favorite button for this type.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.android.R;
import de.talnolor.data.history.HAFExternalFavoriteCallback;
import de.talnolor.data.history.HAFExternalFavoriteLocation;
import de.talnolor.data.history.HAFExternalFavoriteTripSearch;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.SimpleCurrentPositionResolver;

import app.core.HistoryLocationItem;

import java.util.List;

public class LocationHistoryItemView extends HistoryItemView<SmartLocation> {

    public LocationView locationView;
    public SimpleCurrentPositionResolver positionResolver;

    public LocationHistoryItemView(Context context) {
        // Delegates to the two-argument constructor, so initLayout runs once.
        this(context, null);
    }

    public LocationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public LocationHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public final void initLayout() {
        positionResolver = new SimpleCurrentPositionResolver(getContext());
        inflateLayout(R.layout.haf_view_history_item);
    }

    @Override
    public final void findViews() {
        super.findViews();
        locationView = findViewById(R.id.location_cell_view);
    }

    @Override
    public void setHistoryItem(HistoryItem<SmartLocation> historyItem) {
        super.setHistoryItem(historyItem);
        // A new view model is built on each call and handed to locationView.
        HistoryLocationItem historyLocationItem = new HistoryLocationItem(getContext(), historyItem);
        locationView.setViewModel(historyLocationItem);

        // Update the distance once the last known position is available
        positionResolver.getLastPosition(currentPos -> applyPosition(historyLocationItem, currentPos));
    }

    @Override
    public final void onDelete() {
        // Deletes the wrapped location, not the SmartLocation itself.
        History.delete(historyItem.getData().getLocation(), new HAFExternalFavoriteCallback() {
            @Override
            public void failure(int status, String errorId, String url) {
                // Posted so the swipe reset runs on the view's message queue after a failed
                // delete.
                post(() -> resetSwipe());
            }

            @Override
            public void success(List<HAFExternalFavoriteLocation> newIds, List<HAFExternalFavoriteTripSearch> queryIds) {
                // The tracking event is recorded only after a successful delete.
                Webbug.trackEvent("history-location-deleted");
            }
        });
    }

    @Override
    public final void toggleFavorite() {
    }

    private void applyPosition(HistoryLocationItem locationItem, GeoPositioning geoPosition) {
        // A null position clears the point in the view model.
        locationItem.geoPoint = geoPosition != null ? geoPosition.getPoint() : null;
        // Guarded because locationView is only set once a layout with that id has been inflated.
        if (locationView != null) {
            locationView.updateDistanceView();
        }
    }

}
