/*
 * List adapter base that keeps the journey properties of a list in their original order, filtered
 * by an optional second list. A null filter keeps every property; otherwise only properties the
 * filter contains stay. The count is the number kept.
 */
package app.core;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.util.ArrayList;

public abstract class FilteredJourneyProperties extends CustomListAdapter {
    public ArrayList<JourneyProperty> items = new ArrayList<>();

    public FilteredJourneyProperties(JourneyPropertyList journeyPropertyList, ArrayList arrayList) {
        for (int index = 0; index < journeyPropertyList.size(); index++) {
            JourneyProperty property = journeyPropertyList.get(index);
            // contains compares with equals, so a repeated property in the source is kept each
            // time it appears.
            if (arrayList == null || arrayList.contains(property)) {
                this.items.add(property);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }
}
