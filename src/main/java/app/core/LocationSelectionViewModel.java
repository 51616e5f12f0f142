/*
 * Holds the observable start, destination and request-time values of a location selection, plus a
 * plain name.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.Location;

public final class LocationSelectionViewModel {
    public final MutableLiveData<Location> startLocation;
    public final MutableLiveData<Location> destinationLocation;
    /**
     * Plain field: setName changes it without notifying any observer, unlike the three LiveData
     * values.
     */
    public String name;
    public final MutableLiveData<CalendarTime> requestState;

    public LocationSelectionViewModel() {
        // The no-argument form passes a null name; both paths run the same LiveData setup.
        this(null);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final MutableLiveData<Location> getDestinationLocation() {
        return this.destinationLocation;
    }

    public final MutableLiveData<Location> getStartLocation() {
        return this.startLocation;
    }

    public final String getName() {
        return this.name;
    }

    public LocationSelectionViewModel(String name) {
        this.name = name;
        // Start and destination begin with no value until a caller sets them.
        this.startLocation = new MutableLiveData<>();
        this.destinationLocation = new MutableLiveData<>();
        this.requestState = new MutableLiveData<>();
        // When REQUEST_NOW_SETS_NOW_MODE is false, requestState starts with CalendarTime().
        // Otherwise it stays empty until something posts to it. postValue delivers on the main
        // thread later, not during construction.
        if (!AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.requestState.postValue(new CalendarTime());
        }
    }

    public final MutableLiveData<CalendarTime> getRequestState() {
        return this.requestState;
    }
}
