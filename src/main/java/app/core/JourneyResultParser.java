/*
 * Turns every journey details frame of an HCI result into a JourneyImpl whose stops are already
 * filled from those same details, in frame order. Frames of another type, or without journey or
 * common data, are skipped; a null result or frame list gives an empty list, never null.
 */
package app.core;

import de.talnolor.data.Journey;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The journeys of a batch of journey details answers, one per result frame that holds a journey.
 */
public final class JourneyResultParser {

    public static List<Journey> parseJourneys(HCIResult result) {
        List<Journey> journeys = new ArrayList<>();
        if (result == null || result.getSvcResL() == null) {
            return journeys;
        }
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            if (frame.getRes() instanceof HCIServiceResult_JourneyDetails) {
                HCIServiceResult_JourneyDetails details = (HCIServiceResult_JourneyDetails) frame.getRes();
                if (details.getJourney() != null && details.getCommon() != null) {
                    JourneyImpl journey = new JourneyImpl(details.getCommon(), details.getJourney());
                    // Feeding the details back at once gives the journey its stop data without a
                    // further request.
                    journey.onResult(new JourneyDetails(details));
                    journeys.add(journey);
                }
            }
        }
        return journeys;
    }
}
