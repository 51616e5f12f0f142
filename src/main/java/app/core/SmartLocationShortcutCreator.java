package app.core;

import android.content.Context;

import de.talnolor.data.AppDatabase;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.shortcuts.ShortcutType;

/**
 * Each method starts a background task and returns at once. No result is reported back.
 */
public final class SmartLocationShortcutCreator {
    public final Context context;
    public final ShortcutStore dao;

    public SmartLocationShortcutCreator(Context context) {
        this.context = context;
        AppDatabase appDatabase = AppDatabase.getInstance(context);
        dao = appDatabase.shortcutStore();
    }

    /**
     * Triggers creation of {@link ShortcutType#TAKE_ME_THERE} for the given location.
     *
     * @param smartLocation the location to create a shortcut for.
     */
    public void createTakeMeThereShortcut(SmartLocation smartLocation) {
        // The task evaluates the key supplier, not this call. It yields null if the location is
        // missing.
        new ShortcutCreateTask(
                context,
                dao,
                ShortcutType.TAKE_ME_THERE,
                () -> historyKeyOf(smartLocation)
        ).execute();
    }

    /**
     * Triggers storing and creation of {@link ShortcutType#TAKE_ME_THERE} for the given
     * {@link SmartLocationCandidate}.
     *
     * @param smartLocation the {@link SmartLocationCandidate} to store and to create
     *                      a shortcut for.
     */
    public void createTakeMeThereShortcut(SmartLocationCandidate smartLocation) {
        // Incomplete candidates are ignored and nothing is stored.
        if (smartLocation.isComplete()) {
            new ShortcutSaveTask(
                    context,
                    dao,
                    ShortcutType.TAKE_ME_THERE,
                    () -> historyKeyOf(smartLocation),
                    null
            ).execute();
        }
    }

    /**
     * Triggers storing and creation of {@link ShortcutType#STATION_TABLE} for the given
     * {@link PossibleDestinationsRequest PossibleDestinationsRequest}.
     *
     * @param request the {@link PossibleDestinationsRequest} to store and to create a shortcut for.
     */
    public void createStationTableShortcut(PossibleDestinationsRequest request) {
        // The name and the serialized request are produced lazily inside the task.
        new ShortcutSaveTask(
                context,
                dao,
                ShortcutType.STATION_TABLE,
                () -> ShortcutType.getStartName(request),
                request::serialize
        ).execute();
    }

    /**
     * Triggers storing and creation of {@link ShortcutType#CONNECTION} for the given
     * {@link ConnectionRequestParams ConnectionRequestParams}.
     *
     * @param params the {@link ConnectionRequestParams} to store and to create a shortcut for.
     */
    public void createConnectionShortcut(ConnectionRequestParams params) {
        // The target name and the serialized params are produced lazily inside the task.
        new ShortcutSaveTask(
                context,
                dao,
                ShortcutType.CONNECTION,
                () -> ShortcutType.getTargetName(params),
                () -> params.serialize()
        ).execute();
    }

    public void createRecentShortcut() {
        new ShortcutUpdateTask(context, dao).execute();
    }

    public void createHistoryShortcut() {
        new DynamicShortcutsTask(context, dao).execute();
    }

    /**
     * Returns null when the candidate or its location is null.
     */
    public static String historyKeyOf(SmartLocationCandidate smartLocation) {
        return smartLocation != null && smartLocation.getLocation() != null ? smartLocation.getLocation().getHistoryKey() : null;
    }

    public static String historyKeyOf(SmartLocation smartLocation) {
        return smartLocation != null && smartLocation.getLocation() != null ? smartLocation.getLocation().getHistoryKey() : null;
    }
}
