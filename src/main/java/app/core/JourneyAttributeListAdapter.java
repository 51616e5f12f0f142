/*
 * List adapter for a journey leg's attributes. setJourney replaces the items with those of the
 * leg's attributes that appear in the filter list. getAttributeText appends a restriction
 * description worked out against that same leg.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.JourneyProperty;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class JourneyAttributeListAdapter extends AttributeListAdapter {
    public StopList currentJourney;
    public List<JourneyProperty<ListEntry>> filterAttributes;

    public JourneyAttributeListAdapter(Context context, ArrayList arrayList) {
        super(context, new EmptyJourneyPropertyList(), arrayList);
        // A null filter lets every attribute through in setJourney.
        this.filterAttributes = arrayList;
    }

    @Override
    public final String getAttributeText(int i) {
        JourneyProperty journeyProperty = (JourneyProperty) this.items.get(i);
        return super.getAttributeText(i) + StringUtils.getRestrictionDescription(this.context, journeyProperty.getRestriction(), this.currentJourney, " (", "; ", ")");
    }

    public final void setJourney(StopList journeyLeg) {
        this.currentJourney = journeyLeg;
        // A null leg clears only the stored leg: the previous items stay, and getAttributeText
        // then passes null as the leg.
        if (journeyLeg != null) {
            this.items.clear();
            int i = 0;
            while (i < journeyLeg.getAttributes().size()) {
                List<JourneyProperty<ListEntry>> list = this.filterAttributes;
                if (list == null || list.contains(journeyLeg.getAttributes().get(i))) {
                    this.items.add(journeyLeg.getAttributes().get(i));
                }
                i++;
            }
        }
    }
}
