/*
 * Navigation item for walking to a station. The station is the request's arrival location, the
 * text after the station comes from the next journey, and the instruction and additional texts
 * come from the walk factory. The icon follows the journey style.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.NonNull;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyRequest;
import de.talnolor.navigationtext.WalkFactory;
import de.talnolor.utils.JourneyStyle;

public class WalkToStationItemViewModel extends NavigateItemViewModel {

    public WalkToStationItemViewModel(@NonNull JourneyRequest request, @NonNull Journey nextJourney, @NonNull JourneyStyle journeyStyle, @NonNull WalkFactory walkFactory) {
        super();
        stationName = request.getArrival().getLocation().getName();
        instructionText = walkFactory.getInstructionText();
        icon = journeyStyle.getIcon();
        afterStationText = walkFactory.getAfterStationText(nextJourney);
        additionalText = walkFactory.getAdditionalText(request);
    }

}
