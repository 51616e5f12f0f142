/*
 * Feeds a list of matching journeys to a list view, one JourneyInfoView row per journey, and shows
 * a single EmptyAdapterView row when the list is empty. That empty row also serves as the loading
 * indicator through setLoading, and its message is set through setEmptyText.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.talnolor.android.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.trainsearch.JourneyInfoView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.ArrayList;
import java.util.List;

public final class JourneyInfoAdapter extends BaseAdapter {

    public Context context;
    public List<MatchingJourney> journeys;
    public EmptyAdapterView emptyView;

    public JourneyInfoAdapter(Context context) {
        this.context = context;
        this.journeys = new ArrayList<>(0);
        this.emptyView = new EmptyAdapterView(context);

        this.emptyView.setProgressMode(false);
    }

    /**
     * Stores the list as given; no change notification is sent from here.
     */
    public final void setJourneys(List<MatchingJourney> journeys) {
        this.journeys = journeys;
    }

    @Override
    public final int getCount() {
        // An empty or null list still reports one row, which getView fills with the empty view.
        return journeys == null || journeys.isEmpty() ? 1 : journeys.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for the placeholder row when the list is empty.
        return journeys.isEmpty() ? null : journeys.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && journeys.isEmpty()) {
            return emptyView;
        }
        JourneyInfoView view;
        // A recycled row is reused only if it is a JourneyInfoView; the empty view handed back as
        // convertView is not one, so a new row is inflated instead.
        if (convertView instanceof JourneyInfoView) {
            view = (JourneyInfoView) convertView;
        } else {
            view = (JourneyInfoView) LayoutInflater.from(context).inflate(R.layout.haf_view_journey_info, parent, false);
        }
        view.setAndShowData(journeys.get(position));
        return view;
    }

    public final void setLoading(boolean loading) {
        emptyView.setProgressMode(loading);
    }

    public final void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }
}
