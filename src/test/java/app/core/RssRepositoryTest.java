/*
 * Drives the news repository against a local feed server over HTTP. A refresh is started, then the
 * main looper is idled and the repository's event LiveData is polled until an event other than the
 * started one appears. The stored channels and items are then read back through the DAO on a
 * worker thread. Setup builds the static app configuration only when none exists yet. The error
 * test rewrites the channel list URL in that shared configuration and restores it in finally. The
 * parser and serialization tests use the parsing and item classes directly, without the server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.livedata.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * News: the channel list and the feeds are fetched from the feed server stand-in, parsed and
 * stored in the Room database; read items count as visited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RssRepositoryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Must run before any refresh, since every test that refreshes fetches from this server.
        StubServer.ensureRunning();
        context = RuntimeEnvironment.getApplication();
        // AppConfig.instance is static and outlives a single test, so it is built, and the request
        // logger set up, only when no earlier test has done so.
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig(context, new PreferenceStore(context));
            ScreenRunner.initRequestLogger();
        }
    }

    /**
     * Runs the call on a fresh single-thread executor and waits at most ten seconds, which keeps
     * DAO calls off the main thread; an exception or a timeout surfaces from get as the test's
     * failure.
     */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls for up to 30 seconds. Each pass idles the main looper so posted LiveData values are
     * delivered, then returns the latest event unless it is absent or still the started event.
     * With a 20 ms pause per pass, at most about 1500 passes fit before it gives up and returns
     * null, which the callers' instanceof assertions then report.
     */
    private static RssUpdateEvent refreshed() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Event<RssUpdateEvent> event = RssRepository.getInstance().getEventLiveData().getValue();
            if (event != null && !(event.content instanceof RssUpdateEvent.RssUpdateStarted)) {
                return event.content;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void refreshStoresTheChannelsAndTheirItems() throws Exception {
        // The refresh runs asynchronously; its outcome shows up only in the event LiveData that
        // refreshed() reads.
        RssRepository.Companion.refresh(context);
        RssUpdateEvent result = refreshed();
        // String.valueOf puts the actual event, or "null" on timeout, into the failure message.
        assertTrue(String.valueOf(result), result instanceof RssUpdateEvent.RssUpdateFinished);

        RssDao dao = RssRepository.getDao(RssRepository.getInstance());
        List<String> ids = new ArrayList<>();
        for (RssChannel channel : onWorker(dao::getChannels)) {
            ids.add(channel.getId());
        }
        // The assertion fixes both which channels are stored and their order.
        assertEquals(List.of("news", "construction"), ids);

        RssChannelWithItems news = onWorker(() -> dao.findChannel("news"));
        assertEquals("Neuigkeiten", news.getChannel().getName());
        // Both items of the news feed start unvisited; marking the first one read below must drop
        // the count to one.
        assertEquals(2, news.getUnvisitedCount());
        RssItem first = news.getItems().get(0);
        // Item ids end with ':' and the channel id, as the parser test below also shows.
        assertEquals("fahrplan-2025:news", first.getId());
        // The description keeps its HTML markup exactly as served.
        assertEquals("<p>Ab Montag gilt der <b>neue Fahrplan</b>.</p>", first.getDescription());
        assertEquals("Linie 5 f\u00e4hrt wieder", news.getItems().get(1).getTitle());

        onWorker(() -> {
            RssRepository.getInstance().markItemsRead(first);
            return null;
        });
        assertEquals(1, onWorker(() -> dao.findChannel("news")).getUnvisitedCount());
    }

    @Test
    public void aChannelListTheServerDoesNotHaveGivesItsErrorMessage() throws Exception {
        // This Properties object is the shared configuration, so the changed URL must be put back
        // in finally, or later tests would fetch the missing list.
        java.util.Properties config = AppConfig.getInstance().settings.properties;
        String url = config.getProperty("RSS_CHANNEL_LIST_URL");
        config.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:18080/rss/missing.json");
        try {
            RssRepository.Companion.refresh(context);
            RssUpdateEvent result = refreshed();
            assertTrue(String.valueOf(result), result instanceof RssUpdateEvent.RssUpdateError);
            // A 404 from the channel list is mapped to this user-facing message; the test checks
            // the text, not only the error type.
            assertEquals("The timetable server address is wrong (404).", ((RssUpdateEvent.RssUpdateError) result).getMessage().toString());
        } finally {
            config.setProperty("RSS_CHANNEL_LIST_URL", url);
        }
    }

    /** A channel the list marks for automatic subscription is subscribed once: a later update keeps its subscription. */
    @Test
    public void autoSubscribedChannelIsSubscribedOnceAndStaysSubscribed() throws Exception {
        // Resetting the static handler drops state left by earlier tests; the token and the user
        // agreement are set before the refresh that runs with them.
        de.talnolor.notification.registration.PushRegistrationHandler.instance = null;
        C2dmPreferences.setDmRegistration(context, "token-1");
        C2dmPreferences.setUserAgreement(context, true);
        RssRepository.Companion.refresh(context);
        // A full refresh first fills the repository, so the updater below works on a populated
        // database.
        assertTrue(refreshed() instanceof RssUpdateEvent.RssUpdateFinished);
        RssRepository repository = RssRepository.getInstance();
        List<String> pushIds = new ArrayList<>();
        // The same auto-subscribed channel is updated twice. The first pass must subscribe it and
        // store a push id, and the second pass must keep that same id.
        for (int update = 0; update < 2; update++) {
            // A fresh channel object on each pass, so any subscription state seen on the second
            // pass can only come from what was stored.
            RssChannel listed = new RssChannel("auto", "Auto", "http://localhost:18080/rss/news.xml");
            listed.setAutoSubscribed(true);
            ArrayList<RssChannelWithItems> downloaded = new ArrayList<>(List.of(new RssChannelWithItems(listed)));
            onWorker(() -> {
                // The updater writes through the repository's DAO, hence the worker thread.
                new ChannelListUpdater(downloaded, repository, new ArrayList<>(List.of(listed)), context).invoke();
                return null;
            });
            pushIds.add(onWorker(() -> RssRepository.getDao(repository).findChannel("auto")).getChannel().getPushId());
        }
        assertFalse(pushIds.get(0).isEmpty());
        assertEquals(pushIds.get(0), pushIds.get(1));
    }

    /**
     * Parses with channel id "c" and a fixed clock, so validity checks and generated ids don't
     * depend on the current time.
     */
    private static RssChannelWithItems parse(String xml) throws Exception {
        return RssChannelWithItems.RssChannelParser.parse(new RssChannel("c", "", "u"), xml.getBytes(StandardCharsets.UTF_8), new CalendarTime(1_000_000_000_000L));
    }

    @Test
    public void feedItemsOutsideTheirValidityOrWithoutContentAreDropped() throws Exception {
        // Three items: the one with a title and description is kept, the one with a validity
        // window is expected to be dropped, and the one with only a link is dropped for lacking
        // content.
        RssChannelWithItems result = parse("<rss><channel><title>T &amp; S</title>"
                + "<item><title>A</title><description>a</description></item>"
                + "<item><title>Old</title><validity start=\"2000-01-01\" end=\"2000-01-02\"/></item>"
                + "<item><link>x</link></item></channel></rss>");
        // The channel title keeps its entity escaped, as in the source text.
        assertEquals("T &amp; S", result.getChannel().getName());
        assertEquals(1, result.getItems().size());
        RssItem item = result.getItems().get(0);
        // The expected id is the hash of the title plus the description, then ':' and the channel
        // id; here that is the hashCode of "Aa" followed by ":c".
        assertEquals(("A" + "a").hashCode() + ":c", item.getId());

        // A channel without a title fails to parse, while a titled channel with no items parses.
        assertThrows(Exception.class, () -> parse("<rss><channel><item><title>A</title></item></channel></rss>"));
        assertNotNull(parse("<rss><channel><title>T</title></channel></rss>"));
    }

    /** An item whose image was shown (its drawable decoded) still serializes, as the item screen's arguments must. */
    @Test
    public void itemWithAShownImageStillSerializes() throws Exception {
        // A real 2x2 PNG lets the image decode into a drawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RssItem item = new RssItem("i:c", "c", "Bild");
        item.setImage(new RssImage(null, null, png.toByteArray()));
        // getDrawable forces the decode, so the item holds a decoded drawable when it is written.
        assertNotNull(item.getImage().getDrawable());
        // writeObject throws NotSerializableException if any reachable field can't be serialized,
        // which would fail the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item);
    }
}
