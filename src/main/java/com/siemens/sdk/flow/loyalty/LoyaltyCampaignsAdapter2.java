/*
 * Binds loyalty campaign records to compact list rows, showing each campaign's progress, missing
 * amount, tier status and subscribe state. getView inflates a row once, caches its child views in
 * a ViewHolder stored as the row's tag, and rebinds that holder each time the row is recycled.
 * Tapping a row serializes its record and opens the detail screen; tapping the subscribe button
 * forwards the campaign id to utils. Animation state is shared through utils.alreadyAnimatedCon
 * and the startTimestamp window set in the constructor. refill swaps the list contents and
 * triggers a redraw.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyTierType;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoyaltyCampaignsAdapter2 extends ArrayAdapter<LoyaltyCampaignInfo> {
    /**
     * Log tag, also passed as the screen name to the tracker in getView.
     */
    private static final String TAG = LoyaltyCampaignsAdapter2.class.getSimpleName();
    /**
     * Same list object handed to the ArrayAdapter superclass, so the base adapter's count and this
     * field always see the same contents; refill mutates it in place rather than replacing it.
     */
    private final List<LoyaltyCampaignInfo> list;
    private final Context context;
    /**
     * One request manager reused for every tier image loaded in getView.
     */
    private RequestManager glide;
    Typeface font;
    Utils utils;
    List<Integer> intl = new ArrayList<Integer>();
    Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    boolean defaultLayout = false;
    LayoutInflater inflater;
    long startTimestamp; //creation time plus a short delay; new rows inflated before it get the shake animation


    // ADAPTER
    public LoyaltyCampaignsAdapter2(Context context, List<LoyaltyCampaignInfo> listBack) {
        // The layout id given to super is not used for rows, because getView is overridden and
        // inflates its own layout.
        super(context, R.layout.loyalty_item_account_compact, listBack);
        // 1 - Constructor
        this.context = context;

        // Glide.with binds image requests to the lifecycle of the given context.
        glide = Glide.with(context);
        intl.clear();
        positionMap.clear();

        this.list = listBack;
        // Loaded once and applied to six text views only when a row is first inflated, because
        // recycled rows keep their typeface; createFromAsset throws a RuntimeException if the
        // asset is not packaged.
        font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");

        utils = Utils.getInstance();

        //start reading timestamp + animation time to allow further animation
        startTimestamp = new Date().getTime() + 800L;


    }

    /**
     * Called from the subscribe button with the position captured when the row was bound; the
     * index is read from list at click time, so after a refill it refers to whatever item now sits
     * there.
     */
    private void doSubscribe(int pos) {
        LoyaltyCampaignInfo campaignInfo = list.get(pos);

        utils.subscribeToLoyalty(campaignInfo.getLoyaltyCampaignRef().getId());
    }

    private LoyaltyTierType getCurrentTierType(LoyaltyCampaignInfo campaignInfo) {
        //for current tier we check the loyalty tier id
        for (LoyaltyTierType tierType : campaignInfo.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes()) {
                if (campaignInfo.getLoyaltyTierId() == tierType.getId()) return tierType;
        }
        return null;
    }

    /**
     * Finds the tier whose id equals the reward's target reference, e.g. target 7 returns the tier
     * with id 7. Returns null when the tier group is absent or no id matches, which the caller
     * treats as the top tier already reached.
     */
    private LoyaltyTierType getNextTierType(LoyaltyCampaignInfo campaignInfo) {
        //for next tier we check the rewardTarget
        int rewardTarget = campaignInfo.getLoyaltyCampaignRef().getLoyaltyRewardType().getRewardTargetRef() ;
        if (campaignInfo.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup() != null)
            for (LoyaltyTierType tierType : campaignInfo.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes()) {
                if (rewardTarget == tierType.getId()) return tierType;
            }

        return null;
    }


    /**
     * Reads the shared list directly, so it agrees with getCount from the superclass.
     */
    public int getListSize() {

        return list.size();
    }

    /**
     * Sort order for campaign records, chosen by the mode constant passed to the constructor; any
     * other mode value makes every pair compare equal (0), leaving order to the sorting algorithm.
     */
    public class MyComparatorB implements Comparator<LoyaltyCampaignInfo> {

        public static final int ALPHA = 1;
        public static final int LAST_ACT = 2;
        public static final int BALANCE = 3;
        private int orderType;

        public MyComparatorB(int orderType) {
            super();
            this.orderType = orderType;
        }

        @Override
        public int compare(LoyaltyCampaignInfo a, LoyaltyCampaignInfo b) {
            int r = 0;
            switch (orderType) {
                case ALPHA:
                    // Case-sensitive lexicographic order on campaign names, so "Zeta" sorts before
                    // "alpha"; a null name throws here.
                    r = a.getLoyaltyCampaignRef().getName().compareTo(b.getLoyaltyCampaignRef().getName());
                    break;
                case LAST_ACT:
                    if (a.getId() == b.getId())
                        return 0;
                    else {
                        // Ascending by record id through the sign of the difference, e.g. ids 5
                        // and 9 give -4, so 5 comes first.
                        return a.getId() - b.getId();
                    }
                case BALANCE:
                    // Balances are compared exactly; only equal balances fall back to the name.
                    r = Double.compare(a.getLoyaltyAccount().getAccountValue(), b.getLoyaltyAccount().getAccountValue());
                    if (r != 0) return r;
                    else
                        r = a.getLoyaltyCampaignRef().getName().compareTo(b.getLoyaltyCampaignRef().getName());
                    return r;
            }
            return r;

        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LoyaltyCampaignInfo loyaltyAccountInfo = list.get(position);

        View rowView = null;

        int layout = R.layout.loyalty_item_account_compact;
        // Set only when the shake animation starts on a fresh row, so the bounce animation further
        // down does not also play on it.
        boolean alreadyAnimated = false; // control animation to not repeat twice

        // if different, need new memory block
        if (convertView == null || ((ViewHolder) convertView.getTag()).layout != layout) {
            Log.i(TAG, "new layout");

            //Inflate new layout
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing the parent with attachToRoot false gives the row the parent's layout
            // parameters without attaching it, because the list view adds the row itself.
            rowView = inflater.inflate(layout, parent, false);

            //create holder
            final ViewHolder holder = new ViewHolder();
            holder.text_tv = rowView.findViewById(R.id.loyalty_text_list);
            holder.title_tv = rowView.findViewById(R.id.loyalty_title_list);
            holder.counter_value = rowView.findViewById(R.id.loyalty_counter_value_tv);
            holder.account_value = rowView.findViewById(R.id.loyalty_account_value_tv);
            holder.counter_value_label = rowView.findViewById(R.id.loyalty_counter_label_tv);
            holder.account_value_label = rowView.findViewById(R.id.loyalty_account_label_tv);
            holder.subscribe_rl = rowView.findViewById(R.id.loyalty_subscribe_rl);
            holder.status_ll = rowView.findViewById(R.id.loyalty_account_ll);

            holder.separator = rowView.findViewById(R.id.loyalty_separator_v);
            holder.counter_rl = rowView.findViewById(R.id.loyalty_counter_value_rl);
            holder.account_rl = rowView.findViewById(R.id.loyalty_account_value_rl);

            holder.subscribe_button = rowView.findViewById(R.id.loyalty_subscribe_button);
            holder.tier_rl = rowView.findViewById(R.id.loyalty_account_tier_status_rl);
            holder.tier_tv = rowView.findViewById(R.id.loyalty_account_tier_status_tv);
            holder.tier_iv = rowView.findViewById(R.id.loyalty_account_tier_status_iv);
            holder.tier_discount_label_tv = rowView.findViewById(R.id.loyalty_account_tier_discount_tv);

            holder.loy_percentage = rowView.findViewById(R.id.loyalty_title_percentage);

            holder.missing_counter = rowView.findViewById(R.id.loyalty_counter_missing_label_tv);
            holder.missing_account = rowView.findViewById(R.id.loyalty_account_missing_label_tv);

            holder.loy_percentage_ll = rowView.findViewById(R.id.loyalty_title_percentage_ll);

            holder.layout = layout;

            holder.text_tv.setTypeface(font);
            holder.title_tv.setTypeface(font);
            holder.counter_value.setTypeface(font);
            holder.account_value.setTypeface(font);
            holder.tier_tv.setTypeface(font);
            holder.loy_percentage.setTypeface(font);

            // The tag is the only link from a row to its holder; both branches read it back just
            // below.
            rowView.setTag(holder);

            //shake new rows only while the list is first shown
            if (!utils.alreadyAnimatedCon.contains(loyaltyAccountInfo.getId())
                    && startTimestamp > new Date().getTime()) {
                alreadyAnimated = true;
                // Rows are staggered by 60 ms per position, e.g. position 3 starts shaking after
                // 180 ms, and each shake lasts one second.
                YoYo.with(Techniques.Shake).delay(position * 60).duration(1000).playOn(rowView);
            }
        } else {
            Log.i(TAG, "same layout");
            rowView = convertView;
        }

        LoyaltyCampaign campaign = loyaltyAccountInfo.getLoyaltyCampaignRef();
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.layout = layout; //allows us to reuse obj pointers when viewing current items
        holder.type = campaign.getCampaignType();

        // Rounds to at most two decimals and drops trailing zeros, e.g. 10.0 prints "10" and 2/3
        // prints "0.67"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMaximumFractionDigits(2);

        // Re-registered on every bind because a recycled button still holds the listener from its
        // previous position.
        holder.subscribe_button.setOnClickListener(new View.OnClickListener() {

            final int pos = position;

            @Override
            public void onClick(View v) {

                doSubscribe(pos);

            }

        });

        // Each click reads the record at this position again from list, serializes it with the
        // utils Gson instance, and passes it both as an intent extra and through utils.setTempNvp.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent loyaltyActivity = new Intent(context, LoyaltyDetailActivity.class);
                // Needed because starting an activity from a context that is not an Activity
                // requires a new task.
                loyaltyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final LoyaltyCampaignInfo loyaltyData = list.get(position);
                String data = utils.getGson().toJson(loyaltyData);
                Log.i(TAG, "loyaltyData: " + data);
                //store also the current loyalty
                utils.setLoyalty(list.get(position));

                loyaltyActivity.putExtra("feature_activity_name", list.get(position).getLoyaltyCampaignRef().getName());
                loyaltyActivity.putExtra("loyaltyData", data);
                loyaltyActivity.setAction(loyaltyActivity.getAction());

                utils.setTempNvp("data", data);

                context.startActivity(loyaltyActivity);

            }
        });


        //Set data
        if (loyaltyAccountInfo == null) {
            return rowView;
        }

        // The description label is rendered as HTML, so markup in it shows as styled text.
        holder.text_tv.setText(Html.fromHtml(utils.getLabel(campaign.getDescription())));
        holder.title_tv.setText(utils.getLabel(campaign.getCampaignLabel()));
        long diff = campaign.getCampaignEnd().getTime() - new Date().getTime();
        double days = Math.floor(diff / (1000.0 * 60 * 60 * 24));

        String tillDate = "This program is active until: "+sdf.format(campaign.getCampaignEnd());

        //hide everything by default
        holder.loy_percentage_ll.setVisibility(View.GONE);
        holder.missing_counter.setVisibility(View.GONE);
        holder.missing_account.setVisibility(View.GONE);

        if (campaign.getCampaignType() == 3) { //tierGroup
            // The threshold check keeps the percentage division below from dividing by zero.
            if (campaign.getLoyaltyAccountType().getVisibility() == 1 && campaign.getLoyaltyAccountType().getConversionThreshold() > 0) {
                //loyalty uses conversion threshold instead of target
                double missing = campaign.getLoyaltyAccountType().getConversionThreshold() - loyaltyAccountInfo.getLoyaltyAccount().getAccountValue();
                missing = Math.max(missing, 0);
                // Example: threshold 200 and balance 50 give 100/200*50 = 25, shown as "25%";
                // balance 250 gives 125, capped at 100, and missing becomes max(-50, 0) = 0 so no
                // message appears. The int cast truncates, so 33.9 shows as 33.
                double percentage = 100 / campaign.getLoyaltyAccountType().getConversionThreshold() * loyaltyAccountInfo.getLoyaltyAccount().getAccountValue();
                percentage = Math.min(percentage, 100);
                holder.loy_percentage.setText((int)percentage + "%");
                holder.loy_percentage_ll.setVisibility(View.VISIBLE); //just visible layout
                if (missing > 0) {

                    String msg;
                    LoyaltyTierType nextTierType = getNextTierType(loyaltyAccountInfo);
                    // A null next tier means the reward target matches no tier, so the top-status
                    // text is shown instead of a missing amount.
                    if (nextTierType == null) {
                        //max reward tier reached, no next reward to achieve
                        msg = context.getString(R.string.trans_loy_max_status);
                    } else {
                        msg = String.format(context.getString(R.string.trans_loy_missing_reward_till), df.format(missing), utils.getLabel(campaign.getLoyaltyAccountType().getUnitsLabel()), nextTierType.getName());
                    }
                    holder.missing_account.setText(msg);
                    holder.missing_account.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-tier campaigns measure progress by the counter, and show it only when both
            // counter and account are visible and the counter threshold is positive.
            if (campaign.getLoyaltyCounterType().getVisibility() == 1 && campaign.getLoyaltyAccountType().getVisibility() == 1 && campaign.getLoyaltyCounterType().getConversionThreshold() > 0) {
                double missing = campaign.getLoyaltyCounterType().getConversionThreshold() - loyaltyAccountInfo.getLoyaltyCounter().getCounterValue();
                missing = Math.max(missing, 0);
                // Example: threshold 10 and counter 7 give 70% and a missing value of 3, formatted
                // with the counter's unit label.
                double percentage = 100 / campaign.getLoyaltyCounterType().getConversionThreshold() * loyaltyAccountInfo.getLoyaltyCounter().getCounterValue();
                percentage = Math.min(percentage, 100);
                holder.loy_percentage.setText((int)percentage + "%");
                holder.loy_percentage_ll.setVisibility(View.VISIBLE); //just visible layout
                if (missing > 0) {
                    String msg;
                    msg = String.format(context.getString(R.string.trans_loy_missing_till_reward), df.format(missing), utils.getLabel(campaign.getLoyaltyCounterType().getUnitsLabel()));

                    holder.missing_counter.setText(msg);
                    holder.missing_counter.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.counter_value_label.setText(utils.getLabel(campaign.getLoyaltyCounterType().getLabel()));
        holder.account_value_label.setText(utils.getLabel(campaign.getLoyaltyAccountType().getLabel()));

        // Tier block is shown first and then hidden when the record's tier is not the reward's
        // current tier; its visibility later decides whether the generic status logic runs.
        if (campaign.getCampaignType() == 3 /* "tiergroup" */) {
            holder.tier_rl.setVisibility(View.VISIBLE);

            //tier differs from the reward's current tier: the tier block is hidden and the row is
            //bound without tier details
            if (loyaltyAccountInfo.getLoyaltyTierId() != campaign.getLoyaltyRewardType().getRewardCurrentTierType()) {
                holder.tier_rl.setVisibility(View.GONE);
            } else if (campaign.getLoyaltyRewardType().getLoyaltyTierGroup() != null) {
                String tiername = "";
                String tierBenefit = "";
                String tier_image_url = "";
                // Only the tier whose id equals the record's tier id supplies the name, benefits
                // and image, and only that match sets the status and subscribe visibility.
                for (LoyaltyTierType tiertype : campaign.getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes())
                    if (tiertype.getId() == loyaltyAccountInfo.getLoyaltyTierId()) {

                        // status 2: subscription pending
                        if ((loyaltyAccountInfo.getStatus() == 2) && (campaign.getSubscriptionType() == 1)) {
                            holder.status_ll.setVisibility(View.GONE); // if pending, hide it
                            holder.subscribe_rl.setVisibility(View.VISIBLE);
                        } else {
                            holder.status_ll.setVisibility(View.VISIBLE);
                            holder.subscribe_rl.setVisibility(View.GONE);

                        }

                        tiername = tiertype.getName();
                        tierBenefit = tiertype.getBenefits();
                        tier_image_url = tiertype.getImageRef();
                    }
                holder.tier_tv.setText(utils.getLabel(tiername));
                holder.tier_discount_label_tv.setText(utils.getLabel(tierBenefit));

                RequestBuilder builder;
                RequestOptions options;
                // GIF URLs are decoded as animated GIFs and get a fallback image, which Glide
                // shows when the model is null; other URLs get a placeholder, shown while loading.
                // Both cache the original and transformed images on disk.
                if (tier_image_url.endsWith(".gif")){
                    builder = glide.asGif().load(tier_image_url);
                    options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fallback(R.drawable.ic_con_reward_blue_xl);
                }else {
                    builder = glide.load(tier_image_url);
                    options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_con_reward_blue_xl);
                }


                // fitCenter scales the image to fit inside the view while keeping its aspect
                // ratio.
                builder.apply(options.fitCenter()).into(holder.tier_iv);
            } else if ((loyaltyAccountInfo.getStatus() == 2) && (campaign.getSubscriptionType() == 1)) {
                holder.status_ll.setVisibility(View.GONE); // if pending, hide it
                holder.subscribe_rl.setVisibility(View.VISIBLE);
            } else {
                holder.status_ll.setVisibility(View.VISIBLE);
                holder.subscribe_rl.setVisibility(View.GONE);
            }
        } else {
                    // Non-tier campaigns never show the tier block, so the status and subscribe
                    // visibility are set by the check further down.
                    holder.tier_rl.setVisibility(View.GONE);
        }

        //fixed text value to show x point and x value
        holder.counter_value.setText(df.format(loyaltyAccountInfo.getLoyaltyCounter().getCounterValue()) + " " +
                utils.getLabel((loyaltyAccountInfo.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel())));
        // Shows the balance formatted by df, a space and the unit label, e.g. 1234.5 followed by
        // the label.
        holder.account_value.setText(df.format(loyaltyAccountInfo.getLoyaltyAccount().getAccountValue()) + " " +
                utils.getLabel(loyaltyAccountInfo.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel()));

        // Rows with a shown tier block already set status and subscribe visibility above.
        if (holder.tier_rl.getVisibility() == View.GONE) {
            // status 2: subscription pending
            if ((loyaltyAccountInfo.getStatus() == 2) && (campaign.getSubscriptionType() == 1)) {
                // Pending status (2) combined with subscription type 1 swaps the status block for
                // the subscribe button.
                holder.status_ll.setVisibility(View.GONE); // if pending, hide it
                holder.subscribe_rl.setVisibility(View.VISIBLE);
            } else {
                holder.status_ll.setVisibility(View.VISIBLE);
                holder.subscribe_rl.setVisibility(View.GONE);
            }
        }



        // hide layout if loyalty is invisible
        if (campaign.getLoyaltyCounterType().getVisibility() == 0) {
            holder.counter_rl.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.counter_rl.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.VISIBLE);
        }
        // The separator is shown only when both the counter and the account are visible.
        if (campaign.getLoyaltyAccountType().getVisibility() == 0) {
            holder.account_rl.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.account_rl.setVisibility(View.VISIBLE);
            // Recomputed here because this branch runs after the counter branch and would
            // otherwise overwrite its decision; a hidden counter keeps the separator hidden.
            holder.separator.setVisibility(campaign.getLoyaltyCounterType().getVisibility() == 0 ? View.GONE : View.VISIBLE);
        }


        // The first bind of each record id adds it to the shared set, so each id plays an entry
        // animation at most once while it stays in the set; rows already shaken skip the bounce.
        if (!utils.alreadyAnimatedCon.contains(loyaltyAccountInfo.getId())) {
                if (!alreadyAnimated) YoYo.with(Techniques.BounceInUp).duration(1000).playOn(rowView);

            utils.alreadyAnimatedCon.add(loyaltyAccountInfo.getId());
        }

        // Runs on every bind, so a row scrolled back into view is tracked again.
        TrmTracker trm = TrmTracker.getInstance(context);
        trm.track(TAG, campaign.getName(), 1, 8,
                loyaltyAccountInfo.getLoyaltyCampaignRef().getId());

        return rowView; //return view to calling adapter
    }

    /**
     * Clears and refills the shared list in place so the superclass sees the new items. If the
     * argument is the same object as list, clear empties it first and the adapter ends up empty.
     */
    public void refill(List<LoyaltyCampaignInfo> getloyalties) {

        // 1 - Clear cache
        this.intl.clear();
        this.positionMap.clear();
        // 2 - Clear list
        this.list.clear();
        this.list.addAll(getloyalties);

        // 3 - Redraw
        notifyDataSetChanged();
    }

    //when we do notifyDataSetChanged, we'll redraw the entire list
    @Override
    public void notifyDataSetChanged() {

        // Delegates unchanged; the list view then calls getView again for every visible row.
        super.notifyDataSetChanged();


    }

    /**
     * Static so it holds no reference to the adapter; it keeps the child views found once at
     * inflation so rebinding does not repeat findViewById.
     */
    public static class ViewHolder {
        /**
         * Layout id the row was inflated with, compared in getView to decide whether convertView
         * can be reused.
         */
        int layout;
        int type;

        protected ImageView image_iv;
        protected TextView text_tv;
        protected TextView title_tv;
        protected TextView counter_value;
        protected TextView counter_value_label;
        protected TextView account_value;
        protected TextView account_value_label;
        RelativeLayout subscribe_rl;
        LinearLayout status_ll;
        RelativeLayout counter_rl;
        RelativeLayout account_rl;
        RelativeLayout tier_rl;
        View separator;
        Button subscribe_button;
        protected TextView tier_tv;
        protected TextView tier_discount_label_tv;
        protected ImageView tier_iv;


        protected ImageView campaign_info_iv;
        protected ImageView campaign_audio_iv;
        protected ImageView campaign_tts_iv;
        protected ImageView campaign_shop_iv;
        protected ImageView campaign_web_iv;
        protected ImageView campaign_yt_iv;
        protected TextView missing_counter;
        protected TextView missing_account;
        protected TextView loy_percentage;

        LinearLayout loy_percentage_ll;

    }

}
