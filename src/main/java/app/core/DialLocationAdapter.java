/*
 * Feeds a dial widget with smart-location candidates. setItems unwraps history items into the
 * items list and triggers a refresh, getView renders one DialTakeMeThereItemView per slot, and
 * getDialView builds the center view for the current position. A click on an item view reports
 * that view's candidate to the Listener, and a click on the center view reports onBack; with no
 * listener set, both clicks are dropped. The slot count is fixed at construction and does not
 * depend on how many items are loaded, so slots past the list show a null item.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class DialLocationAdapter extends DialAdapter {

    public interface Listener {
        void onBack();

        void onItemSelected(SmartLocationCandidate candidate);

    }

    public Context context;

    public Listener listener;

    public final ArrayList<SmartLocationCandidate> items = new ArrayList<>();
    /**
     * Number of slots that getCount reports; it is set once and never adjusted to items.size().
     */
    public final int count;

    @Override
    public SmartLocationCandidate getItem(int position) {
        // Positions at or past the loaded items give null. For example, with count 6 and 4 items,
        // positions 4 and 5 return null.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public DialLocationAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public final void onBackClicked(View source) {
        if (listener != null) {
            listener.onBack();
        }
    }

    /**
     * Takes the candidate from the clicked view instead of from a position, so a recycled view
     * reports the item it currently holds. Clicks on views of other types are ignored.
     */
    public final void onItemClicked(android.view.View v) {
        if (v instanceof DialTakeMeThereItemView) {
            SmartLocationCandidate item = ((DialTakeMeThereItemView) v).item;
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
    }

    @Override
    public final void refreshDials() {
        // do nothing
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DialTakeMeThereItemView dtmi;
        // A recycled view is reused only when it has the expected type; otherwise a new item view
        // is created.
        if (convertView instanceof DialTakeMeThereItemView) {
            dtmi = (DialTakeMeThereItemView) convertView;
        } else {
            dtmi = new DialTakeMeThereItemView(context);
        }
        SmartLocationCandidate item = getItem(position);
        dtmi.setItem(item);
        // Empty slots get no drag-and-drop tag, and this method does not clear a tag that a reused
        // view already carries.
        if (item != null) {
            dtmi.setTag(R.id.tag_drag_and_drop, item.getLocation());
        }
        // The click listener is bound again on each call, so reused views also send their clicks
        // to onItemClicked.
        bindClickListener(dtmi);
        return dtmi;
    }

    public final void bindClickListener(DialTakeMeThereItemView dtmi) {
        dtmi.setClickable(true);
        dtmi.setOnClickListener(this::onItemClicked);
    }

    @Override
    public DialCenterView getDialView(View previousView) {
        DialCenterView diall;
        // A non-null previous view is cast without a check, so it must be a DialCenterView.
        if (previousView == null) {
            diall = new DialCenterView(context);
        } else {
            diall = (DialCenterView) previousView;
        }
        String title = context.getResources().getString(R.string.haf_kids_dial_current_psition);
        diall.setTitle(title);
        diall.setImage(de.talnolor.android.R.drawable.haf_waehlscheibe_location);

        // A new current-position location is created on each call and attached as the center
        // view's drag-and-drop tag.
        Location location = LocationUtils.createCurrentPosition(context);

        diall.setTag(R.id.tag_drag_and_drop, location);
        diall.setOnClickListener(this::onBackClicked);
        return diall;
    }

    public final void setItems(List<HistoryItem<SmartLocation>> items) {
        this.items.clear();
        if (items != null) {
            for (HistoryItem<SmartLocation> item : items) {
                // Each history item's data is cast to SmartLocationCandidate, so data of any other
                // SmartLocation type throws ClassCastException. A null list leaves the items empty
                // but still triggers the refresh.
                this.items.add((SmartLocationCandidate) item.getData());
            }
        }
        notifyDataSetChanged();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

}
