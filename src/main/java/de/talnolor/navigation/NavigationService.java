/*
 * Runs the navigation manager inside a service and mirrors its progress in an ongoing
 * notification. onCreate builds a SimpleNavigationManager from the stored active connection and,
 * when present, its original request. It starts navigation on readiness when the navigation mode
 * is 2, registers the inner listener and prepares a notification builder on its own channel. Bound
 * clients reach the manager through LocalBinder. Navigation events drive the service: ordinal 0
 * starts it in the foreground through onStartCommand, ordinals 3 and 17 stop it, and position
 * updates rewrite the notification text and republish it under the same id.
 */
package de.talnolor.navigation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.main.TalnolorApp;

import app.core.AppConfig;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.ItemDragListener;
import app.core.NavigationDataStore;
import app.core.NavigationController;
import app.core.NavigationDialogs;
import app.core.NavigationEvent;
import app.core.NotificationChannelCreator;
import app.core.NotificationHelper;
import app.core.SimpleNavigationManager;

/**
 * Service for handling navigation via notifications.
 */
public final class NavigationService extends Service {
    /**
     * Taken once when the class loads and shared by onStartCommand and onItemMoved, so each
     * republish replaces the same notification rather than adding one.
     */
    public static final int NOTIFICATION_ID = NotificationHelper.nextRequestId();
    /**
     * Created with the service so the very instance added in onCreate is the one removed in
     * onDestroy.
     */
    public NavigationListener navigationListener = new NavigationListener();
    public SimpleNavigationManager navigationManager;

    public NotificationCompat.Builder notificationBuilder;

    @Nullable
    @Override
    public final IBinder onBind(final Intent intent) {
        // Each bind gets a new binder object, but every binder returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NavigationDataStore navigationAlertManager = new NavigationDataStore(this);
        Connection otherActiveConnection = navigationAlertManager.getActiveConnection();
        // Only a ConnectionHistoryItem carries the original request; for any other item, or none,
        // params stays null and the manager is built without it.
        HistoryItem<Connection> item = navigationAlertManager.activeConnectionRepository.getItem();
        ConnectionRequestParams params = null;
        if (item instanceof ConnectionHistoryItem) {
            params = ((ConnectionHistoryItem) item).getRequest();
        }
        navigationManager = new SimpleNavigationManager(this, otherActiveConnection, params);
        navigationManager.setNavigationListener(
                new NavigationController.NavigationListener() {
                    @Override
                    public final void onReady() {
                        // Navigation starts automatically only when the configured mode equals 2;
                        // otherwise readiness is ignored here.
                        if (AppConfig.instance.getNavigationMode() == 2) {
                            navigationManager.startNavigation();
                        }
                    }

                    @Override
                    public final void onError(CharSequence message) {
                    }
                }
        );
        // Registering the listener is what routes navigation events and position updates into
        // canDropItem and onItemMoved below.
        navigationManager.addListener(navigationListener);


        // CLEAR_TOP with SINGLE_TOP reuses a running TalnolorApp instead of stacking a new one on
        // top. FLAG_IMMUTABLE keeps the intent from being altered by the receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                10,
                new Intent("de.talnolor.android.action.SHOW_NAVIGATION")
                        .setClass(this, TalnolorApp.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE
        );

        // The channel is created before the builder below refers to the same id, with high
        // importance.
        NotificationChannelCreator notificationChannelCreator = new NotificationChannelCreator(this);
        String navigationChannelId = "talnolor-navigate-channel";
        notificationChannelCreator.createChannel(NotificationManager.IMPORTANCE_HIGH, navigationChannelId, getString(
                R.string.haf_navigation));

        // The builder is kept in a field and reused; onItemMoved only changes its content text,
        // and setOnlyAlertOnce keeps those repeated posts from alerting again.
        notificationBuilder = new NotificationCompat.Builder(this, navigationChannelId)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.haf_primary))
                .setContentTitle(getText(R.string.haf_navigation))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setShowWhen(false)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.haf_push_info_icon)
                .setOnlyAlertOnce(true);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NavigationController controller = navigationManager;
        // Removal locks the controller's listener collection, the same lock NavigationBannerView
        // uses when it detaches.
        synchronized (controller.listeners) {
            controller.listeners.remove(navigationListener);
        }
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        // Every start command promotes the service to the foreground with the builder's current
        // state; START_NOT_STICKY asks the system not to recreate the service if it is killed.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        return START_NOT_STICKY;
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public SimpleNavigationManager getNavigationManager() {
        return navigationManager;
    }

    NotificationCompat.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * A binder linked to this service
     */
    public final class LocalBinder extends Binder {

        public NavigationService getService() {
            return NavigationService.this;
        }
    }

    public final class NavigationListener implements ItemDragListener {

        @Override
        public final boolean canDropItem(NavigationEvent event) {
            // Ordinal 0 starts the service in the foreground, ordinals 3 and 17 stop it, and all
            // others are ignored; the method returns false in every case.
            switch (event.ordinal()) {
                case 0:
                    // Starting through startForegroundService leads to onStartCommand, which calls
                    // startForeground as such a start requires.
                    ContextCompat.startForegroundService(NavigationService.this.getApplicationContext(), new Intent(
                            NavigationService.this.getApplicationContext(), NavigationService.class)
                    );
                    break;
                case 3:
                case 17:
                    // The true argument removes the notification before the service stops itself.
                    stopForeground(true);
                    stopSelf();
            }
            return false;
        }

        @Override
        public final void onItemMoved(int sectionIndex, int nextStopIndex) {
            Connection connection = getNavigationManager().getConnection();
            // Without a connection there is no banner text, so the notification keeps its previous
            // content.
            if (connection != null) {
                String bannerText = NavigationDialogs.getBannerText(NavigationService.this, connection, sectionIndex, nextStopIndex);
                getNotificationBuilder().setContentText(bannerText);
                // Calling startForeground again with the same id updates the already shown
                // notification in place.
                startForeground(
                        getNotificationId(),
                        getNotificationBuilder().build()
                );
            }
        }
    }
}
