/*
 * Runs a single location lookup for an emergency-message screen and publishes the outcome as
 * LiveData. startLocating and requestLastLocation post LocationStatus values into
 * positionLiveData. PositionStateMapper turns each status into a LocationChoice, and
 * isLocatingLiveData and statusTextLiveData are derived from that choice; the status text comes
 * from EmergencyMessageFormatter. A pending request is kept in locationRequest and the service
 * binding in bindId. Each request callback, and stopLocating, releases that binding and clears the
 * request.
 */
package app.core;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationStatus;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.BatteryService;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class LocationTracker {

    /**
     * A last-known position older than this limit (two minutes, 120000 ms) starts a fresh lookup
     * instead of being used.
     */
    public static final long LOCATION_MAX_AGE_MS = TimeUnit.MINUTES.toMillis(2);
    /**
     * Timeout applied to each new location request: 15000 ms.
     */
    public static final long LOCATION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    public final EmergencyMessageFormatter resultHandler;
    public final BatteryService batteryService;
    public final LocationService locationService;
    public final EmergencyContactRepository contactRepository;

    /**
     * Posted true while a position message is being formatted and false when no location is
     * available; the in-progress state leaves it untouched.
     */
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<LocationStatus> positionLiveData = new MutableLiveData<>();

    public final LiveData<Boolean> isLocatingLiveData;
    public final LiveData<CharSequence> statusTextLiveData;

    /**
     * Non-null only while a request is outstanding; this is how stopLocating tells whether
     * anything needs cancelling.
     */
    public LocationServiceRequest locationRequest;
    public int bindId;

    public LocationTracker(EmergencyMessageFormatter resultHandler, BatteryService batteryService, LocationService locationService, EmergencyContactRepository contactRepository, Context context) {
        this.resultHandler = resultHandler;
        this.batteryService = batteryService;
        this.locationService = locationService;
        this.contactRepository = contactRepository;

        // switchMap replaces each new status with the LiveData that PositionStateMapper returns,
        // so the later stages follow only the newest status.
        LiveData<LocationChoice> currentLocationSelection =
                Transformations.switchMap(positionLiveData, new PositionStateMapper(context));

        isLocatingLiveData = Transformations.map(currentLocationSelection, new ActiveStateMapper());

        // Creates a new text source for each choice. Type 1 gives the in-progress text. Type 2
        // with a location and a current positioning gives a formatted message with accuracy,
        // battery percentage and location name. Anything else gives the no-location text, and a
        // null choice gives a source with no value.
        this.statusTextLiveData = Transformations.switchMap(currentLocationSelection, new Function<LocationChoice, LiveData<CharSequence>>() {
                    @Override
                    public LiveData<CharSequence> apply(LocationChoice input) {
                        MutableLiveData<CharSequence> source = new MutableLiveData<>();
                        if (input != null) {
                            if (input.getType() == 1) {
                                source.setValue(resultHandler.getUpdateInProgressText());
                            } else if(input.getType() == 2 && input.getLocation() != null && positionLiveData.getValue() != null && positionLiveData.getValue().getPositioning() != null) {
                                // postValue delivers later on the main thread, whereas setValue in
                                // the other branches delivers at once and has to run on the main
                                // thread.
                                loadingLiveData.postValue(true);
                                String locationName = input.getLocation().getName();
                                source.postValue(resultHandler.formatMessage(positionLiveData.getValue().getPositioning().getAccuracy(),
                                        batteryService.getCurrentPercentage(), locationName));
                            } else {
                                loadingLiveData.postValue(false);
                                source.setValue(resultHandler.getNoLocationText());
                            }
                        }
                        return source;
                    }
                });
    }

    public final LiveData<List<EmergencyContact>> getEmergencyContacts() {
        return contactRepository.contacts;
    }

    public final LiveData<CharSequence> getStatusText() {
        return statusTextLiveData;
    }

    public final MutableLiveData getLoading() {
        return loadingLiveData;
    }

    public final LiveData<Boolean> isLocating() {
        return isLocatingLiveData;
    }

    /**
     * Posts the not-available status first so observers reset before any result arrives. The
     * service is then bound before the request is issued, and each callback path releases that
     * binding.
     */
    public final void startLocating() {
        positionLiveData.postValue(LocationStatus.ofNotAvailable());

        locationRequest = new LocationServiceRequest(new ILocationServiceListener() {
            @Override
            public void onTimeout() {
                // Releases the binding taken in startLocating and clears the request, so a later
                // stopLocating has nothing to cancel.
                locationService.release(bindId);
                locationRequest = null;
                positionLiveData.postValue(LocationStatus.ofError());
            }

            @Override
            public void onError(ErrorType errorType) {
                locationService.release(bindId);
                locationRequest = null;
                positionLiveData.postValue(LocationStatus.ofError());
            }

            @Override
            public void onLocationFound(GeoPositioning geoPositioning) {
                locationService.release(bindId);
                locationRequest = null;
                positionLiveData.postValue(LocationStatus.ofPositioning(geoPositioning));
            }
        });
        locationRequest.setTimeout(LOCATION_TIMEOUT_MS);
        // bind has to come before requestLocation; the id it returns is the one every later
        // release call uses.
        bindId = locationService.bind();
        locationService.requestLocation(locationRequest);

    }

    /**
     * Age is measured from the fix timestamp to now. For example, a fix 90000 ms old is posted as
     * it is, while one 150000 ms old exceeds 120000 ms and starts a fresh lookup.
     */
    private void handleLastLocation(GeoPositioning geoPositioning) {
        long timestampMillis = geoPositioning.getTimestamp().getMillis();
        long ageMillis = new CalendarTime().getMillis() - timestampMillis;
        if (ageMillis > LOCATION_MAX_AGE_MS) {
            startLocating();
        } else {
            positionLiveData.postValue(LocationStatus.ofPositioning(geoPositioning));
        }
    }

    public final void requestLastLocation() {
        // Cancels any outstanding request first, so a lookup started from the callback does not
        // overwrite locationRequest and bindId while an older request still holds a binding.
        stopLocating();
        locationService.getLastLocation(new LocationService.LastLocationCallback() {
            @Override
            public void set(GeoPositioning geoPositioning) {
                // With no last location available, this falls back to an active request.
                if (geoPositioning == null) {
                    startLocating();
                } else {
                    handleLastLocation(geoPositioning);
                }

            }
        });
    }

    public final void stopLocating() {
        // Does nothing when no request is outstanding, so repeated calls have no effect; otherwise
        // it cancels the request, releases the binding and clears the field.
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest);
            locationService.release(bindId);
            locationRequest = null;
        }
    }
}
