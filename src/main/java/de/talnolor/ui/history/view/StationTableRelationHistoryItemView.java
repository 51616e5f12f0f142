/*
 * Fills a history row for a stored station table request. After the base class sets the icon and
 * download time, it shows a departure or arrival label, the station's name and an HTML options
 * summary, skipping any view that the layout lacks. Selecting the row stores the request into the
 * relation history again, and getIconResId chooses between the synced and offline station icons.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.common.data.history.History;
import app.common.data.history.HistoryItem;
import app.core.RequestParams2;
import app.common.data.request.stationtable.StationTableRequestParams;
import app.common.util.ViewUtils;
import app.common.util.options.OptionsDescriptionProvider;
import app.common.util.options.OptionsUiLoader;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public class StationTableRelationHistoryItemView extends RelationHistoryItemView {

    public TextView titleView;
    public TextView directionView;
    public TextView optionsView;

    public StationTableRelationHistoryItemView(Context context) {
        this(context, null);
    }

    public StationTableRelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationTableRelationHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_relation_history_item;
    }

    @Override
    public void findViews() {
        super.findViews();
        titleView = (TextView) findViewById(R.id.text_history_item_title);
        directionView = (TextView) findViewById(R.id.text_history_item_direction);
        optionsView = (TextView) findViewById(R.id.text_history_item_options);
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams2> item) {
        super.setHistoryItem(item);

        // Reads the data from the parameter rather than the field; it must be a
        // StationTableRequestParams or the cast throws ClassCastException.
        StationTableRequestParams stRequest = (StationTableRequestParams) item.getData();

        if (titleView != null) {
            // The departure flag chooses the label: true gives the departure text, false the
            // arrival text.
            titleView.setText(stRequest.departure ? R.string.haf_history_departure_label
                    : R.string.haf_history_arrival_label);
        }

        Location direction = stRequest.station;
        // Both the station and the view must be present; otherwise the previous text stays.
        if (direction != null && directionView != null) {
            ViewUtils.setText(directionView, direction.getName());
        }

        if (optionsView != null) {
            Context context = getContext();
            // Here the synced flag comes from MainConfig.isActive, not from the request config
            // that the connection row uses.
            boolean synced = MainConfig.getInstance().isActive(stRequest);
            // The summary is built from the station table options definition, so it describes
            // station table options and not connection options.
            String optionsStr = OptionsDescriptionProvider.create(context, OptionsUiLoader.load(context, R.raw.haf_gui_station_table_options),
                    stRequest, synced).getDescription();
            ViewUtils.setText(optionsView, Html.fromHtml(optionsStr));
        }
    }

    @Override
    public void onItemAction() {
        RequestParams2 request = historyItem.getData();
        // Selecting the row stores its request into the relation history again.
        History.getRelationHistory().store(request);
    }

    @Override
    public int getIconResId(boolean synced) {
        // The flag comes from the base class and is true when an offline download exists.
        return synced ? R.drawable.haf_ic_sync_station : R.drawable.haf_ic_offline_station;
    }

    @Override
    public void onActionButtonClick(View view) {}
}
