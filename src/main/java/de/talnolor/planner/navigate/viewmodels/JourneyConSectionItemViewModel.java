/*
 * Navigation item for a connection section. The station name is the journey's arrival location,
 * and the factory provides the instruction, after-station, button, duration and remark-based
 * additional texts. Its details are built lazily as an adapter over the journey, coloured by the
 * style.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.Journey;
import de.talnolor.navigationtext.JourneyConFactory;
import de.talnolor.planner.adapter.DetailsDataSource;
import de.talnolor.ui.adapter.base.BaseDataBindingAdapter;
import de.talnolor.utils.JourneyStyle;

public class JourneyConSectionItemViewModel extends NavigateItemViewModel {

    private final JourneyStyle journeyStyle;
    private final Journey journey;

    public JourneyConSectionItemViewModel(Journey journey, JourneyStyle journeyStyle, JourneyConFactory journeyConFactory) {
        super();
        this.journeyStyle = journeyStyle;
        this.journey = journey;
        instructionText = journeyConFactory.getInstructionText();
        stationName = journey.getArrival().getLocation().getName();
        afterStationText = journeyConFactory.getAfterStationText(journey);
        icon = journeyStyle.getIcon();
        signetProduct = journey;
        stationButtonText = journeyConFactory.getStationButtonText(journey);
        durationText = journeyConFactory.getDurationText(journey);
        additionalText = journeyConFactory.getAdditionalText(journey.getRemarks());
    }

    @Override
    public BaseDataBindingAdapter getDetailsAdapter() {
        // The adapter is created on the first request and reused afterwards, so repeated calls
        // return the same adapter.
        if (detailsAdapter == null) {
            detailsAdapter = new NavigateDetailsAdapter(
                    new DetailsDataSource(journeyStyle.getColor()),
                    journey
            );
        }
        return detailsAdapter;
    }

    @Override
    public boolean isAdditionalTextVisible() {
        // An empty text is hidden here as well as a null one.
        return additionalText != null && additionalText.length() > 0;
    }

}
