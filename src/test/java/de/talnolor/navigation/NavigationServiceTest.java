/*
 * Starts NavigationService under Robolectric and checks its foreground notification, then feeds
 * navigation events to its listener to see which ones make the service stop itself.
 */
package de.talnolor.navigation;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.core.NavigationEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

    @Test
    public void startShowsNavigationNotificationAndStopEventEndsService() {
        // create() followed by startCommand with flags 0 and start id 1 runs onCreate and
        // onStartCommand, which must put the service in the foreground.
        ServiceController<NavigationService> controller = Robolectric.buildService(NavigationService.class).create().startCommand(0, 1);
        NavigationService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Navigation", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The flags must include FLAG_ONGOING_EVENT, so the notification cannot be swiped away.
        assertTrue(notification.flags != 0 && (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Events other than stop and destination reached leave the service running.
        service.navigationListener.canDropItem(NavigationEvent.NAVIGATION_PAUSED);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // A stop event must end the service through stopSelf.
        service.navigationListener.canDropItem(NavigationEvent.NAVIGATION_STOPPED);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
