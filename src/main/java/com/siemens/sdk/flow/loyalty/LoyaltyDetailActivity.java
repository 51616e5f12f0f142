/*
 * Shows one loyalty campaign's details and lets the user subscribe to it. onCreate loads the
 * campaign in one of two ways: it parses JSON from the "loyaltyData" extra and stores the result
 * in the Utils singleton, or it takes the campaign Utils already holds. It then fills the views
 * through initViews and reports the screen to TrmTracker. utils and font must be assigned before
 * initViews runs, because it reads both. The activity is registered with EventBus only between
 * onResume and onPause; in that window a "LOYALTY_UPDATE" message reloads the campaign by id and
 * rebinds every view.
 */
package com.siemens.sdk.flow.loyalty;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoyaltyDetailActivity extends AppCompatActivity {

    private static final String TAG = "LoyaltyDetailActivity";

    TextView title, description, preconditions, start, end, subs;

    Button subscribe;

    LoyaltyCampaignInfo campaignInfo;

    Utils utils;

    Typeface font;

    /**
     * Passed unchanged to TrmTracker as the element type of this screen.
     */
    final int ELEMENT_TYPE = 8;

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    NavigationMenuProvider menuProvider;
    /**
     * Formats the campaign start and end dates as an abbreviated weekday followed by
     * day.month.year, using the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd.MM.yyyy");

    /**
     * Builds the side menu from the "drawer" XML definition and attaches it at the start edge of
     * the drawer layout, at the width the menu provider reports.
     */
    private void addNavigationDrawer() {
        XmlBasedMenuFactory factory = new XmlBasedMenuFactory(this, "drawer");

        menuProvider = factory.createNavigationMenuProvider();

        drawerLayout = findViewById(R.id.loyalty_drawer_layout);
        // The two framework strings serve as the toggle's open and close descriptions; syncState
        // then matches the indicator to the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        View navContent = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(Gravity.START);
            }

            @Override
            public void showMenu() {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        // Posting defers the selection until the menu view has been attached to the drawer below,
        // so the "trm_loyalty" item is marked once the menu is on screen.
        navContent.post(new Runnable() {
            @Override
            public void run() {
                menuProvider.onItemSelected(LoyaltyDetailActivity.this, "trm_loyalty");
            }
        });
        drawerLayout.addView(navContent, lp);
    }

    private void doSubscribe(int id) {
        utils.subscribeToLoyalty(id);
    }

    /**
     * Runs again after each update event, so it rebinds every text, re-evaluates which of the
     * button and the label is visible, and replaces the click listener.
     */
    private void initViews() {
        title = findViewById(R.id.loy_detail_title_tv);
        description = findViewById(R.id.loy_detail_description_tv);
        preconditions = findViewById(R.id.loy_detail_preconditions_tv);
        subs = findViewById(R.id.loy_detail_subscribed_tv);
        subscribe = findViewById(R.id.loy_detail_subscribe_button);
        start = findViewById(R.id.loy_detail_begin_tv);
        end = findViewById(R.id.loy_detail_end_tv);

        title.setTypeface(font);
        description.setTypeface(font);
        preconditions.setTypeface(font);
        start.setTypeface(font);
        end.setTypeface(font);
        subs.setTypeface(font);

        title.setText(utils.getLabel(campaignInfo.getLoyaltyCampaignRef().getCampaignLabel()));
        // The description label is interpreted as HTML, while the other labels are shown as plain
        // text.
        description.setText(Html.fromHtml(utils.getLabel(campaignInfo.getLoyaltyCampaignRef().getDescription())));
        preconditions.setText(utils.getLabel(campaignInfo.getLoyaltyCampaignRef().getPreconditionsLabel()));
        start.setText(dateFormat.format(campaignInfo.getLoyaltyCampaignRef().getCampaignStart()));
        end.setText(dateFormat.format(campaignInfo.getLoyaltyCampaignRef().getCampaignEnd()));


        // Subscribe button only for status 2 with subscription type 1; otherwise show the subscribed label
        if (campaignInfo.getStatus() == 2 &&
                campaignInfo.getLoyaltyCampaignRef().getSubscriptionType().intValue() == 1) {
            subscribe.setVisibility(View.VISIBLE);
            subs.setVisibility(View.GONE);

        } else {
            subscribe.setVisibility(View.GONE);
            subs.setVisibility(View.VISIBLE);
        }

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the field when the button is clicked, so after an update the
                // refreshed campaign is the one subscribed.
                doSubscribe(campaignInfo.getLoyaltyCampaignRef().getId());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_detail_drawer);

        utils = Utils.getInstance();

        font = Typeface.createFromAsset(getAssets(), "OpenSans-CondLight.ttf");

        // A boolean resource decides whether this screen gets the navigation drawer at all.
        boolean useDrawer = getResources().getBoolean(R.bool.setting_trm_use_drawer);

        if (useDrawer) {
            addNavigationDrawer();
        }

         if(getIntent().hasExtra("feature_activity_name")) {
            setTitle(getIntent().getStringExtra("feature_activity_name"));
        }

        // With the extra present, the parsed campaign becomes the shared reference in Utils;
        // without it, the screen shows whatever campaign Utils holds from an earlier screen.
        if (campaignInfo == null && getIntent().hasExtra("loyaltyData")) {
            campaignInfo = utils.getGson().fromJson(getIntent().getStringExtra("loyaltyData"), LoyaltyCampaignInfo.class);
            utils.setLoyalty(campaignInfo);
        } else {
            //use the reference
            campaignInfo = Utils.getInstance().getLoyalty();
        }

        initViews();

        // Reports the view under the campaign's name and numeric id.
        TrmTracker.getInstance(this).track(TAG, campaignInfo.getLoyaltyCampaignRef().getName(),
                2,
                ELEMENT_TYPE, campaignInfo.getLoyaltyCampaignRef().getId().intValue());
    }

    /**
     * Any message other than "LOYALTY_UPDATE" is ignored. On an update, the current campaign's id
     * is looked up again in Utils, and the fresh object becomes both this screen's campaign and
     * the shared reference.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case "LOYALTY_UPDATE":
                //loyalty changed
                Log.i(TAG, "FCM CacheController.CACHE_LOY");
                campaignInfo = utils.getLciById(campaignInfo.getId());
                utils.setLoyalty(campaignInfo);
                initViews();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checking registration first keeps the calls balanced, because EventBus rejects a second
        // register of the same subscriber.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }
}
