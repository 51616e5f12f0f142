/*
 * Shows a saved station board request as a history row: a departure or arrival label, the start
 * station's name and an options summary. setHistoryItem fills these after the base class has
 * stored the item and wired its listeners. Delete removes the request from History, and the
 * favorite action stores the inverted flag.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.utils.StationTableOptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

import app.core.PossibleDestinationsRequest;

public class StationTableRequestHistoryItemView extends HistoryItemView<PossibleDestinationsRequest> {

    public TextView titleView;
    public TextView directionView;
    public TextView optionsView;

    public StationTableRequestHistoryItemView(Context context) {
        // Delegates to the two-argument constructor, so the layout is inflated once.
        this(context, null);
    }

    public StationTableRequestHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_stationtable_request_history_item);
    }

    public StationTableRequestHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(R.layout.haf_view_stationtable_request_history_item);
    }

    @Override
    public final void findViews() {
        super.findViews();
        titleView = findViewById(R.id.text_history_item_title);
        directionView = findViewById(R.id.text_history_item_direction);
        optionsView = findViewById(R.id.text_history_item_options);
    }

    @Override
    public final void onDelete() {
        // Unlike the other rows, no tracking event is recorded on delete.
        History.delete(historyItem.getData());
    }

    @Override
    public final void toggleFavorite() {
        // Stores the inverse of the item's current favorite flag.
        History.markAsFavorite(historyItem.getData(), !historyItem.isFavorite());
    }

    @Override
    public void setHistoryItem(HistoryItem<PossibleDestinationsRequest> historyItem) {
        super.setHistoryItem(historyItem);

        // favoriteView is used without a null check, so this layout must include the favorite view
        // id.
        favoriteView.setShowFavorite(true);

        PossibleDestinationsRequest data = historyItem.getData();
        if (titleView != null) {
            // isDepart true selects the departure label, and false selects the arrival label.
            titleView.setText(data.isDepart() ? R.string.haf_history_departure_label : R.string.haf_history_arrival_label);
        }

        // With a null start the direction view is left untouched.
        if (data.getStart() != null && directionView != null) {
            ViewUtils.setTextAndVisibility(directionView, data.getStart().getName());
        }

        if (optionsView != null) {
            StationTableOptionDescriptionProvider descriptionProvider = new StationTableOptionDescriptionProvider(getContext(), data);
            // The options description is HTML markup and is parsed by Html.fromHtml before
            // display.
            ViewUtils.setTextAndVisibility(optionsView, Html.fromHtml(descriptionProvider.getOptionsDescription()));
        }
    }

}
