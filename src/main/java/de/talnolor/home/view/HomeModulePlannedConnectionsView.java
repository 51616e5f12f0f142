/*
 * Shows the connection history as a horizontal pager inside a home module, with three connections
 * per page. The pager adapter reads the history list when it is constructed and derives the page
 * count from it. On bind it slices out one page's entries and hands them to a vertical list view.
 * That list view inflates one row per connection and opens the connection details screen when a
 * row is tapped. In right-to-left layouts, page indices are mirrored on bind, and execute moves
 * the pager to the last position so the first page of data appears at the reading start.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.Home;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import app.core.Connection;
import app.core.ConnectionGroupViewModel;
import app.core.NavigationTarget;
import app.core.Task;

import java.util.List;

/**
 * View for displaying planned connections / favorites
 */
public class HomeModulePlannedConnectionsView extends HomeModulePagerView implements Task {
    /**
     * Passed to setPagerAdapter by execute as it stands; only the right-to-left jump there checks
     * it for null.
     */
    public ConnectionPagerAdapter adapter;
    /**
     * Read by openConnectionDetails to scope the connection view model; when null, the details
     * screen still opens but no connection is stored for it.
     */
    public FragmentActivity activity;
    /**
     * Target that openConnectionDetails uses to show the details screen.
     */
    public NavigationTarget navigator;

    /**
     * The id argument is not read; all layout setup happens in initView.
     */
    public HomeModulePlannedConnectionsView(FragmentActivity activity, int id) {
        super(activity);
        
        initView();
    }

    public final void initView() {
        this.initPager(R.layout.haf_view_home_module_plannedconnections,
            R.id.home_module_plannedconnections_pager, R.id.home_module_plannedconnections_page_indicator);
    }
    
    /**
     * Each adapter position is a page of up to three history items, not a single item.
     */
    public final class ConnectionPagerAdapter extends RecyclerView.Adapter {

        public final List<HistoryItem<Connection>> items;
        public final boolean rtl;

        public ConnectionPagerAdapter() {
            // This list is kept and indexed by every later bind and by getItemCount.
            this.items = History.getConnectionHistory().getItems();
            // Read once, so the mirroring in onBindViewHolder uses the direction that was in
            // effect when the adapter was built.
            this.rtl = AppUtils.isRtl(getContext());
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new ConnectionPageHolder(new ConnectionHistoryListView(getContext()));
        }

        @Override
        public final int getItemCount() {
            // Rounds items divided by three upward and never returns fewer than one page: 0 items
            // give 1 page (the empty message), 3 give 1, 4 give 2, 7 give 3.
            return Math.max((int) Math.ceil(items.size() / 3.0f), 1);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int realPosition) {
            Integer position = realPosition;
            // Mirrors the index: with 3 pages, adapter position 0 binds page 2 and position 2
            // binds page 0.
            if (rtl) {
                position = getItemCount() - realPosition - 1;
            }

            ((ConnectionPageHolder) holder).bind(position);
        }

        public final class ConnectionPageHolder extends RecyclerView.ViewHolder implements Bindable {

            public final ConnectionHistoryListView container;

            public ConnectionPageHolder(ConnectionHistoryListView container) {
                super(container);
                this.container = container;
            }

            @Override
            public final void bind(@NonNull Object param) {
                // The argument must be the Integer page index supplied by onBindViewHolder.
                Integer position = (Integer) param;

                int numItems = 3;
                int numItemsToSkip = position * numItems;

                // The last page may be short: with 7 items, page 2 skips 6 and takes min(3, 1) = 1
                // item; with an empty history, page 0 takes min(3, 0) = 0 and gets an empty array.
                int correctNumItems = Math.min(numItems, items.size() - numItemsToSkip);

                ConnectionHistoryItem[] slicedList = new ConnectionHistoryItem[correctNumItems];
                for (int i = 0; i < correctNumItems; i++) {
                    // Every history entry must be a ConnectionHistoryItem, otherwise this cast
                    // throws ClassCastException.
                    slicedList[i] = (ConnectionHistoryItem) items.get(numItemsToSkip + i);
                }

                container.setItems(slicedList);
            }
        }
    }
    
    /**
     * Installs the adapter. In right-to-left mode the last adapter position shows page 0 after
     * mirroring, so the pager is moved there.
     */
    @Override
    public final void execute() {
        this.setPagerAdapter(adapter);

        if (AppUtils.isRtl(getContext()) && adapter != null && pager != null) {
            pager.setCurrentItem(adapter.getItemCount() - 1);
        }
    }

    /**
     * Vertical list holding the rows of one page; its content is rebuilt on every setItems call.
     */
    public final class ConnectionHistoryListView extends LinearLayout {

        public final LayoutInflater inflater;
        /**
         * One layout params instance shared by all rows: full width, height of the content.
         */
        public final ViewGroup.LayoutParams itemLayoutParams;

        public ConnectionHistoryListView(Context context) {
            super(context);
            this.itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            setOrientation(VERTICAL);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            this.inflater = LayoutInflater.from(context);
        }

        public final void setItems(ConnectionHistoryItem[] items) {
            // Recycled holders reuse this view, so rows from the previous page have to be removed
            // first.
            removeAllViews();

            // An empty slice only happens on the single page of an empty history, and shows a
            // centered "no favorites" text instead of rows.
            if (items.length == 0) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 8, 0, 8);
                textView.setText(R.string.haf_history_no_favorites);
                addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return;
            }

            for (HistoryItem historyItem : items) {
                // Inflated without attaching; the row is added explicitly below with the shared
                // layout params.
                View view = inflater.inflate(R.layout.haf_view_plannedconnection_item, this, false);
                Connection data = (Connection) historyItem.getData();

                ViewUtils.setTextAndVisibility((TextView) view.findViewById(R.id.text_history_item_from_time),
                        StringUtils.getStopTime(getContext(), data.getToStop().getDepartureTime(), true));
                ViewUtils.setTextAndVisibility((TextView) view.findViewById(R.id.text_history_item_from),
                        data.getToStop().getLocation().getName());

                ViewUtils.setTextAndVisibility((TextView) view.findViewById(R.id.text_history_item_to_time),
                        StringUtils.getStopTime(getContext(), data.getFromStop().getArrivalTime(), true));
                ViewUtils.setTextAndVisibility((TextView) view.findViewById(R.id.text_history_item_to),
                        data.getFromStop().getLocation().getName());

                ViewUtils.setTextAndVisibility((TextView) view.findViewById(R.id.text_history_item_time),
                        StringUtils.getNiceDate(getContext(), data.getFares()));

                addView(view, itemLayoutParams);

                // The lambda captures this row's connection, so each row opens its own details.
                view.setOnClickListener(v -> openConnectionDetails(data, v));
            }
        }

        /**
         * Builds the details screen with the offline-connection flag set and stores the connection
         * in the screen's group view model before navigating. Navigation happens even when the
         * activity or the connection is null.
         */
        private void openConnectionDetails(Connection connection, View view) {
            HomeModulePlannedConnectionsView.this.trackPressed();
            FragmentActivity activity = HomeModulePlannedConnectionsView.this.activity;
            Bundle args = new Bundle();
            args.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true);
            ConnectionDetailsScreen details = new ConnectionDetailsScreen();
            details.setArguments(args);

            if (activity != null && connection != null) {
                ConnectionGroupViewModel model = ConnectionGroupViewModel.forScreen(activity, details);
                model.setConnection(connection, null);
            }

            navigator.showViewWithRoute(details, Home.INSTANCE, 7);
        }
    }
}
