package app.core;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyHandle.Source;
import de.talnolor.data.Stop;

/**
 * A simple JourneyHandle holding its data and optional reference stop and date
 */
public final class JourneyHandleData extends JourneyHandle {

    public final String data;
    public final Stop referenceStop;
    public final CalendarTime referenceDate;
    public final Source source;

    /**
     * Source is UNKNOWN, and the reference stop and date are null, so their getters return null.
     */
    public JourneyHandleData(String data) {
        this(Source.UNKNOWN, data, null, null);
    }

    /**
     * Accepts a JsonStop but stores it as a plain Stop. Any argument except source may be null.
     */
    public JourneyHandleData(Source source, String data, JsonStop referenceStop, CalendarTime referenceDate) {
        this.source = source;
        this.data = data;
        this.referenceStop = referenceStop;
        this.referenceDate = referenceDate;
    }

    @Override
    public final String getData() {
        return data;
    }

    @Override
    public final CalendarTime getReferenceDate() {
        return referenceDate;
    }

    @Override
    public final Stop getReferenceStop() {
        return referenceStop;
    }

    @Override
    public final Source getSource() {
        return source;
    }
}
