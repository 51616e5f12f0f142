/*
 * Abstract source of list items for a station board. Subclasses build flat and sectioned item
 * lists from the context, location state, header filter and footer settings passed in.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListProvider {

    public final Context context;
    public final LocationState journeyProvider;
    public final StationBoardFooterViewModel settings;
    public final StationBoardHeaderLayout filter;

    public ItemListProvider(Context context, LocationState journeyProvider, StationBoardHeaderLayout filter, StationBoardFooterViewModel stationBoardSettings) {
        this.context = context;
        this.journeyProvider = journeyProvider;
        this.settings = stationBoardSettings;
        this.filter = filter;
    }

    public abstract List<LayoutProvider> getItems(boolean journeyItemsEnabled);
    public abstract ArrayList getSectionedItems(boolean linked);

    /**
     * Turns each StopTimeItem on only when the very next item is also a StopTimeItem. The last
     * item is always off. For example, [Stop, Stop, Other, Stop] gives on, off, off, off. Every
     * element must be a LayoutProvider, or the cast throws.
     */
    public static void linkConsecutiveItems(List itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            LayoutProvider sizedItem = (LayoutProvider) itemList.get(i);
            if (sizedItem instanceof StopTimeItem) {
                StopTimeItem current = (StopTimeItem) sizedItem;
                current.setEnabled(i < itemList.size() - 1 && (itemList.get(i + 1) instanceof StopTimeItem));
            }
        }
    }
}
