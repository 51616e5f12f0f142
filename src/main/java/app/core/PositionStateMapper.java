/*
 * Turns a LocationStatus into a LiveData of LocationChoice for use in switchMap. Status 1 gives a
 * placeholder choice. Status 2 with a positioning hands over to LocationNameLookup to resolve the
 * position, and any other status gives a separator choice.
 */
package app.core;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.positioning.LocationStatus;

public final class PositionStateMapper implements Function<LocationStatus, LiveData<LocationChoice>> {
    private final Context context;

    public PositionStateMapper(Context context) {
        this.context = context;
    }

    @Override
    public LiveData<LocationChoice> apply(LocationStatus locationStatus) {
        MutableLiveData<LocationChoice> liveData = new MutableLiveData<>();
        // For a null status, the returned LiveData never receives a value.
        if (locationStatus != null) {
            if (locationStatus.getStatus() == 1) {
                liveData.postValue(LocationChoice.placeholder());
            } else if (locationStatus.getStatus() == 2 && locationStatus.getPositioning() != null) {
                // Returns the lookup's own LiveData instead of the local one, so its later values
                // pass straight through the switchMap.
                return LocationNameLookup.INSTANCE.locatingLiveData(context, locationStatus.getPositioning());
            } else {
                liveData.postValue(LocationChoice.separator());
            }
        }
        return liveData;
    }
}
