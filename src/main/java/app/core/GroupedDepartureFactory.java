/*
 * Feeds the nearby departures widget's collection with rows. onDataSetChanged reads the request
 * stored for this widget id, loads its cached station table and groups the departures by product
 * class. Each aggregated group becomes one row, kept in groups. getCount and getViewAt then read
 * only that list, and onDestroy empties it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.talnolor.android.R;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows of the nearby departures widget list: the departures of the station table the widget
 * service stored for this widget, one row per line and direction.
 */
public final class GroupedDepartureFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final int appWidgetId;
    private final GroupedDepartureWidget widget;
    /**
     * One entry per widget row, holding the departures of that row's aggregation.
     */
    private final List<LinkedList> groups = new ArrayList<>();

    public GroupedDepartureFactory(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.widget = new GroupedDepartureWidget(context);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Cleared first, so a missing request or a failed load leaves the widget with no rows
        // instead of old ones.
        groups.clear();
        NearbyWidgetStorage storage = new NearbyWidgetStorage(context);
        // The serialized request is stored per widget, under a key ending in the widget id.
        String params = storage.settingsStore.get("widget.nearbydepartures.stationtable.rp." + appWidgetId);
        if (params == null) {
            return;
        }
        TripSectionList result;
        // Any failure in deserializing or loading the cache ends the refresh with an empty list.
        try {
            PossibleDestinationsRequest request = RequestParams2.deserialize(PossibleDestinationsRequest.class, params);
            result = LifecycleCoroutinesKt.loadCachedResult(context, request, ListenerBroadcaster.CacheMode.LOAD,
                    NearbyWidgetStorage.getStationTableFileName(appWidgetId));
        } catch (Throwable t) {
            return;
        }
        List<ExtendedJourney> journeys = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            journeys.add(result.get(i));
        }
        // The product group masks come from the nearby departures resource array and decide which
        // group each journey falls into.
        int[] masks = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_nearby_departures).getGroupMasks();
        // After grouping and sorting, only items that carry an aggregation become rows; other
        // items are skipped.
        for (Object item : EntryGrouping.flattenSorted(EntryGrouping.groupByProductClass(masks, journeys, null), true)) {
            EntryGrouping.EntryAggregation aggregation = ((EntryGrouping.ListItem) item).aggregation;
            if (aggregation != null) {
                groups.add(aggregation.entries);
            }
        }
    }

    @Override
    public void onDestroy() {
        groups.clear();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.haf_widget_departure_grouped_view);
        // Guards a position past the current rows, which then gets an unfilled layout.
        if (position < groups.size()) {
            widget.populate(views, groups.get(position), WidgetUtils.getAppWidgetWidthInPixel(context, appWidgetId));
        }
        // The widget's click template opens the station table.
        views.setOnClickFillInIntent(R.id.widget_departure_grouped, new Intent());
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
