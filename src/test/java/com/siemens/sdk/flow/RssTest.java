/*
 * Starts the SDK's feed screen through Trm.startFeatureInstance with a hand-made FeatureInstance
 * whose config carries the feed URL, then checks the loaded list, the handling of a tap on an
 * item, and a feed the server does not have. The open helper builds RssActivity from whatever
 * intent the feature start recorded on a plain host activity, and each test waits for the
 * asynchronous load before asserting.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RssTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    private RssActivity open(String rssUrl) throws Exception {
        TrmTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureInstance news = new FeatureInstance();
        news.setFeatureCode(18);
        news.setLabel("Neuigkeiten");
        // The feed address is passed in the feature config as rssUrl== followed by the URL.
        news.setFeatureConfig("rssUrl==" + rssUrl);
        Trm.getInstance().startFeatureInstance(news, host);
        Intent rss = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RssActivity.class, rss).setup().get();
    }

    @Test
    public void feedItemsAreListed() throws Exception {
        // without a scheme, as a feature may be configured: the screen adds "http://"
        RssActivity rss = open("localhost:18080/rss/news.xml");
        ListView list = rss.findViewById(R.id.rss_list_view);
        TrmTests.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The screen title comes from the feature label set in the helper.
        assertEquals("Neuigkeiten", rss.getTitle().toString());
    }

    /** A tapped item's link goes to the SDK's feature start (web article, code 15, for which the SDK has no screen). */
    @Test
    public void tappedItemGoesToTheFeatureStart() throws Exception {
        RssActivity rss = open("http://localhost:18080/rss/news.xml");
        ListView list = rss.findViewById(R.id.rss_list_view);
        TrmTests.await(() -> list.getAdapter() != null);
        // Cleared so that only logs written after the tap are searched.
        ShadowLog.clear();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The tap is seen only through the Trm log line naming feature code 15.
        assertTrue(ShadowLog.getLogsForTag("Trm").stream().anyMatch(l -> "startFeatureInstance: 15".equals(l.msg)));
    }

    @Test
    public void unknownFeedLeavesTheListEmpty() throws Exception {
        RssActivity rss = open("http://localhost:18080/rss/none.xml");
        ListView list = rss.findViewById(R.id.rss_list_view);
        // The wait ends when the latest dialog is no longer showing; for an unknown feed the
        // adapter is then still unset.
        TrmTests.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, list.getAdapter());
    }
}
