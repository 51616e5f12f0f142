/*
 * Shows the user's loyalty campaigns and counters. onCreate requests the campaign info over REST;
 * the response is stored in the shared utils instance, and the first successful response builds
 * the views while later ones refill the list adapter from that stored info. The activity listens
 * on the default EventBus only between onResume and onPause, and a LOYALTY_UPDATE message triggers
 * a reload and rewrites the counters. A swipe either reloads or, while SIMULATE_EVENTS is set,
 * sends a simulated loyalty event.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class LoyaltyActivity extends AppCompatActivity {

    private static final String TAG = LoyaltyActivity.class.getSimpleName();

    Utils utils;
    TrmUtils fu;
    ListView clv;
    TextView empty;
    LoyaltyCampaignsAdapter2 lca;
    SwipeRefreshLayout swipeContainer;
    /**
     * Lets the first onResume skip the refill, because the request started in onCreate fills the
     * views itself.
     */
    boolean initial = true;

    TextView avail_tv;
    TextView active_tv;
    TextView sum_tv;
    TextView vou_tv;
    LinearLayout vou_ll;

    DecimalFormat df;

    DrawerLayout drawerLayout;
    NavigationMenuProvider menuProvider;
    ActionBarDrawerToggle mDrawerToggle;


    /**
     * While true, swipe-to-refresh sends a simulated event instead of reloading the campaigns.
     */
    boolean SIMULATE_EVENTS = true;
    /**
     * Doubled after each simulated event, so successive swipes send 0.4, 0.8, 1.6 and so on.
     */
    double loyaltySimValue = 0.4;

    private void addNavigationDrawer() {
        menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = findViewById(R.id.loyalty_drawer_layout);

        // The two string resources serve as the drawer's open and close descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Set the Navigationmenu-Layout programmatically
        View menuLayout = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void showMenu() {
                drawerLayout.openDrawer(Gravity.START);
            }

            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        // -1 is MATCH_PARENT, so the menu spans the full height at the provider's width, anchored
        // at the start edge.
        DrawerLayout.LayoutParams liParams = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), -1, GravityCompat.START);
        // Posted so the selection runs after this UI pass, by which time addView below has
        // attached the menu to the drawer.
        menuLayout.post(new Runnable() {
            @Override
            public void run() {
                menuProvider.onItemSelected(LoyaltyActivity.this, "trm_loyalty");
            }
        });

        // add the layout to the drawerlayout
        drawerLayout.addView(menuLayout, liParams);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loyalty_drawer);
        utils = Utils.getInstance().init(this);
        fu = TrmUtils.getInstance(this);
        // Allows at most two fraction digits, so 3.456 prints as "3.46" and 2.0 as "2".
        df = new DecimalFormat("#.##");
        df.setMaximumFractionDigits(2);

        if (getResources().getBoolean(R.bool.setting_trm_use_drawer)) {
            addNavigationDrawer();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getBasicLoyaltyData();
        utils.getLoyaltyVoucherTypesFromRest(null);
    }

    private void getBasicLoyaltyData(){
        getBasicLoyaltyData(false);
    }

    /**
     * When update is false the response builds the views through initViews; when true it only
     * refills an existing adapter, which is how refreshes and event-driven reloads use it.
     */
    private void getBasicLoyaltyData(final boolean update) {
        AsyncHttp.getSpecialJson(this,
                LibConst.getInstance().BASE_URL_LOY + "/getMyCampaignInfos?apiKey="+getResources().getString(R.string.setting_trm_api_key)+"&user=" + utils.getRandomUserId(), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getMyCampaignInfos");
                        if (response != null) {
                            Log.i(TAG, "LOYALTY RESULT: " + response.toString());
                        }
                        List<LoyaltyCampaignInfo> mc;
                        try {
                             // A body that Gson cannot parse becomes an empty list, so the screen
                             // shows the empty view instead of failing.
                             mc = utils.getGson().fromJson(response.toString(), new TypeToken<List<LoyaltyCampaignInfo>>() {}.getType());
                        } catch (JsonSyntaxException e) {
                            mc = new ArrayList<>();
                        }
                        // Stored before the views are built or refilled, because both read the
                        // active campaigns back from utils.
                        utils.setLoyaltyCampaignInfo(mc);

                        if(update){
                            Log.i(TAG, "FCM onSuccess: refill");
                            if(lca != null) {
                                lca.refill(utils.getActiveLoyaltyCampaignInfo());
                            }
                        }else{
                            initViews();
                        }

                        if(swipeContainer != null && swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyCampaignInfos");
                        // The spinner is stopped on failure too, otherwise a failed refresh would
                        // leave it spinning.
                        if(swipeContainer != null && swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        if (throwable != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if(utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(LoyaltyActivity.this,
                                    utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyCampaignInfos",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initViews() {
        clv = findViewById(R.id.loy_campaign_lv);
        empty = findViewById(R.id.loyalty_empty);
        swipeContainer = findViewById(R.id.loyalty_swipe_container);
        avail_tv = findViewById(R.id.loy_campaign_available_tv);
        active_tv = findViewById(R.id.loy_campaign_active_tv);
        sum_tv = findViewById(R.id.loy_campaign_discount_sum_tv);
        vou_ll = findViewById(R.id.loy_campaign_voucher_count_ll);
        vou_tv = findViewById(R.id.loy_campaign_voucher_count_tv);


        // The counters come from the redeem helper's state at this moment, not from the response
        // just received.
        avail_tv.setText(fu.getFlow(this).getLoyaltyRedeemHelper().getLoyaltyCount() + "");
        active_tv.setText(fu.getTrm().getLoyaltyRedeemHelper().getLoyaltyRedeemCount() + "");
        // Shows the first balance entry returned for the euro unit, formatted through df and
        // followed by the currency sign resource.
        sum_tv.setText(df.format(fu.getTrm().getLoyaltyRedeemHelper().getUnitBalance("€",true).get(0).getAccount()) + getResources().getString(R.string.trans_loy_primary_monetary_sign));
        vou_tv.setText(fu.getTrm().getLoyaltyRedeemHelper().getLoyaltyVoucherCount() + "");

        vou_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoyaltyActivity.this, LoyaltyVoucherActivity.class);
                startActivity(intent);

            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(SIMULATE_EVENTS) {
                    simulateLoyaltyEvent(loyaltySimValue);
                    loyaltySimValue *= 2;
                }else {
                    getBasicLoyaltyData(true);
                }
            }
        });

        clv.setEmptyView(empty);
        lca = new LoyaltyCampaignsAdapter2(this, utils.getActiveLoyaltyCampaignInfo());
        clv.setAdapter(lca);
        clv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // The first row's top is negative once it is partly scrolled off; with no children
               // the position counts as 0.
               int topRowVerticalPosition =
                       (clv == null || clv.getChildCount() == 0) ?
                               0 : clv.getChildAt(0).getTop();
                // Refresh is enabled only when the list sits at its very top, so pulling down in
                // the middle of the list scrolls it instead: with firstVisibleItem 0 but a top of
                // -30, refresh is disabled.
                swipeContainer.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });
    }

    private void simulateLoyaltyEvent(double value) {
        // The event is built by utils with the label "sim event" and the given value, then sent
        // through utils.
        LoyaltyEvent el = utils.getLe("sim event", value);
        utils.sendLeEvent(el);
        Toast.makeText(this, "Simulating event value: " + value, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        final String message = event.getMessage();
        // Only LOYALTY_UPDATE is handled; any other message is ignored.
        switch (message) {
            case "LOYALTY_UPDATE":
                Log.i(TAG, "FCM CacheController.CACHE_LOY");
                // The reload is asynchronous, so the counters written below show the current
                // helper state, and the adapter is refilled when the response arrives.
                getBasicLoyaltyData(true);
                // A null view means the first load has not built the views yet, so they are built
                // here before the counters are written.
                if(avail_tv == null) {
                    initViews();
                }
                avail_tv.setText(fu.getTrm().getLoyaltyRedeemHelper().getLoyaltyCount() + "");
                active_tv.setText(fu.getTrm().getLoyaltyRedeemHelper().getLoyaltyRedeemCount() + "");
                sum_tv.setText(df.format(fu.getTrm().getLoyaltyRedeemHelper().getUnitBalance("€",true).get(0).getAccount()) + getResources().getString(R.string.trans_loy_primary_monetary_sign));
                vou_tv.setText(fu.getTrm().getLoyaltyRedeemHelper().getLoyaltyVoucherCount() + "");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because EventBus rejects registering a subscriber that is already registered;
        // together with onResume this limits message delivery to while the activity is in the
        // foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Later resumes refill the list from the campaign info already stored in utils instead of
        // requesting it again.
        if (!initial) {
            // the adapter only exists once the first data load has succeeded
            if (lca != null) {
                lca.refill(utils.getActiveLoyaltyCampaignInfo());
            }
        } else {
            initial = false;
        }
    }
}
