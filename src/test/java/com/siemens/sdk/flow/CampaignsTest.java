/*
 * Tests the campaign feature against the stub server: the filtered campaign list, navigation from
 * the category grid through the list to the details, the two content-screen banners, the
 * cache-refresh event, the grid's list menu button, the explore dialog and the tracker's batched
 * sending. Each test starts the SDK through TrmTests with German as the default locale and reads
 * campaign data through the Utils it returns. Activities are built straight from the intents
 * earlier screens record, so each hop is checked without launching anything for real.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.event.EventActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyActivity;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignsTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    /**
     * Returned by TrmTests.start in setUp; it gives the filtered list, lookup by id and the Gson
     * used to pass a campaign as a JSON extra.
     */
    private Utils utils;

    @Before
    public void setUp() throws Exception {
        // Set before the start, so the German campaign titles asserted below are the ones chosen.
        Locale.setDefault(Locale.GERMAN);
        utils = TrmTests.start();
    }

    @Test
    public void packageKeepsCurrentVisibleCampaignsInTheUsersLanguage() {
        // The exact list also fixes the order: two campaigns, the voucher offer first.
        List<String> titles = utils.getFilteredInfotainmentList().stream().map(Infotainment::getTitle).collect(Collectors.toList());
        // the expired campaign and the hidden onboarding page are left out
        assertEquals(List.of("10 % auf die Monatskarte", "Wohin am Wochenende?"), titles);
    }

    @Test
    public void campaignsOpenAsCategoryGridThenListThenDetails() {
        // A plain activity serves as the launcher; getNextStartedActivity returns the recorded
        // intent without running the target.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Trm.getInstance().startFeatureInstance(Trm.getInstance().getCampaignConfig().getFeatureInstance(), host);
        Intent grid = shadowOf(host).getNextStartedActivity();
        assertEquals(CampaignsGridActivity.class.getName(), grid.getComponent().getClassName());

        // Building the grid from that same intent gives it the extras the feature start chose.
        CampaignsGridActivity gridActivity = Robolectric.buildActivity(CampaignsGridActivity.class, grid).setup().get();
        GridView categories = gridActivity.findViewById(R.id.campaign_gv);
        assertEquals(2, categories.getAdapter().getCount());

        // The list gets category_filter 0 and is only checked for at least two rows.
        CampaignsActivity list = Robolectric.buildActivity(CampaignsActivity.class, new Intent().putExtra("category_filter", 0)).setup().get();
        ListView campaigns = list.findViewById(R.id.campaign_lv);
        assertTrue(campaigns.getAdapter().getCount() >= 2);

        // Campaign 21 is the one titled "Wohin am Wochenende?"; the detail screen receives it as a
        // JSON string under infotainmentData.
        Infotainment vote = utils.getInfotainmentById(21);
        Intent details = new Intent().putExtra("infotainmentData", utils.getGson().toJson(vote));
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, details).setup().get();
        assertEquals("Wohin am Wochenende?", ((TextView) detail.findViewById(R.id.campaign_title_list)).getText().toString());
    }

    @Test
    public void bannersOfTheContentScreenOpenTheirActivities() {
        CampaignsGridActivity grid = Robolectric.buildActivity(CampaignsGridActivity.class).setup().get();
        ViewGroup top = grid.findViewById(R.id.con_main_banner_placeholder_top);
        ViewGroup bottom = grid.findViewById(R.id.con_main_banner_placeholder_bottom);
        assertEquals("Veranstaltungen", ((TextView) top.findViewById(R.id.campaign_title_banner)).getText().toString());
        assertEquals("Bonusprogramm", ((TextView) bottom.findViewById(R.id.campaign_title_banner)).getText().toString());

        // Each click records one started intent, and getNextStartedActivity takes them in order,
        // so the second call sees the loyalty screen.
        top.getChildAt(0).performClick();
        assertEquals(EventActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        bottom.getChildAt(0).performClick();
        assertEquals(LoyaltyActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contentCacheRefreshRepaintsTheList() throws Exception {
        // Clearing first keeps an older sticky MessageEvent from satisfying the wait below.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
        // Whatever handles CONTENT_CACHE answers with a sticky updateConList event; the loop polls
        // until it appears.
        TrmTests.await(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null);
        assertEquals("updateConList", EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessage());
    }

    /** A banner starts the grid without extras; its list button still opens the list. */
    @Test
    public void listButtonOfAGridWithoutExtrasOpensTheList() {
        CampaignsGridActivity grid = Robolectric.buildActivity(CampaignsGridActivity.class).setup().get();
        try {
            shadowOf(grid).clickMenuItem(R.id.con_menu_list_button);
        } finally {
            // Restores the shared static flag to true even if the click throws, so tests run later
            // in the same process start from that value.
            LibConst.SETTING_USE_CON_GRID = true;
        }
        assertEquals(CampaignsActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tile with a description opens the list through its explore dialog, with the grid's launch options. */
    @Test
    public void exploringATileKeepsTheGridsLaunchOptions() {
        CampaignsGridActivity grid = Robolectric.buildActivity(CampaignsGridActivity.class, new Intent().putExtra("show_map", false)).setup().get();
        GridView categories = grid.findViewById(R.id.campaign_gv);
        // Tile 0 is clicked through the adapter's own row view; its description brings up the
        // explore dialog confirmed on the next line.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(grid).getNextStartedActivity();
        assertEquals(CampaignsActivity.class.getName(), list.getComponent().getClassName());
        // The default of true means this passes only if the grid copied its show_map false into
        // the list intent.
        assertFalse(list.getBooleanExtra("show_map", true));
    }

    /** Past 100 queued events the list is sent at once; an event tracked while that send is under way does not send it again. */
    @Test
    public void eventsAreNotSentAgainWhileTheirSendIsUnderWay() throws Exception {
        TrmTracker tracker = TrmTracker.getInstance(RuntimeEnvironment.getApplication());
        ShadowLog.reset();
        // Tracking stops once at least 102 events are queued, two past the threshold of 100 named
        // above.
        while (tracker.getTrackEvents().size() < 102) {
            tracker.track("page", "title", TrmTracker.TrackEvent.ACTION_VIEW, TrmTracker.TrackEvent.TYPE_INFOTAINMENT, 1);
        }
        // Waits until the send has emptied the queue to fewer than two events.
        TrmTests.await(() -> tracker.getTrackEvents().size() < 2);
        // Exactly one updateTracker json line under the TrmTracker tag shows that the events added
        // during the send caused no second send.
        assertEquals(1, ShadowLog.getLogsForTag("TrmTracker").stream().filter(log -> log.msg.startsWith("updateTracker json")).count());
    }
}
