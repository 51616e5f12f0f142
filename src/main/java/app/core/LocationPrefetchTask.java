/*
 * Background job that, when needed, fills the location history with an initial set of locations
 * and records in a persistent store whether this succeeded. The constructor decides once whether
 * insertion is needed: on a configured first start, on a configured update, or after an earlier
 * failure. run() either shows a non-cancelable dialog and starts a locations loader, whose
 * callbacks insert the results and dismiss the dialog, or stores the outcome and calls enqueue()
 * at once. In the first case enqueue() runs only from the dialog's dismiss listener.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to prefetch initial locations
 */
public final class LocationPrefetchTask extends ActivityTask {
    public final boolean shouldInsert;
    public final Badge initialLocations;
    public final boolean initialLocationsFailed;
    public final boolean insertFromLocSearch;
    public final PrefetchListener listener = new PrefetchListener();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AlertDialog dialog;

    public LocationPrefetchTask(boolean firstStart, boolean updated) {
        super(JobType.LOCATION_PREFETCH, null);
        this.initialLocations = ServiceLocator.getStore("initial_locations");
        // The store holds the flag as a string, and parseBoolean treats a missing or unrecognised
        // value as false.
        this.initialLocationsFailed = Boolean.parseBoolean(this.initialLocations.get("initial_locations_failed"));

        {
            AppConfig settings = AppConfig.getInstance();
            // A stored failure forces a new attempt even when neither config flag applies.
            this.shouldInsert = (firstStart && settings.getBoolean("HISTORY_INSERT_LOCATIONS_FIRST_START", false))
                    || (updated && settings.getBoolean("HISTORY_INSERT_LOCATIONS_UPDATE", false))
                    || initialLocationsFailed;
            // Defaults to true; when it is false, run() points the loader at a named JSON file
            // instead.
            this.insertFromLocSearch =
                    settings.getBoolean("HISTORY_INSERT_LOCATIONS_LOC_SEARCH", true);
        }
    }

    @Override
    public final void run() {
        Activity activity = this.getActivity();
        if (this.shouldInsert && activity != null) {
            // The dialog is built on the main looper, and its dismiss listener calls enqueue(), so
            // the task moves on only after a loader callback dismisses it.
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.haf_history_update_title))
                        .setMessage(R.string.haf_history_update_text)
                        .setCancelable(false)
                        .setOnDismissListener(d -> enqueue())
                        .create();
                dialog.show();
            });
            // This local variable named handler is the loader and hides the Handler field; the
            // handler.post call above used the field.
            LocationsRepositoryLoader handler = new LocationsRepositoryLoader(ProviderFactory4.createProvider(activity),
                    new JourneyRequest());
            if (!insertFromLocSearch) {
                // Passes CacheMode.LOAD and the JSON file name to the loader instead of relying on
                // location search.
                handler.onStatus(ListenerBroadcaster.CacheMode.LOAD, "history_default_locations.json");
            }
            synchronized (handler) {
                handler.listeners.add(listener);
            }
            // The listener is registered before loading starts, so the loader's first callbacks
            // already reach it.
            handler.loadLocations();
        } else {
            // Without an activity nothing can be loaded, so that case is recorded as a failure;
            // otherwise an earlier failure is carried over and a clean state stays false.
            boolean failed = activity == null || initialLocationsFailed;
            initialLocations.put("initial_locations_failed", String.valueOf(failed));
            enqueue();
        }
    }

    public final void storeFailure(boolean failed) {
        initialLocations.put("initial_locations_failed", String.valueOf(failed));
    }

    public final class PrefetchListener implements LocationsCallback {
        @Override
        public final void onLocations(List<Location> locations) {
            // History writes are moved to a background thread.
            ConcurrencyUtils.runOnBackgroundThread(() -> this.insertLocations(locations));
        }

        private void insertLocations(List<Location> locations) {
            // Each Location is wrapped as a SmartLocation before one batched addItems call; the
            // failure flag is cleared only after the items are added.
            ArrayList<SmartLocation> data = new ArrayList<>(locations.size());
            for (Location l : locations)
                data.add(new SmartLocation(l));
            History.getLocationHistory().addItems(data);
            initialLocations.put("initial_locations_failed", String.valueOf(false));
        }

        @Override
        public final void onError(RequestError error) {
            // A failure is recorded only when loading went through location search; when the JSON
            // file was used, an error leaves the stored flag as it is.
            if (insertFromLocSearch) {
                storeFailure(true);
            }
            // dialog is assigned by the runnable posted to the main looper, so it may still be
            // null when a callback arrives.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public final void onFinished() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public final void onCancel() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
