package app.core;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

/**
 * Turns the answer to a journey details request into the journey's stop list.
 */
public class JourneyDetailsMapper {

    /** The details of the first service result, or null when it holds none. */
    public JourneyDetails toJourneyDetails(HCIResult result) {
        if (result == null || result.getSvcResL() == null || result.getSvcResL().isEmpty()) {
            return null;
        }
        HCIServiceResultFrame frame = result.getSvcResL().get(0);
        if (!(frame.getRes() instanceof HCIServiceResult_JourneyDetails)) {
            return null;
        }
        HCIServiceResult_JourneyDetails details = (HCIServiceResult_JourneyDetails) frame.getRes();
        return details.getJourney() != null && details.getCommon() != null ? new JourneyDetails(details) : null;
    }
}
