package app.core;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.HistoryAdapter.HistoryItemClickListener;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.tracking.Webbug;

public final class FavoriteClickHandler implements HistoryItemClickListener<RequestParams2> {
    public final FragmentActivity activity;
    public final NavigationTarget settings;

    public FavoriteClickHandler(FragmentActivity activity, ScreenNavigator2 settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onItemClick(View view, HistoryItem<RequestParams2> item) {
        // Entries whose data is not a PossibleDestinationsRequest are ignored, and only favorites are tracked
        // before the search.
        if (!(item.getData() instanceof PossibleDestinationsRequest)) return;
        if (item.isFavorite()) Webbug.trackEvent("use-favorite");

        // The search runs on a new request built from the stored one, with its date set to
        // null.
        PossibleDestinationsRequest request = new PossibleDestinationsRequest((PossibleDestinationsRequest) item.getData());
        request.setDate(null);
        SearchLauncher.runSearch(activity, settings, request);
    }
}
