/*
 * Walks the loyalty programme through the SDK against the stub server: the account screen loads
 * the programme and its campaign, the campaigns grid shows the programme's banner, subscribing on
 * the detail screen joins the campaign, and a voucher is opened and redeemed. The account activity
 * is built first and checked again after subscribing, so the test also covers a screen reflecting
 * shared data it did not change itself. Server calls finish asynchronously, and TrmTests.await
 * polls for their effects.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.loyalty.LoyaltyActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyDetailActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyVoucherActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyVoucherRedeemActivity;
import com.siemens.sdk.flow.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoyaltyTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void accountSubscribeAndVoucherRedeem() throws Exception {
        // Default locale set before the start, so the German banner titles below apply.
        Locale.setDefault(Locale.GERMAN);
        Utils utils = TrmTests.start();
        LoyaltyActivity account = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        // Both the voucher-type preference and the campaign list arrive asynchronously, so the
        // test waits for both before reading status.
        TrmTests.await(() -> utils.getPrefs().contains("loyalty_voucher_type") && !utils.getLoyaltyCampaignInfo().isEmpty());
        // The campaign starts with status 2; subscribing below changes it to 1.
        assertEquals(2, utils.getLoyaltyCampaignInfo().get(0).getStatus());
        // the programme's banner: the bottom slot of the campaigns screen, the top one keeps its own
        CampaignsGridActivity grid = Robolectric.buildActivity(CampaignsGridActivity.class).setup().get();
        assertEquals("Bonusprogramm", ((TextView) grid.findViewById(R.id.con_main_banner_placeholder_bottom).findViewById(R.id.campaign_title_banner)).getText().toString());
        assertEquals("Veranstaltungen", ((TextView) grid.findViewById(R.id.con_main_banner_placeholder_top).findViewById(R.id.campaign_title_banner)).getText().toString());
        // The bottom banner must sit below the top of the swipe-refresh area.
        assertTrue(grid.findViewById(R.id.con_main_banner_placeholder_bottom).getTop() > grid.findViewById(R.id.con_swiperefresh).getTop());

        // details of the campaign the user has not joined yet: subscribing joins it
        Intent open = new Intent().putExtra("loyaltyData", utils.getGson().toJson(utils.getLoyaltyCampaignInfo().get(0)));
        LoyaltyDetailActivity detail = Robolectric.buildActivity(LoyaltyDetailActivity.class, open).setup().get();
        View subscribe = detail.findViewById(R.id.loy_detail_subscribe_button);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        // Subscribing calls the server; hiding the button marks its answer, after which the stored
        // campaign has status 1.
        TrmTests.await(() -> subscribe.getVisibility() == View.GONE);
        assertEquals(1, utils.getLciById(1).getStatus());
        // the detail screen now says so
        TextView subscribed = detail.findViewById(R.id.loy_detail_subscribed_tv);
        assertEquals(View.VISIBLE, subscribed.getVisibility());
        assertEquals("You are subscribed", subscribed.getText().toString());
        // The account activity built at the start now lists one campaign without being rebuilt.
        ListView campaigns = account.findViewById(R.id.loy_campaign_lv);
        assertEquals(1, campaigns.getAdapter().getCount());

        LoyaltyVoucherActivity vouchers = Robolectric.buildActivity(LoyaltyVoucherActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) vouchers.findViewById(android.R.id.content)).getChildAt(0);
        // A RecyclerView creates its item views only on layout; without measure and layout
        // getChildAt(0) would have no view to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent redeem = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(LoyaltyVoucherRedeemActivity.class.getName(), redeem.getComponent().getClassName());
        LoyaltyVoucherRedeemActivity voucher = Robolectric.buildActivity(LoyaltyVoucherRedeemActivity.class, redeem).setup().get();
        assertEquals("BONUS-5-0001", ((TextView) voucher.findViewById(R.id.loy_vredeem_code_tv)).getText().toString());
        // redeeming leaves only the code, to show at the counter
        TextView button = voucher.findViewById(R.id.loy_vredeem_button);
        assertEquals("Redeem", button.getText().toString());
        // Redeeming hides the description and the button and keeps the code visible.
        button.performClick();
        assertEquals(View.GONE, voucher.findViewById(R.id.loy_vredeem_description_tv).getVisibility());
        assertEquals(View.GONE, voucher.findViewById(R.id.loy_vredeem_button).getVisibility());
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.loy_vredeem_code_tv).getVisibility());
    }
}
