/*
 * Setter contract for journey request options: arrival and departure location lists plus three
 * Boolean object flags.
 */
package app.core;

import de.talnolor.hci.model.HCILocation;

import java.util.List;

public interface JourneyRequestOptions {
    void setArrLocL(List<HCILocation> list);

    void setDepLocL(List<HCILocation> list);

    void setIndoor(Boolean bool);

    void setOutFrwd(Boolean bool);

    void setRetFrwd(Boolean bool);
}
