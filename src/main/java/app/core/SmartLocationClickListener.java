package app.core;

import android.view.View;

import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

/**
 * Passes the location of a clicked smart location candidate on to the navigator.
 */
public final class SmartLocationClickListener implements TakeMeThereView.ItemClickListener {

    public LocationSelectionListener2 navigator;

    /**
     * The fragment is stored only as a LocationSelectionListener2.
     */
    public SmartLocationClickListener(TripRequestFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onItemClick(View v, SmartLocationCandidate delegate) {
        // Every item passes 10000 as the second argument. The clicked view is not used.
        navigator.onLocationSelected(delegate.getLocation(), 10000);
    }
}
