/*
 * Shows one journey by hosting a JourneyDetailsFragment in a plain FrameLayout, and adds menu
 * actions that open the map or store the journey as "my train". newInstance sets the journey and
 * start stop, which onCreate, onCreateView and showMap then read. onCreateView starts a
 * JourneyLoader when the journey lacks its stop sequence. SubViewCallback lets the child report
 * changes, and updateLayout turns each one into a refresh of the fragment's direction head.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.ui.view.JourneyDirectionView;

/**
 * Screen showing one journey: its stops in a JourneyDetailsFragment, a map action and the action
 * to take the journey as "my train".
 */
public class JourneyDetailsScreen extends BaseScreenFragment {
    public Journey journey;
    public Stop startStop;
    public boolean animationPending;
    public final SubViewCallback subViewCallback = new SubViewCallback(this);

    /**
     * The journey and start stop are written straight into fields, not into the fragment's
     * arguments bundle; startStop may be null.
     */
    public static JourneyDetailsScreen newInstance(Journey journey, @Nullable Stop startStop) {
        JourneyDetailsScreen screen = new JourneyDetailsScreen();
        screen.journey = journey;
        screen.startStop = startStop;
        return screen;
    }

    /**
     * Null here, so the details fragment gets no stop click listener; this and the two hooks below
     * are public and the class is not final, so a subclass can change them.
     */
    public JourneyDetailsFragment.StopClickListener createMapListener() {
        return null;
    }

    public boolean isMyTrainEnabled() {
        return false;
    }

    public boolean canTakeAsMyTrain() {
        return true;
    }

    public SubViewCallback getSubViewCallback() {
        return subViewCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSimpleMenuAction(R.string.haf_show_map, 0, this::showMap);
        // Checked once in onCreate, so the "my train" action is added only if canTakeAsMyTrain
        // answers true at that moment.
        if (canTakeAsMyTrain()) {
            // The action stores the journey in the static MyTrainsUtils.myTrain field and replaces
            // any journey stored there before.
            addSimpleMenuAction(R.string.haf_action_take_as_mytrain, 0, () -> MyTrainsUtils.myTrain = journey);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.haf_journey_details_content);
        // A child already attached under this id is kept, so a recreated view does not add a
        // second details fragment; without a journey nothing is added.
        if (getChildFragmentManager().findFragmentById(R.id.haf_journey_details_content) == null && journey != null) {
            JourneyDetailsFragment details = new JourneyDetailsFragment();
            details.journey = journey;
            details.stopClickListener = createMapListener();
            Bundle arguments = new Bundle();
            arguments.putBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED", true);
            details.setArguments(arguments);
            // commitNow attaches the fragment synchronously, so it is in place before the loader
            // reports to it and before updateLayout looks it up by id.
            getChildFragmentManager().beginTransaction().add(R.id.haf_journey_details_content, details).commitNow();
            if (!journey.hasStopSequenceLoaded()) {
                // A train found by name or a departure comes without its stops: the journey is loaded as the screen opens.
                details.loading = true;
                // The details fragment is passed both as target and as callback, so it receives
                // the loaded stops.
                new JourneyLoader(requireContext()).loadJourneyWithCallback(details, journey, details);
            }
        }
        return content;
    }

    public void updateLayout() {
        // The head above the stops shows the journey's line, direction and operator; the stops list their own times.
        JourneyDirectionView head = ((JourneyDetailsFragment) getChildFragmentManager().findFragmentById(R.id.haf_journey_details_content)).directionView;
        head.setJourney(journey, true);
        head.setDepArrTimes(null);
    }

    /**
     * Shows the journey on the map.
     */
    public void showMap() {
        if (journey == null) {
            return;
        }
        // A fresh map screen is made for the "default" key, and the journey is added to that
        // screen's view model before the screen is shown.
        MapScreen mapScreen = MapScreen.factory.createScreenForKey("default");
        MapViewModel.forScreen(requireActivity(), mapScreen).addJourney(journey, new MapDataStyling(true, LocationParamsType.NORMAL));
        getViewNavigator().showView(mapScreen, 7);
    }

    /**
     * Lets the shown sub view tell this screen that it changed.
     */
    public static final class SubViewCallback {
        public final JourneyDetailsScreen screen;

        public SubViewCallback(JourneyDetailsScreen screen) {
            this.screen = screen;
        }

        public void onSubViewChanged() {
            screen.updateLayout();
        }
    }
}
