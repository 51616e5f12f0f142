/*
 * Tests the event screens against the stub server: the event list, the detail screen opened from
 * its single row, the calendar screen, and the speaker screen for a known id and for one the data
 * lacks. Each screen is built with Robolectric from a recorded intent or from explicit extras once
 * TrmTests.start has loaded the data.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.siemens.sdk.flow.event.EventActivity;
import com.siemens.sdk.flow.event.EventCalendarActivity;
import com.siemens.sdk.flow.event.EventSpeakerActivity;
import com.siemens.sdk.flow.event.FragmentExecutionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void eventsListDetailsCalendarAndSpeaker() throws Exception {
        TrmTests.start();
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = events.findViewById(R.id.evt_list);
        // The list is filled asynchronously, so the test polls until an adapter with exactly one
        // event is present.
        TrmTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // The click goes to the row view itself, so the row's own click listener has to start the
        // details.
        list.getAdapter().getView(0, null, list).performClick();
        Intent details = shadowOf(events).getNextStartedActivity();
        assertEquals(FragmentExecutionActivity.class.getName(), details.getComponent().getClassName());
        // The detail activity is built from the recorded intent, so it gets exactly the extras the
        // list passed.
        FragmentExecutionActivity detail = Robolectric.buildActivity(FragmentExecutionActivity.class, details).setup().get();
        assertEquals("Verkehrstag", ((TextView) detail.findViewById(R.id.evt_details_title)).getText().toString());
        assertEquals("Messehalle", ((TextView) detail.findViewById(R.id.evt_details_venue_name)).getText().toString());

        // Built with explicit extras: event 1, whose feature_activity_name becomes the screen
        // title.
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class,
                new Intent().putExtra("event_id", 1).putExtra("feature_activity_name", "Verkehrstag")).setup().get();
        assertEquals("Verkehrstag", calendar.getTitle().toString());

        EventSpeakerActivity speaker = Robolectric.buildActivity(EventSpeakerActivity.class, new Intent().putExtra("speaker_id", 1)).setup().get();
        // Speaker 1 exists in the served data; id 99 in the next test does not.
        assertEquals("Dr. Anna Berg", ((TextView) speaker.findViewById(R.id.event_speaker_name)).getText().toString());
    }

    @Test
    public void unknownSpeakerClosesWithANotice() throws Exception {
        TrmTests.start();
        EventSpeakerActivity speaker = Robolectric.buildActivity(EventSpeakerActivity.class, new Intent().putExtra("speaker_id", 99)).setup().get();
        // For an unknown id the screen finishes during setup and leaves only a toast.
        assertTrue(speaker.isFinishing());
        assertEquals("Sorry! No information about this speaker!", ShadowToast.getTextOfLatestToast());
    }
}
