package app.core;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

/**
 * Journey property list with no entries: size is 0 and get returns null for any index.
 */
public final class EmptyJourneyPropertyList implements JourneyPropertyList
{
    @Override
    public final JourneyProperty get(final int index) {
        return null;
    }

    @Override
    public final int size() {
        return 0;
    }
}
