/*
 * Drives the push features through the running app under Robolectric: alerts are sent with
 * AboPushTask, then the tests open the push centre with ScreenRunner, press its controls and check
 * the screens, the push store, ChannelDatabase, posted notifications and WorkManager jobs. setUp
 * installs a fresh WorkManager bound to the app's process name, clears the PushRegistrationHandler
 * instance, stores a registration token and user agreement, and empties the push store. Store and
 * network work goes through off, which queues it on the single io thread and waits, so those calls
 * run one at a time in the order the test issues them. ScreenRunner.waitFor is asserted on to wait
 * until a screen or store state appears.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.service.PushNotificationReceiver;
import stubs.server.StubServer;

/**
 * Push: an interval subscribed through the HCI stand-in is listed in the push centre, edited and
 * deleted there; all alerts are paused and resumed; the own channel is renamed; a push message is
 * shown as a notification that opens the push centre, and its "pause for today" action has
 * PauseSubscriptionWorker snooze the subscription on the server; a message the server pushes is
 * listed in its subscription's message list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCentreTest {

    /**
     * The Robolectric application, used by every helper and test here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One thread for every off call in a test, so store and network work runs strictly in
     * submission order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // The local server on StubServer.PORT that the message test posts to directly.
        StubServer.ensureRunning();
        // a fresh WorkManager in the app's own process, as androidx.startup makes it on a device
        ShadowApplication.setProcessName(context.getPackageName());
        // The default process name matches the name set just above, so WorkManager counts itself
        // in its default process.
        Configuration config = new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build();
        // Replacing the delegate means getWorkInfosByTag sees only this test's jobs, which matters
        // where exactly one job is expected.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // Clears the handler left by an earlier test before the token and agreement below are
        // stored.
        de.talnolor.notification.registration.PushRegistrationHandler.instance = null;
        C2dmPreferences.setDmRegistration(context, "token-1");
        C2dmPreferences.setUserAgreement(context, true);
        // the push store outlives a test: an alert of an earlier test would make this one's a duplicate
        off(() -> {
            // Runs through off because Room rejects queries on the main thread.
            PushAboRepository2.getInstance().getDao().clearAll();
            return null;
        });
    }

    /** Room refuses the main thread, which is the test thread here. */
    private <T> T off(Callable<T> call) {
        // get blocks until the task ends; the io thread is reused across calls.
        try {
            return io.submit(call).get();
        } catch (Exception e) {
            // Any failure is wrapped once more, so a task's own exception sits two causes deep:
            // IllegalStateException, then ExecutionException, then the task's exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Default route Hauptbahnhof to Annenstraße; later tests find its row by the text
     * "Hauptbahnhof".
     */
    private IntervalPushAbo subscribeInterval() throws Exception {
        return subscribeInterval(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001),
                new Location("Annenstra\u00dfe", Location.TYP_STATION, null, 99999999, 1002));
    }

    private IntervalPushAbo subscribeInterval(Location from, Location to) throws Exception {
        // The alert is built from a connection request between the two stops at a fixed time of
        // day.
        IntervalPushAbo abo = new IntervalPushAbo(new ConnectionRequestParams(from, to, new CalendarTime().withTimeOfDay(800)));
        // All seven weekdays are selected, so the alert applies every day.
        boolean[] everyDay = new boolean[7];
        Arrays.fill(everyDay, true);
        abo.setSelectedWeekdays(everyDay);
        // what the subscribe screens run (AboPushTask) off the main thread
        off(() -> {
            // Any failure of sendAbo reaches the caller as an IllegalStateException from off;
            // callers read the abo's id after this returns.
            new AboPushTask(context, new HttpRequestTask(context)).sendAbo(abo);
            return null;
        });
        // Returned so callers can use its id for store lookups and server messages.
        return abo;
    }

    @Test
    public void subscribedIntervalIsListedInThePushCentre() throws Exception {
        // The first subscription must succeed; the identical second one below is expected to
        // throw.
        subscribeInterval();
        // the same alert a second time is refused with the app's message
        Exception again = org.junit.Assert.assertThrows(IllegalStateException.class, () -> subscribeInterval());
        // Unwraps the IllegalStateException from off and its ExecutionException to reach the
        // StatusException, whose message must be the duplicate error text.
        assertEquals(context.getString(R.string.haf_error_push_duplicate), ((StatusException) again.getCause().getCause()).message);
        // ACTION_SHOW_PUSH is expected to open the app straight on the push centre.
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        assertTrue(app.getNavigation().findMainScreen() instanceof PushCenterFragment);
        // Waits until some text in the centre contains "Hauptbahnhof"; on failure the next
        // assertion prints every text found.
        boolean listed = ScreenRunner.waitFor(() -> ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).stream()
                .anyMatch(t -> t.contains("Hauptbahnhof")));
        assertTrue(String.valueOf(ScreenRunner.texts(app.getNavigation().findMainScreen().getView())), listed);
    }

    @Test
    public void pushMessageIsShownOpensThePushCentreAndPausesForToday() throws Exception {
        String id = subscribeInterval().getId();
        // Robolectric builds and creates the messaging service so onMessageReceived can be called
        // directly.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // a message without the app's marker is not the app's: nothing is shown
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(Map.of("type", "3", "sid", id, "message", "S1 is late")).build());
        // Only the standard channel is checked, so notifications posted on other channels do not
        // count here.
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .noneMatch(n -> "de.talnolor.android.basis.notification.standardchannel".equals(n.getChannelId())));
        // This message adds "appInfo" and a title to the same data.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(Map.of(
                "appInfo", "x", "type", "3", "sid", id, "title", "Delay", "message", "S1 is late")).build());

        // Keeps the last notification posted on the standard channel.
        Notification shown = null;
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("de.talnolor.android.basis.notification.standardchannel".equals(n.getChannelId())) {
                shown = n;
            }
        }
        // The message field is expected as the notification's body text.
        assertEquals("S1 is late", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));

        // "Pause for today" on the notification, without opening the app
        shown.actions[1].actionIntent.send();
        // WorkManager tags each request with its worker's class name, so the job is found by this
        // tag.
        String worker = PushNotificationReceiver.PauseSubscriptionWorker.class.getName();
        // isFinished is also true for a failed or cancelled job, so the state is checked again as
        // SUCCEEDED right after.
        assertTrue(ScreenRunner.waitFor(() -> {
            List<WorkInfo> work = off(() -> WorkManager.getInstance(context).getWorkInfosByTag(worker).get());
            return work.size() == 1 && work.get(0).getState().isFinished();
        }));
        assertEquals(WorkInfo.State.SUCCEEDED, off(() -> WorkManager.getInstance(context).getWorkInfosByTag(worker).get()).get(0).getState());
        // the server's pause end (today's end) is kept with the subscription
        assertTrue(off(() -> PushAboRepository2.getInstance().getAbo(id)).isPaused());

        // The content intent's saved Intent restarts the app, which must land on the Push route.
        TalnolorApp app = ScreenRunner.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(Push.INSTANCE, app.getNavigation().getCurrentRoute());
    }

    @Test
    public void aReceivedMessageIsListedInThePushCentreAndInItsSubscriptionsMessageList() throws Exception {
        String id = subscribeInterval().getId();
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        // The screen may not be the push centre at once, so this waits before taking its view.
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushCenterFragment));
        View centre = app.getNavigation().findMainScreen().requireView();
        TabLayout tabs = centre.findViewById(R.id.tabs);
        // Tab 1 is the messages tab; tab 0 holds the alerts.
        tabs.getTabAt(1).select();
        // the push centre's messages tab (PushHistoryFragment): nothing received yet
        assertTrue(ScreenRunner.waitFor(() -> centre.findViewById(R.id.text_push_history_empty) != null
                && centre.findViewById(R.id.text_push_history_empty).isShown()));

        // the server pushes a message for the subscription; the platform hands it to the app's service
        HttpURLConnection send = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/push/send").openConnection();
        send.setDoOutput(true);
        // subscrId is written unquoted as a JSON number; with id "42" the body is
        // {"userId":"…","subscrId":42,"msg":"R5 is 10 minutes late"}.
        send.getOutputStream().write(("{\"userId\":\"" + PushRegistrationHandler.getInstance().getUserId(context)
                + "\",\"subscrId\":" + id + ",\"msg\":\"R5 is 10 minutes late\"}").getBytes(StandardCharsets.UTF_8));
        // The server's reply is read as a flat string map and handed to the service as the
        // message's data.
        Map<String, String> data = new Gson().fromJson(new String(send.getInputStream().readAllBytes(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        // A new service instance takes the message, as it would arrive from the platform.
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        // The history list must show both the message text and the badge text marking it new.
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(centre.findViewById(R.id.list_push_history))
                .containsAll(List.of("R5 is 10 minutes late", context.getString(R.string.haf_push_badge_text)))));

        // leaving the messages tab marks them read and keeps the alerts; PushMessageListViewModel lists the
        // subscription's own messages, no longer new
        tabs.getTabAt(0).select();
        // Back on the alerts tab, opens the alert's own message list from its row.
        pressRowButton(app, "Hauptbahnhof", R.id.btn_subscr_messages);
        // The list must show the route and the message but no longer the badge text.
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushMessageListFragment
                && ScreenRunner.texts(app.getNavigation().findMainScreen().requireView()).containsAll(
                        List.of("Hauptbahnhof", "R5 is 10 minutes late"))
                && !ScreenRunner.texts(app.getNavigation().findMainScreen().requireView()).contains(context.getString(R.string.haf_push_badge_text))));
    }

    @Test
    public void leavingASubscriptionsMessagesKeepsTheSubscription() throws Exception {
        String id = subscribeInterval().getId();
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        pressRowButton(app, "Hauptbahnhof", R.id.btn_subscr_messages);
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushMessageListFragment));
        // Going back from the message list must return to the push centre.
        app.onBackPressed();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushCenterFragment));
        // The pause and the looper idle let work started by leaving the list run before the store
        // is checked, so a removal would be caught.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The alert must still be stored after leaving its messages.
        org.junit.Assert.assertNotNull(off(() -> PushAboRepository2.getInstance().getAbo(id)));
    }

    @Test
    public void aNewsMessageIsListedWithItsTimeAboveItsText() throws Exception {
        // The shared config properties are changed in place, so the finally block removes the
        // setting for later tests.
        java.util.Properties config = AppConfig.getInstance().settings.properties;
        config.setProperty("RSS_IN_PUSH_HISTORY", "1");
        try {
            TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
            // the channel list load the app starts with removes channels it does not name: it ends first
            assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushCenterFragment
                    && RssRepository.getInstance().getEventLiveData().getValue() != null
                    && !(RssRepository.getInstance().getEventLiveData().getValue().content instanceof RssUpdateEvent.RssUpdateStarted)));
            // The channel's push id "pushnews-1" and id "pushnews" are the ones the event below
            // refers to.
            RssChannel channel = new RssChannel("pushnews", "Neuigkeiten", "http://localhost:18080/rss/news.xml");
            channel.setPushId("pushnews-1");
            // Channel and event are written through off, as Room rejects the main thread.
            off(() -> {
                RssRepository.saveChannel(RssRepository.getInstance(), new RssChannelWithItems(channel));
                RssRepository.getDao(RssRepository.getInstance()).insertEvents(new RssEvent("e1", "Line 5 runs again",
                        new CalendarTime(), null, null, "pushnews-1", "pushnews"));
                return null;
            });
            View centre = app.getNavigation().findMainScreen().requireView();
            ((TabLayout) centre.findViewById(R.id.tabs)).getTabAt(1).select();
            assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.withText(centre, "Line 5 runs again") != null));
            // The message text must sit in the main text view of the row, the one below its time.
            assertEquals(R.id.text_push_msg_main, ScreenRunner.withText(centre, "Line 5 runs again").getId());
        } finally {
            // Runs even when an assertion failed, so later tests see neither the setting nor the
            // channel.
            config.remove("RSS_IN_PUSH_HISTORY");
            off(() -> {
                RssRepository.getInstance().removePush("pushnews", "");
                return null;
            });
        }
    }

    @Test
    public void intervalIsSubscribedFromTheOverviewOnceNotificationsAreAllowed() throws Exception {
        // ACTION_MAIN is expected to open the connection request screen.
        TalnolorApp app = ScreenRunner.start(new Intent(Intent.ACTION_MAIN));
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof de.talnolor.ui.planner.screen.ConnectionRequestScreen));
        // The request has no time, so the default search uses the current time.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(new Location("Lendplatz", Location.TYP_STATION, null, 99999999, 1008),
                new Location("Universit\u00e4t", Location.TYP_STATION, null, 99999999, 1006), null));
        // Idling the main looper lets the screen take up the new request before the search button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        app.getNavigation().findMainScreen().requireView().findViewById(R.id.button_search_default).performClick();
        // the search "now" shows the planner above the overview, with the commuter alert button for the route
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof CombinedRequestResultFragment));
        View overview = ((CombinedRequestResultFragment) app.getNavigation().findMainScreen()).getOverviewScreen().requireView();
        // The first text of the form "08:15" in the overview is taken as the first connection's
        // departure.
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(overview).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d"))));
        String departure = ScreenRunner.texts(overview).stream().filter(t -> t.matches("\\d\\d:\\d\\d")).findFirst().get();
        View button = app.getNavigation().findMainScreen().requireView().findViewById(R.id.button_push_interval_setup_combined);
        // The alert button may appear late, so the test waits until it is shown.
        assertTrue(ScreenRunner.waitFor(button::isShown));
        button.performClick();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushSubscribeFragment));
        // The save button is kept so it can be pressed twice, once per permission state.
        View save = app.getNavigation().findMainScreen().requireView().findViewById(R.id.push_interval_save);
        // the new alert has no part description: its first line is the plain info text
        assertEquals(context.getString(R.string.haf_connection_subscription_sub_negative), String.valueOf(((android.widget.TextView)
                app.getNavigation().findMainScreen().requireView().findViewById(R.id.push_subscribe_sub_description)).getText()));

        // notifications refused: nothing is subscribed, the app says why
        shadowOf(app.getApplication()).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // With notifications denied, saving must subscribe nothing and show the permission
        // snackbar.
        save.performClick();
        ScreenRunner.runUntil(app, false, () -> app.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(context.getString(R.string.haf_permission_notification_snackbar),
                String.valueOf(((android.widget.TextView) app.findViewById(com.google.android.material.R.id.snackbar_text)).getText()));

        shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // Saved again with the permission granted, the app is expected to return to the combined
        // screen.
        save.performClick();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof CombinedRequestResultFragment));
        // Runs the Push navigation action to open the push centre.
        Push.INSTANCE.execute(app, app.getNavigation());
        // listed on weekdays from the departure of the overview's first connection
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushCenterFragment
                && ScreenRunner.withText(app.getNavigation().findMainScreen().requireView(), "Mon\u2013Fri, " + departure) != null));
    }

    @Test
    public void pauseWithoutASubscriptionFails() throws Exception {
        // Sends the pause action with no alert behind it; with this test's fresh WorkManager
        // exactly one job is expected, and it must end FAILED.
        context.sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY").setClass(context, PushNotificationReceiver.class));
        String worker = PushNotificationReceiver.PauseSubscriptionWorker.class.getName();
        assertTrue(ScreenRunner.waitFor(() -> {
            List<WorkInfo> work = off(() -> WorkManager.getInstance(context).getWorkInfosByTag(worker).get());
            return work.size() == 1 && work.get(0).getState() == WorkInfo.State.FAILED;
        }));
    }

    /** Expands the subscription's row in the push centre and presses one of its buttons. */
    private void pressRowButton(TalnolorApp app, String from, int button) throws Exception {
        // Waits until the centre shows the row with the given start text.
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushCenterFragment
                && ScreenRunner.withText(app.getNavigation().findMainScreen().requireView(), from) != null));
        View centre = app.getNavigation().findMainScreen().requireView();
        // The row's buttons are shown only when it is expanded, so a click on its text expands it
        // first.
        if (!centre.findViewById(button).isShown()) {
            ScreenRunner.click(ScreenRunner.withText(centre, from));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clicks the requested button once it is visible.
        centre.findViewById(button).performClick();
    }

    /**
     * Opens the alert's editor from its row and returns it for further clicks.
     */
    private PushSubscribeFragment openEditor(TalnolorApp app, String from) throws Exception {
        pressRowButton(app, from, R.id.btn_subscr_edit);
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof PushSubscribeFragment));
        return (PushSubscribeFragment) app.getNavigation().findMainScreen();
    }

    @Test
    public void subscriptionIsEditedAndDeletedInThePushCentre() throws Exception {
        // A route distinct from the default one, so its row is found by "Nordbahnhof".
        String id = subscribeInterval(new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012),
                new Location("Flughafen", Location.TYP_STATION, null, 99999999, 1011)).getId();
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));

        PushSubscribeFragment editor = openEditor(app, "Nordbahnhof");
        // The lead-time control opens a list dialog; the fourth entry is picked.
        editor.requireView().findViewById(R.id.push_subscribe_leadtime).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        editor.requireView().findViewById(R.id.push_interval_save).performClick();
        // The store must then hold a notify lead time of 30 for this alert.
        assertTrue(ScreenRunner.waitFor(() -> off(() -> PushAboRepository2.getInstance().getAbo(id)).getNotifyLeadTime() == 30));

        // Reopens the editor and deletes; getAbo must then return null.
        openEditor(app, "Nordbahnhof").requireView().findViewById(R.id.push_interval_delete).performClick();
        assertTrue(ScreenRunner.waitFor(() -> off(() -> PushAboRepository2.getInstance().getAbo(id)) == null));
    }

    @Test
    public void pauseSwitchPausesAndResumesAllAlerts() throws Exception {
        subscribeInterval();
        // The user id whose channel ChannelDatabase reports as active or paused.
        String user = PushRegistrationHandler.getInstance().getUserId(context);
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        View pause = app.getNavigation().findMainScreen().requireView().findViewById(R.id.push_global_pause_switch);
        assertTrue(ScreenRunner.waitFor(pause::isShown));
        // the switch keeps the margin of the section headings below it
        View screen = app.getNavigation().findMainScreen().requireView();
        assertTrue(ScreenRunner.waitFor(() -> screen.findViewById(R.id.text_title) != null));
        // The switch's left padding must equal the heading's.
        assertEquals(screen.findViewById(R.id.text_title).getPaddingLeft(), pause.getPaddingLeft());
        // Each press toggles the channel: first inactive, then active again.
        pause.performClick();
        assertTrue(ScreenRunner.waitFor(() -> !ChannelDatabase.loadPushChannel(user).isActive()));
        pause.performClick();
        assertTrue(ScreenRunner.waitFor(() -> ChannelDatabase.loadPushChannel(user).isActive()));
    }

    @Test
    public void ownChannelIsRenamedAndAnEmptyNameIsRefused() throws Exception {
        subscribeInterval();
        String user = PushRegistrationHandler.getInstance().getUserId(context);
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        // Finds the channel menu action by its title and runs it.
        for (MenuAction action : app.getNavigation().findMainScreen().menuActions) {
            if (action instanceof SimpleMenuAction && action.getTitleResId() == R.string.haf_push_manage_region_channels) {
                ((SimpleMenuAction) action).execute();
            }
        }
        // shown as a dialog: ScreenRunner.runUntil leaves it open
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof PushChannelsFragment2);
        PushChannelsFragment2 channels = (PushChannelsFragment2) app.getNavigation().findMainScreen();
        // An empty name must be refused with the channel name error toast.
        channels.ownChannelInput.setText("");
        channels.requireView().findViewById(R.id.push_channels_save).performClick();
        assertEquals(context.getString(R.string.haf_error_push_channel_name), ShadowToast.getTextOfLatestToast());

        channels.ownChannelInput.setText("Phone");
        channels.requireView().findViewById(R.id.push_channels_save).performClick();
        // A valid name is saved; the loop runs until the channel reports it, and the toast text is
        // shown if it does not.
        ScreenRunner.runUntil(app, true, () -> "Phone".equals(ChannelDatabase.loadPushChannel(user).getName()));
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), "Phone", ChannelDatabase.loadPushChannel(user).getName());
    }
}
