/*
 * Provides the item list shown when no entry matches the current filter: a fixed message followed
 * by the inherited settings item.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public final class NoFilterMatchList extends ItemListProvider {

    public NoFilterMatchList(Context context, LocationState locationState, StationBoardFooterViewModel stationBoardFooterViewModel) {
        super(context, locationState, null, stationBoardFooterViewModel);
    }

    @Override
    public ArrayList getSectionedItems(boolean linked) {
        return (ArrayList) getItems(linked);
    }

    @Override
    public List<LayoutProvider> getItems(boolean journeyItemsEnabled) {
        ArrayList<LayoutProvider> arrayList = new ArrayList<>();
        // Creates a new list on each call, so callers can change the result without touching this
        // provider.
        arrayList.add(new TextItem(context.getText(R.string.haf_no_filter_match)));
        arrayList.add(settings);
        return arrayList;
    }
}
