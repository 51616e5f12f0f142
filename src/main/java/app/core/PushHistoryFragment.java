/*
 * Screen that lists push history. The loading state of an activity-scoped LocationSearchViewModel
 * drives the pull-to-refresh spinner, and a swipe starts a search on that model. A fragment-scoped
 * RssViewModel supplies the list items and the empty flag. onCreate must obtain the first model
 * before onCreateView binds observers to the inflated views. Clicks open subscription details or a
 * news channel depending on the item type, and pausing after a resume asks the history model to
 * refresh.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

public class PushHistoryFragment extends AlertDialogHost {

    static public final int DEFAULT_INDEX = 0;

    public RecyclerView recyclerView;
    public TextView emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public LocationSearchViewModel viewModel;
    public RssViewModel historyViewModel;
    /**
     * Set in onResume and cleared in onPause, so each resume triggers at most one refresh on the
     * pause that follows it.
     */
    public boolean trackingEnabled = false;

    public PushHistoryFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(LocationSearchViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(requireContext().getString(R.string.haf_text_push_messages));

        View view = inflater.inflate(R.layout.haf_screen_push_history, container, false);

        emptyView = view.findViewById(R.id.text_push_history_empty);
        recyclerView = view.findViewById(R.id.list_push_history);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is enabled only when the config allows it, so AppConfig.getInstance must
        // already be assigned here.
        swipeRefreshLayout.setEnabled(AppConfig.getInstance().isPullToRefreshEnabled());
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout);


        ViewModelProvider.NewInstanceFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication());

        // Obtained through the fragment's ViewModelStore, so the same RssViewModel is kept across
        // view recreation.
        historyViewModel = new ViewModelProvider(this, factory).get(RssViewModel.class);

        // Runs only after the views are looked up, because the bindings and the adapter use them.
        setupObservers();

        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.startSearch(requireContext()));

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (trackingEnabled) {
            trackingEnabled = false;
            historyViewModel.refresh();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "pushcenter-history");
        trackingEnabled = true;
    }

    public final void setupObservers() {
        // Comparing with Boolean.TRUE treats a null loading value as not loading. The observers
        // are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> updateRefreshing(loading == Boolean.TRUE));
        setVisibilityBinding(emptyView, historyViewModel.isEmpty());
        // The recycler view is bound to the negation of the same emptiness LiveData that drives
        // the empty view.
        setVisibilityBinding(recyclerView, Transformations.map(historyViewModel.isEmpty(), input -> !input));

        PushMessageAdapter adapter = new PushMessageAdapter(new PushHistoryClickListener());
        historyViewModel.getItems().observe(getViewLifecycleOwner(), adapter::submitList);
        recyclerView.setAdapter(adapter);
    }

    public final void updateRefreshing(boolean isRefreshing) {
        // Posted to the handler instead of being applied at once. setRefreshing(true) is skipped
        // when the spinner is already showing.
        handler.post(() -> {
            if (isRefreshing && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            } else if (!isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public final class PushHistoryClickListener implements PushMessageAdapter.ItemClickListener {
        public PushHistoryClickListener() {
        }

        @Override
        public final void onItemClick(Object item) {
            // Subscriptions open directly, event lists open their source subscription, and RSS
            // channels open the news feed for the channel id; any other item type is ignored.
            if (item instanceof AbstractMonitorSubscription) {
                PushAboDetailsController aboDetailsController = new PushAboDetailsController((AbstractMonitorSubscription) item, null);
                aboDetailsController.openAbo(requireActivity(), getViewNavigator());
            } else if (item instanceof PushEventList) {
                AbstractMonitorSubscription aboProfile = ((PushEventList) item).getSource();
                PushAboDetailsController aboDetailsController = new PushAboDetailsController(aboProfile, null);
                aboDetailsController.openAbo(requireActivity(), getViewNavigator());
            } else if (item instanceof RssChannel) {
                RssChannel channel = (RssChannel) item;
                getViewNavigator().showView(
                        NewsFeedFragment2.newInstanceForChannel(channel.getId()),
                        7);
            }
        }
    }
}
