/*
 * Keeps the user's active connection for navigation and the push subscriptions and reminders tied
 * to it. onConnectionSelected on the main thread stores the connection in the active-connection
 * repository. When the connection is new, it refreshes the previous connection's alerts and abo,
 * then creates a navigation abo in the background and optionally schedules a reminder.
 * shouldCreateNavigationAbo gates abo creation, and the two no-op listeners stand in where task
 * callbacks are required but ignored.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.History;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.PushUtils;

import java.util.List;

public final class NavigationDataStore {
    /**
     * Used for resources, dialogs and the push tasks; it is held for this object's whole lifetime.
     */
    public final Context context;
    /**
     * Fetched once in the constructor; it holds at most one active connection item, read back by
     * getActiveConnection.
     */
    public final ActiveConnectionRepository activeConnectionRepository;

    public NavigationDataStore(Context context) {
        this.context = context;
        this.activeConnectionRepository = History.getActiveConnectionRepository();
    }

    /**
     * Does network work, so it must run off the main thread; onConnectionSelected calls it through
     * runOnBackgroundThread. It returns without a request when the gate fails or when an abo with
     * the same ANYDAY checksum already exists.
     */
    @WorkerThread
    public final void createNavigationAbo(@NonNull Connection connection, @Nullable ConnectionRequestParams metaData) {
        if (shouldCreateNavigationAbo(connection, metaData)) {
            TalnolorDataTypes.ConnectionChecksumType checksumType;
            checksumType = TalnolorDataTypes.ConnectionChecksumType.ANYDAY;
            if (PushAboRepository2.getInstance().hasMatchingAbo(ListIndexFinder.computeChecksum(connection, checksumType))) {
                return;
            }
            // A null result means required data was missing; the UI message is posted because this
            // method runs on a worker thread.
            ConnectionPushAbo aboToSave = PushAboFactory.createConnectionAbo(context, connection, metaData);
            if (aboToSave == null) {
                // data was missing so subscribing is not possible however the user already opted for navigation
                // so let him know something went wrong
                AppUtils.runOnUiThread(() -> PushUtils.showMissingDataMessage(context, true));
                return;
            }
            aboToSave.setNavigationAbo(true);
            // Submitted with a listener that ignores every callback, so success or failure is not
            // reported to the user.
            new AboPushTask(context, new HttpRequestTask(context)).submit(aboToSave, new EmptyAlertListener());
        }
    }

    /**
     * Returns true only when all four checks pass and at least one section is not a
     * MapLocationItem2; each early return gives false.
     */
    public static boolean shouldCreateNavigationAbo(Connection connection, ConnectionRequestParams metaData) {
        if (!AppConfig.getInstance().isPushEnabledFor(1)) {
            // connection push is not enabled
            return false;
        }
        if (connection.getSubscription() == TalnolorDataTypes.SubscriptionState.NO) {
            // connection must not be subscribed
            return false;
        }

        if (metaData == null) {
            // no meta data given, so subscription is not possible
            return false;
        }

        if (PushAboRepository2.getInstance().hasConnectionAbo(connection)) {
            // the exact abo for this connection exists
            return false;
        }
        // The connection qualifies only if at least one section is not a MapLocationItem2. A
        // connection made up only of ConnectionSections returns false.
        boolean matchAnyDay = false;
        // The loop visits every section even after a match; the result only says whether any match
        // was found.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (!matchAnyDay && !(connection.getSection(i) instanceof MapLocationItem2)) {
                matchAnyDay = true;
            }
        }
        return matchAnyDay;
    }

    @MainThread
    public final void onConnectionSelected(@Nullable final Connection connection, @NonNull final ConnectionRequestParams metaData) {
        // The parameter is marked nullable, yet a null connection is rejected at once with an
        // exception.
        if (connection == null) {
            throw new IllegalArgumentException("provided connection must not be null!");
        }
        Connection previous = getActiveConnection();

        // By the equals contract, a missing previous connection makes any connection count as new.
        boolean isNewConnection = !connection.equals(previous);

        if (previous != null && isNewConnection) {
            ConnectionAlertManager alertManager = ConnectionAlertManager.getInstance(context);
            List<PushReminderSettings> alerts = alertManager.getAllAlerts();
            for (PushReminderSettings alert : alerts) {
                if (alert.type == PushReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT) {
                    alertManager.refreshNotifications(alert);
                }
            }
            // Runs before the put below, so getActiveConnection still returns the previous
            // connection and its navigation abo is the one synced.
            refreshActiveConnectionAbo();
        }
        ConnectionHistoryRepository.ConnectionData connectionData = new ConnectionHistoryRepository.ConnectionData(metaData, connection, null);
        // Stored even when the connection is unchanged, which replaces the saved request params
        // with the new ones.
        activeConnectionRepository.put(connectionData);

        if (isNewConnection) {
            ConcurrencyUtils.runOnBackgroundThread(() -> createNavigationAbo(connection, metaData));

            // Set reminders when configured
            boolean setReminder;
            if (AppConfig.getInstance().getBoolean("NAVIGATION_WITH_AUTO_REMINDERS", false)) {
                ConnectionAlertManager alertManager = ConnectionAlertManager.getInstance(context);
                PushReminderSettings existingAlert;
                // Locking on the manager keeps this read from overlapping other work that
                // synchronizes on the same manager.
                synchronized (alertManager) {
                    existingAlert = alertManager.alertStore.loadConnection(connection.getFareKey());
                }
                // No reminder is set when an alert for this key exists or when the connection is a
                // single MapLocationItem2.
                setReminder = existingAlert == null &&
                        (connection.getSectionCount() != 1 || !(connection.getSection(0) instanceof MapLocationItem2));
            } else {
                setReminder = false;
            }
            if (setReminder) {
                PushReminderSettings alert = PushReminderSettings.create(context, connection, metaData, PushReminderSettings.ReminderType.ACTIVE_CONNECTION_ALERT);
                ConnectionAlertManager.getInstance(context).scheduleAlert(alert, true, false);
            }
        }
    }

    /**
     * Returns null when the repository holds no item; otherwise it returns the stored connection.
     */
    @Nullable
    public final Connection getActiveConnection() {
        return (activeConnectionRepository.getItem() == null) ? null : activeConnectionRepository.getItem().getData();
    }

    /**
     * Syncs the navigation abo of the active connection in the background, if there is an active connection.
     */
    @MainThread
    public final void refreshActiveConnectionAbo() {
        Connection activeConnection = getActiveConnection();
        if (activeConnection == null) {
            return;
        }
        // The connection is read here on the main thread, so a later change to the active
        // connection does not alter which abo is synced.
        ConcurrencyUtils.runOnBackgroundThread(() -> showAboPrompt(activeConnection));
    }

    /**
     * Syncs the existing navigation abo for a given {@link Connection}, if there is one.
     *
     * @see #refreshActiveConnectionAbo()
     */
    @WorkerThread
    private void showAboPrompt(@NonNull Connection connection) {
        PushAboRepository2 repository = PushAboRepository2.getInstance();
        ConnectionPushAbo cab = repository.getConnectionAbo(connection);
        if (cab == null) return;
        // Only abos flagged as navigation abos are synced; other subscriptions for the connection
        // are left alone.
        if (cab.isNavigationAbo()) {
            String connectionAboId = cab.getId();
            PushAboSync sync = new PushAboSync(context, new HttpRequestTask(context));
            sync.syncPushMessage(new EmptyStartListener(), connectionAboId);
        }
    }

    /**
     * No-op callbacks for the abo submission in createNavigationAbo.
     */
    public static final class EmptyAlertListener implements TaskCallbacks {
        @Override
        public final void showProgress() {
        }

        @Override
        public final void showMessage(CharSequence text) {
        }

        @Override
        public final void onStart() {
        }
    }

    /**
     * No-op callbacks for the sync started in showAboPrompt.
     */
    public static final class EmptyStartListener implements TaskCallbacks {
        @Override
        public final void showProgress() {
        }

        @Override
        public final void showMessage(CharSequence text) {
        }

        @Override
        public final void onStart() {
        }
    }

}
