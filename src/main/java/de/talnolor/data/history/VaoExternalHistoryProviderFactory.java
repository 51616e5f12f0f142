/*
 * Creates location and request-parameter history repositories by reflection from class names in
 * string resources, and keeps one static ExternalCallback that fetches external favorites and
 * passes them to registered consumers. loadFavorites wraps the manager request in an
 * AsyncManagerCaller. That task broadcasts a show-progress request, runs the request, then blocks
 * in the background until success or failure calls markDone, and afterwards broadcasts a hide
 * request. Whichever factory method first reaches the constructor step creates the shared
 * callback, so the first context and manager passed are the ones it keeps.
 */
package de.talnolor.data.history;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.utils.AppUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VaoExternalHistoryProviderFactory {

    /**
     * Static and created only once, so a later call with a different manager still reuses the
     * first manager.
     */
    public static ExternalCallback sharedCallback;

    public static void showProgressDialog(Context context, boolean visible) {
        // Sent through LocalBroadcastManager, so only receivers inside this process that are
        // registered for this action get it.
        Intent broadcastIntent = new Intent("de.talnolor.android.oeamtc.ACTION_PROGRESS_DIALOG");
        broadcastIntent.putExtra("de.talnolor.android.oeamtc.EXTRA_PROGRESS_DIALOG_VISIBLE", visible);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Creates the configured location history repository that works with external favorites.
     * Returns null if no manager is given, no repository class is configured or it cannot be created.
     */
    public static LocationHistoryRepository getLocationHistoryRepository(Context context, HAFExternalFavoriteManager favoriteManager) {
        String className = context.getResources().getString(R.string.haf_location_history_repository);

        if (favoriteManager == null || TextUtils.isEmpty(className)) {
            return null;
        }

        LocationHistoryRepository repository = History.getLocationHistoryRepository();
        // Returns the default repository when it already has the configured class, so no second
        // instance is built.
        if (repository.getClass().getName().equals(className)) {
            return repository;
        }

        try {
            // The class must have a public (Context, HAFExternalFavoriteManager, ExternalCallback)
            // constructor; any failure here, including a failed cast, makes the method return
            // null.
            Class<?> historyRepoClass = Class.forName(className);
            Constructor<?> className$constructor = historyRepoClass.getConstructor(
                    Context.class,
                    HAFExternalFavoriteManager.class,
                    ExternalCallback.class
            );
            // Runs only after the constructor lookup succeeds, so a bad class name never creates
            // the shared callback.
            if (sharedCallback == null) {
                sharedCallback = new ExternalCallback(context, favoriteManager);
            }
            return (LocationHistoryRepository) className$constructor.newInstance(
                    context,
                    favoriteManager,
                    sharedCallback
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same steps as getLocationHistoryRepository, but with the request-params resource
     * and default repository.
     */
    public static RequestParamsHistoryRepository getRequestParamsHistoryRepository(Context context, HAFExternalFavoriteManager favoriteManager) {
        String className = context.getResources().getString(R.string.haf_request_params_history_repository);

        if (favoriteManager == null || TextUtils.isEmpty(className)) {
            return null;
        }

        RequestParamsHistoryRepository repository = History.getRequestParamsHistoryRepository();
        if (repository.getClass().getName().equals(className)) {
            return repository;
        }

        try {
            Class<?> historyRepoClass = Class.forName(className);
            Constructor<?> className$constructor = historyRepoClass.getConstructor(
                    Context.class,
                    HAFExternalFavoriteManager.class,
                    ExternalCallback.class
            );
            if (sharedCallback == null) {
                sharedCallback = new ExternalCallback(context, favoriteManager);
            }
            return (RequestParamsHistoryRepository) className$constructor.newInstance(
                    context,
                    favoriteManager,
                    sharedCallback
            );
        } catch (Exception e) {
            return null;
        }
    }

    public static void synchronizeAllProvider() {
        // Does nothing until one of the factory methods has created the shared callback.
        if(sharedCallback != null) sharedCallback.loadFavorites();
    }

    public static class ExternalCallback implements HAFExternalFavoriteCallback {

        public HAFExternalFavoriteManager manager;
        public Context context;
        public AsyncManagerCaller currentCaller;

        public VaoExternalFavoritesConsumer<HAFExternalFavoriteTripSearch> tripSearchConsumer;
        public VaoExternalFavoritesConsumer<HAFExternalFavoriteLocation> locationConsumer;


        public ExternalCallback(Context context, HAFExternalFavoriteManager manager) {
            this.manager = manager;
            // The application context is held so that this static object does not keep an activity
            // alive.
            this.context = context.getApplicationContext();
        }

        public final void loadFavorites(){
            // Requests only when a provider exists and either it needs no login or the user is
            // logged in.
            if(TalnolorApplication.getExternalFavoriteProvider() != null &&
                (!TalnolorApplication.getExternalFavoriteProvider().requiresUserLogin() ||
                    TalnolorApplication.getExternalFavoriteProvider().isUserLoggedIn())) {
                // The manager gets this callback; its success or failure call runs markDone, which
                // releases the waiting task.
                execute(() -> {manager.requestFavorites(ExternalCallback.this);});
            }
        }

        public void execute(Runnable r) {
            // Each call replaces currentCaller, so later markDone calls reach only the newest
            // task.
            currentCaller = new AsyncManagerCaller(context);
            final AsyncManagerCaller caller = currentCaller;

            // AsyncTask.execute must be called on the main thread.
            AppUtils.runOnUiThread(() ->
                caller.execute(r)
            );

        }

        @Override
        public void failure(int code, String title, String message) {
            // Without this the background task would keep waiting and the progress dialog would
            // stay visible.
            if (currentCaller != null) {
                currentCaller.markDone();
            }

            Intent broadcastIntent = new Intent("de.talnolor.android.oeamtc.ACTION_FAILURE_DIALOG");
            broadcastIntent.putExtra("de.talnolor.android.oeamtc.EXTRA_FAILURE_TITLE", title);
            broadcastIntent.putExtra("de.talnolor.android.oeamtc.EXTRA_FAILURE_MESSAGE", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }

        public void registerExternalLocationFavoritesConsumer(VaoExternalFavoritesConsumer<HAFExternalFavoriteLocation> consumer) {
            locationConsumer = consumer;
        }

        public void registerExternalRequestParamsFavoritesConsumer(VaoExternalFavoritesConsumer<HAFExternalFavoriteTripSearch> consumer) {
            tripSearchConsumer = consumer;
        }

        @Override
        public void success(List<HAFExternalFavoriteLocation> locationFavorites, List<HAFExternalFavoriteTripSearch> tripSearches) {
            if(locationFavorites != null && locationConsumer != null) {
                // The set drops duplicates by the favorites' equals and hashCode; direct location
                // favorites go in first, then each trip's titled origin, destination and vias.
                HashSet<HAFExternalFavoriteLocation> mergedLocs = new HashSet<>();
                mergedLocs.addAll(locationFavorites);
                if(tripSearches != null) {
                    for (HAFExternalFavoriteTripSearch favoriteSearch : tripSearches) {

                        if (favoriteSearch.getOrigin().getTitle() != null) {
                            mergedLocs.add(favoriteSearch.getOrigin());
                        }

                        if (favoriteSearch.getDestination().getTitle() != null) {
                            mergedLocs.add(favoriteSearch.getDestination());
                        }

                        if (favoriteSearch.getVias() != null) {
                            for (HAFExternalFavoriteLocation favoriteLocation : favoriteSearch.getVias()) {
                                if (favoriteLocation.getTitle() != null) {
                                    mergedLocs.add(favoriteLocation);
                                }
                            }
                        }
                    }
                }

                locationConsumer.setExternalFavorites(new ArrayList<>(mergedLocs));
            }
            // Trip searches are passed on unchanged, even when no location consumer is registered.
            if(tripSearches != null && tripSearchConsumer != null) {
                tripSearchConsumer.setExternalFavorites(tripSearches);
            }

            if(currentCaller != null) {
                currentCaller.markDone();
            }
        }

    }

    public static class AsyncManagerCaller extends AsyncTask<Runnable, Void, Void> {

        public Context context;
        /**
         * Incremented by markDone and compared with taskCount, the number of runnables passed to
         * execute.
         */
        public int doneCount;
        public int taskCount;
        public final Object lock = new Object();


        public AsyncManagerCaller(Context context) {
            this.context = context.getApplicationContext();
        }

        public final void markDone() {
            synchronized(lock) {
                doneCount++;
                // With one runnable, the first markDone brings doneCount to 1, which equals
                // taskCount, and wakes the waiting background thread.
                if(doneCount == taskCount) {
                    lock.notify();
                }
            }
        }

        @Override
        public final Void doInBackground(Runnable... runnables) {
            if(runnables != null) {
                // Set before any runnable runs, so a markDone that arrives during r.run() is
                // counted against the right total.
                taskCount = runnables.length;
                for(Runnable r : runnables) {
                    r.run();
                }
            }

            // Blocks until each runnable has been marked done; an interrupt ends the wait early
            // without an error.
            synchronized(lock) { try { while(doneCount < taskCount) { lock.wait(); } } catch(InterruptedException e) {} }

            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(context, true);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showProgressDialog(context, false);

            // Clears the reference only when execute has not already replaced this task with a
            // newer one.
            if(sharedCallback != null && sharedCallback.currentCaller == this) {
                sharedCallback.currentCaller = null;
            }
        }

    }

}
