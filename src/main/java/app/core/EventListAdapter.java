/*
 * List adapter that shows one EventView per GroupedLocation and a shared empty view with a message
 * and optional progress indicator. Views are cached by item, so an event that appears again gets
 * its existing view instead of a new one.
 */
package app.core;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.events.EventView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.HashMap;
import java.util.List;

public final class EventListAdapter extends CustomListAdapter {
	public final Context context;
	public final EmptyAdapterView emptyView;
	public List<GroupedLocation> events;

	public final HashMap viewCache = new HashMap();

	public EventListAdapter(Context c) {
		context = c;
		emptyView = new EmptyAdapterView(c);
		emptyView.setText(context.getString(R.string.haf_no_event_found));
		emptyView.setProgressMode(false);
	}

	@Override
	public final int getCount() {
		// A null list before setEvents counts as empty.
		return events == null ? 0 : events.size();
	}

	@Override
	public final View createView(CustomListView parent) {
		return emptyView;
	}

	@Override
	public final View createViewAt(CustomListView parent, int pos) {

		// The lookup uses the item's equals and hashCode, and cached views are kept when setEvents
		// swaps the list.
		if (viewCache.get(events.get(pos)) != null) {
			return (View) viewCache.get(events.get(pos));
		}

		EventView view = new EventView(context);
		view.setEvent(events.get(pos));

		viewCache.put(events.get(pos), view);

		return view;
	}


	/**
	 * Setzt neue(s) Event(s)
	 *
	 * @param events Liste mit Events
	 */
	public final void setEvents(List<GroupedLocation> events) {
		this.events = events;
		refreshList();
	}

	public final void setLoading(boolean set) {
		emptyView.setProgressMode(set);

	}
}
