/*
 * Shows a saved connection search (start, target and chosen options) as a history row that can be
 * deleted or have its favorite flag flipped. setHistoryItem lets the base class store the item and
 * wire listeners first. It then fills the from, to and options views and passes null for the time
 * view. Last, it builds the content description from a formatted string resource. The favorite
 * control is always shown on this row.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

import app.core.ConnectionRequestParams;

public class ConnectionRequestHistoryItemView extends HistoryItemView<ConnectionRequestParams> {

    public TextView timeView;
    public TextView fromView;
    public TextView toView;
    public TextView optionsView;

    public ConnectionRequestHistoryItemView(Context context) {
        // Passes null attributes to the two-argument base constructor, which loads the swipe
        // setting.
        super(context, null);
        inflateLayout(R.layout.haf_view_connection_request_history_item);
    }

    public ConnectionRequestHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_connection_request_history_item);
    }

    public ConnectionRequestHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(R.layout.haf_view_connection_request_history_item);
    }

    @Override
    public final void findViews() {
        super.findViews();

        fromView = findViewById(R.id.text_history_item_from);
        toView = findViewById(R.id.text_history_item_to);
        optionsView = findViewById(R.id.text_history_item_options);
        timeView = findViewById(R.id.text_history_item_time);
    }

    @Override
    public final void onDelete() {
        Webbug.trackEvent("history-connection-deleted");
        // Records the tracking event and then removes the request params from History.
        History.delete(historyItem.getData());
    }

    @Override
    public final void toggleFavorite() {
        // Stores the inverse of the item's current favorite flag.
        History.markAsFavorite(historyItem.getData(), !historyItem.isFavorite());
    }

    @Override
    public void setHistoryItem(HistoryItem<ConnectionRequestParams> historyItem) {
        super.setHistoryItem(historyItem);

        // favoriteView is used here without a null check, so this layout must contain the favorite
        // view id.
        favoriteView.setShowFavorite(true);

        ConnectionRequestParams data = historyItem.getData();
        // With a null start the from view is left untouched, and the same holds for a null target
        // below.
        if (data.getStart() != null) {
            ViewUtils.setTextAndVisibility(fromView, SmartLocationKt.asSmart(data.getStart()).getTitle());
        }
        if (data.getTarget() != null) {
            ViewUtils.setTextAndVisibility(toView, SmartLocationKt.asSmart(data.getTarget()).getTitle());
        }

        // The displayed options include profile options. The description provider further down is
        // built without setShowProfileOptions.
        ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(getContext(), data);
        optionDescriptionProvider.setShowProfileOptions(true);
        // The options text is HTML markup and is parsed by Html.fromHtml before display.
        ViewUtils.setTextAndVisibility(optionsView, Html.fromHtml(optionDescriptionProvider.getOptionsDescription()));

        // Passes null so the time view gets no text for a request row.
        ViewUtils.setTextAndVisibility(timeView, null);

        String contentDesc = null;
        Context context = getContext();

        if (historyItem.getData() instanceof ConnectionRequestParams) {
            final ConnectionRequestParams connectionRequestParams = historyItem.getData();

            final ConnectionOptionDescriptionProvider optionDescriptionProviderInService = new ConnectionOptionDescriptionProvider(context, connectionRequestParams);
            final String possibleOptions = optionDescriptionProviderInService.getOptionsDescription();
            // Like the display code above, a null start or target is allowed; it is spoken as empty.
            // The favorite state is spoken as the yes or no string.
            contentDesc = context.getString(R.string.haf_descr_connectionrequest_history_item,
                    connectionRequestParams.getStart() != null ? connectionRequestParams.getStart().getName() : "",
                    connectionRequestParams.getTarget() != null ? connectionRequestParams.getTarget().getName() : "",
                    possibleOptions,
                    context.getString(historyItem.isFavorite() ? R.string.haf_yes : R.string.haf_no));
        }
        // contentDesc stays null if the instanceof check fails, which clears the description.
        setContentDescription(contentDesc);
    }
}
