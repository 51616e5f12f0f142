/*
 * Checks the push store end to end under Robolectric: a RegionPushAbo is saved through
 * PushAboRepository2, read back, given an event, stripped of one channel and then removed, with
 * assertions after each stage. Every repository call goes through off, which runs it on a new
 * single-thread executor and blocks for the result. The steps depend on their order: the event is
 * keyed by the abo's id "42", and the final checks expect removeAbo to have dropped both the abo
 * and that event.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

@RunWith(RobolectricTestRunner.class)
public class PushAboStoreTest {

    /**
     * Submits the call and waits with get, so an exception thrown inside reaches the test as an
     * ExecutionException.
     */
    private static <T> T off(Callable<T> call) throws Exception {
        // Room refuses queries on the main thread, which is the test thread here.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void aboAndItsEventsAreStoredFoundByChannelAndRemovedTogether() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PushAboRepository2 repository = PushAboRepository2.getInstance();

        RegionPushAbo abo = new RegionPushAbo(7);
        abo.setId("42");
        abo.setRegionName("Centre");
        abo.setSubscribedChannelIds(Arrays.asList("a", "b"));
        // Seven flags, one per weekday; index 2 is set here and is the one read back after
        // reloading.
        abo.setSelectedWeekdays(new boolean[]{true, false, true, false, true, false, false});
        off(() -> { repository.saveAbo(abo); return null; });

        // The cast expects the stored abo to come back as a RegionPushAbo, with its region id and
        // name intact.
        RegionPushAbo stored = (RegionPushAbo) off(() -> repository.getAbo("42"));
        assertEquals(7, stored.getRegionId());
        assertEquals("Centre", stored.getRegionName());
        assertEquals(Arrays.asList("a", "b"), stored.getSubscribedChannelIds());
        assertTrue(stored.getSelectedWeekdays()[2]);
        assertTrue(off(() -> repository.hasAbo("42")));
        // The abo lists channels "a" and "b", so a lookup by "b" must find exactly this one abo.
        assertEquals(1, off(() -> repository.getDao().getAbosForChannel("b")).size());

        ArrayList<PushEvent> events = new ArrayList<>();
        events.add(new PushEvent("42", new CalendarTime().setMillis(1000L), "Delay"));
        off(() -> { repository.saveEvents(events); return null; });
        List<PushEvent> storedEvents = off(() -> repository.getEvents("42"));
        assertEquals(1, storedEvents.size());
        assertEquals("Delay", storedEvents.get(0).getMessage());
        // A freshly saved event is expected to report isNew as true.
        assertTrue(storedEvents.get(0).isNew());

        // Removing a channel keeps the abo but drops the channel from it.
        off(() -> { repository.removeChannel("a"); return null; });
        // The channel list shrinks from [a, b] to [b] while the abo itself stays retrievable by
        // its id.
        assertEquals(Arrays.asList("b"), ((RegionPushAbo) off(() -> repository.getAbo("42"))).getSubscribedChannelIds());

        off(() -> { repository.removeAbo("42"); return null; });
        assertNull(off(() -> repository.getAbo("42")));
        assertFalse(off(() -> repository.hasAbo("42")));
        // After removal getEvents gives an empty list rather than null.
        assertEquals(0, off(() -> repository.getEvents("42")).size());
    }
}
