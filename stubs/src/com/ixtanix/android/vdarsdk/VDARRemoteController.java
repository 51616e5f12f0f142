/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class VDARRemoteController {
    private static final VDARRemoteController INSTANCE = new VDARRemoteController();

    private final List<VDARRemoteControllerListener> listeners = new ArrayList<>();

    public static VDARRemoteController getInstance() {
        return INSTANCE;
    }

    public void addProgressListener(VDARRemoteControllerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(VDARRemoteControllerListener listener) {
        listeners.remove(listener);
    }

    /** There is no content server here: the sync ends at once with no contexts fetched. */
    public void syncRemoteContextsAsynchronouslyWithPriors(ArrayList<VDARPrior> priors, Observer observer) {
        for (VDARRemoteControllerListener listener : new ArrayList<>(listeners)) {
            listener.onSyncProgress(this, 100f, true, null);
        }
        observer.update(null, new ObserverUpdateInfo(true, new ArrayList<VDARContext>()));
    }

    public static class ObserverUpdateInfo {
        private final boolean completed;
        private final List<VDARContext> fetchedContexts;

        public ObserverUpdateInfo(boolean completed, List<VDARContext> fetchedContexts) {
            this.completed = completed;
            this.fetchedContexts = fetchedContexts;
        }

        public boolean isCompleted() {
            return completed;
        }

        public List<VDARContext> getFetchedContexts() {
            return fetchedContexts;
        }
    }
}
