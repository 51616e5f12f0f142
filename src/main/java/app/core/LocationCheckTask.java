/*
 * A NORMAL-type ActivityTask that, when run with an activity present and network maps available
 * for it, loads network maps into the NetworkMapRepository's routes and network-map live data.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

public final class LocationCheckTask extends ActivityTask {
    public LocationCheckTask() {
        super(JobType.NORMAL, null);
    }

    @Override
    public final void run() {
        enqueue(new ActivityTask[0]);
        AppCompatActivity activity = getActivity();
        if (activity != null && NetworkMapLoader.INSTANCE.isAvailable(activity)) {
            NetworkMapRepository repository = NetworkMapRepository.getInstance();
            NetworkMapLoader.INSTANCE.loadNetworkMaps(null, activity, repository.getRoutesLiveData(), repository.getNetworkMapsLiveData());
        }
    }
}
