/*
 * Shows saved trips as tabs: future connections always, plus a past-trips tab when the
 * ENABLE_STORED_CONNECTIONS setting is on. onViewCreated collects the tabs in a list and gives
 * them to a tab helper, which builds them into the inflated panel. Each tab change is reported to
 * screen tracking, and so is the tab already selected right after setup. The tracking name is
 * chosen by the tab's tag.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.HistoryTabsHelper;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import java.util.ArrayList;

import kotlin.Unit;

public class SavedConnectionsFragment extends BaseScreenFragment
{
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        setTitle(R.string.haf_nav_title_saved_connections);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.haf_view_quick_input_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TabbedViewPagerHelper history = new HistoryTabsHelper(this);
        ArrayList<CombinedRequestConfig> stored = new ArrayList<>();

        // Future connection tabs go into the list before the optional past tab, which sets their
        // order in the tab bar.
        HistoryTabsHelper.addFutureConnections(stored, requireActivity(), getViewNavigator());
        FragmentActivity activity = requireActivity();
        ScreenNavigator2 navigator = getViewNavigator();
        if (AppConfig.getInstance().getBoolean("ENABLE_STORED_CONNECTIONS", false))
        {
            StationHistoryViewModel.Builder builder = new StationHistoryViewModel.Builder<>(History.getPastConnectionHistory());
            // filterMode is given a string resource here, the text shown when there are no past
            // trips.
            builder.filterMode = R.string.haf_no_past_trips;
            HistoryFragment storedConnectionHistory = HistoryFragment.newInstance(new StationHistoryViewModel(builder));
            storedConnectionHistory.setSelectionListener(new MyTripsClickListener(activity, navigator));
            // The tag "PAST_STORED_CONNECTION" must match the case in onTabSelected for this tab
            // to be tracked.
            stored.add(new CombinedRequestConfig("PAST_STORED_CONNECTION", R.string.haf_history_title_past_trips, R.drawable.haf_ic_journey, storedConnectionHistory));
        }

        history.setup(view, R.id.tabhost_history, stored);
        history.setRememberSelection(false);
        history.setOnTabChangeListener(getViewLifecycleOwner(), this::onTabSelected);

        // The tab that is already selected after setup is tracked here directly; a null tag skips
        // tracking.
        String selectedTab = history.getSelectedTag();
        if (selectedTab != null)
        {
            onTabSelected(selectedTab);
        }
    }

    /**
     * Maps the two stored-connection tags to tracking screen names and ignores any other tag. It
     * returns Unit so it can be passed as the tab change listener in onViewCreated.
     */
    public Unit onTabSelected(@NonNull String tab)
    {
        switch (tab)
        {
            case "PAST_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-ended");
                break;
            case "FUTURE_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-active");
                break;
        }
        return Unit.INSTANCE;
    }
}
