/*
 * Fills the navigation item for the final destination. Text comes from the destination factory and
 * the icon from the text formatter. The arrival location's name serves as both the station name
 * and the text after the station.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.NonNull;

import de.talnolor.data.JourneyRequest;
import de.talnolor.navigationtext.DestinationFactory;
import de.talnolor.utils.TextFormatter;

public class DestinationItemViewModel extends NavigateItemViewModel {

    public DestinationItemViewModel(@NonNull JourneyRequest request, @NonNull TextFormatter textFormatter, @NonNull DestinationFactory destinationFactory) {
        super();
        icon = textFormatter.getIcon();
        instructionText = destinationFactory.getInstructionText();
        stationName = request.getArrival().getLocation().getName();
        afterStationText = request.getArrival().getLocation().getName();
        additionalText = destinationFactory.getAdditionalText(request);
    }

}
