/*
 * Builds one StopDescription per journey stop, flagging the first and last stop so that their
 * descriptions differ from the middle ones.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.Stop;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;

public final class LineListFactory {
    public static ArrayList buildLineList(Context context, JourneyWithLegs journeyWithLegs, StyledLineResourceProvider styledLineResourceProvider) {
        ArrayList stopDescriptionList = new ArrayList(journeyWithLegs.getChangeCount());
        // Example: a change count of 4 gives stop 0 as first, stops 1 and 2 as middle, and stop 3
        // as last. With a count of 1, stop 0 is added twice, once as first and once as last.
        int lastIndex = journeyWithLegs.getChangeCount() - 1;
        stopDescriptionList.add(LineListFactory.createLine(context, journeyWithLegs.getStop(0), styledLineResourceProvider, true, false));
        for (int i = 1; i < lastIndex; i++) {
            stopDescriptionList.add(LineListFactory.createLine(context, journeyWithLegs.getStop(i), styledLineResourceProvider, false, false));
        }
        stopDescriptionList.add(LineListFactory.createLine(context, journeyWithLegs.getStop(lastIndex), styledLineResourceProvider, false, true));
        return stopDescriptionList;
    }

    public static StopDescription createLine(Context context, Stop stop, StyledLineResourceProvider styledLineResourceProvider, boolean isFirst, boolean isLast) {
        // isFirst clears the second flag and isLast clears the third, and only a middle stop sets
        // the fourth. The remaining flag is false and the four trailing arguments are null.
        return new StopDescription(context, stop, styledLineResourceProvider, !isFirst, !isLast, !isFirst && !isLast, false, null, null, null, null);
    }
}
