/*
 * Binds each loyalty campaign entry to a recycled list row. It fills the texts, the validity line
 * with days left, and the counter and account values, and for tier campaigns it adds the current
 * tier's name, benefits and an image loaded with Glide. Tapping a row serializes the entry to
 * JSON, hands it to the shared Utils instance and opens LoyaltyDetailActivity, while the row's
 * button subscribes through Utils. Rows animate once per campaign id, tracked in the shared
 * utils.alreadyAnimatedCon collection: a staggered shake plays for rows built within 800 ms of
 * construction, and a bounce plays otherwise. refill swaps the contents of the backing list and
 * redraws, and MyComparatorB offers name, id or balance orderings.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class LoyaltyCampaignsAdapter extends ArrayAdapter<LoyaltyCampaignInfo> {

    private static final String TAG =  LoyaltyCampaignsAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The same list object is passed to ArrayAdapter, so getView, getListSize and refill all read
     * or change the very list the superclass counts.
     */
    private final List<LoyaltyCampaignInfo> list;
    Utils utils;
    /**
     * Formats the campaign end as two-digit day, two-digit month and four-digit year separated by
     * dots; one instance is shared by all rows.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    List<Integer> intl = new ArrayList<>();
    Map<Integer, Integer> positionMap = new HashMap<>();
    /**
     * Cutoff for the entry shake, 800 ms after construction: only rows inflated before this moment
     * can get the staggered shake instead of the bounce.
     */
    long startTimestamp;
    LayoutInflater inflater;
    private RequestManager glide;
    boolean defaultLayout = false;

    Typeface font;

    public LoyaltyCampaignsAdapter(Context context, List<LoyaltyCampaignInfo> list) {
        super(context, R.layout.loyalty_item_account, list);
        this.context = context;

        glide = Glide.with(context);
        intl.clear();
        positionMap.clear();
        this.list = list;

        // The font is loaded from assets once here and then applied to six text views of every
        // newly inflated row.
        font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");

        utils = Utils.getInstance();
        startTimestamp = new Date().getTime() + 800;

    }

    /**
     * Subscribes with the id of the campaign referenced by the entry at this position, read from
     * the list when the button is clicked.
     */
    private void doSubscribe(int position){

        LoyaltyCampaignInfo campaignInfo = list.get(position);

        utils.subscribeToLoyalty(campaignInfo.getLoyaltyCampaignRef().getId());

    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups;
     * layout records which resource the row was inflated from.
     */
    public static class ViewHolder {
        RelativeLayout counter_rl;
        RelativeLayout account_rl;
        Button subscribe_button;
        RelativeLayout subscribe_rl;
        LinearLayout status_ll;
        protected TextView text_tv;
        protected TextView title_tv;
        protected TextView counter_value_label;
        protected TextView account_value_label;
        protected TextView counter_value;
        protected TextView account_value;
        protected TextView validity;
        protected TextView tier_tv;
        protected TextView tier_discount_label_tv;
        protected ImageView image_iv, tier_iv, campaign_info_iv, campaign_shop_iv, campaign_web_iv, campaign_tts_iv, campaign_yt_iv, campaign_audio_iv;
        RelativeLayout tier_rl;
        int layout;
        int type;
        View separator;
    }

    public int getListSize() {return list.size();}

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        boolean anim = false;

        LoyaltyCampaignInfo loyaltyCampaignInfo = list.get(position);

        if (inflater==null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        int layout = R.layout.loyalty_item_account;

        // Only one layout resource is used, so any recycled view is reused and a new row is
        // inflated only when the list supplies no view.
        if(view == null || (view != null && ((ViewHolder)view.getTag()).layout != layout)) {
            Log.i(TAG, "new layout");
            view = inflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text_tv = view.findViewById(R.id.loyalty_text_list);
            viewHolder.title_tv = view.findViewById(R.id.loyalty_title_list);
            viewHolder.counter_value = view.findViewById(R.id.loyalty_counter_value_tv);
            viewHolder.account_value = view.findViewById(R.id.loyalty_account_value_tv);
            viewHolder.counter_value_label = view.findViewById(R.id.loyalty_counter_label_tv);
            viewHolder.account_value_label = view.findViewById(R.id.loyalty_account_label_tv);
            viewHolder.subscribe_rl = view.findViewById(R.id.loyalty_subscribe_rl);
            viewHolder.status_ll = view.findViewById(R.id.loyalty_account_ll);
            viewHolder.validity = view.findViewById(R.id.loyalty_campaign_validity_tv);
            viewHolder.separator = view.findViewById(R.id.loyalty_separator_v);
            viewHolder.counter_rl = view.findViewById(R.id.loyalty_counter_value_rl);
            viewHolder.account_rl = view.findViewById(R.id.loyalty_account_value_rl);
            viewHolder.subscribe_button = view.findViewById(R.id.loyalty_subscribe_button);
            viewHolder.tier_rl = view.findViewById(R.id.loyalty_account_tier_status_rl);
            viewHolder.tier_tv = view.findViewById(R.id.loyalty_account_tier_status_tv);
            viewHolder.tier_iv = (ImageView) view.findViewById(R.id.loyalty_account_tier_status_iv);
            viewHolder.tier_discount_label_tv = view.findViewById(R.id.loyalty_account_tier_discount_tv);

            viewHolder.layout = layout;
            viewHolder.text_tv.setTypeface(font);
            viewHolder.title_tv.setTypeface(font);
            viewHolder.counter_value.setTypeface(font);
            viewHolder.account_value.setTypeface(font);
            viewHolder.validity.setTypeface(font);
            viewHolder.tier_tv.setTypeface(font);

            view.setTag(viewHolder);

            // The shake plays only for ids not yet animated and only inside the startup window;
            // the delay staggers rows, so position 3 starts after 180 ms. Setting anim suppresses
            // the bounce further down, while the id itself is recorded at the end of this method.
            if (!utils.alreadyAnimatedCon.contains(loyaltyCampaignInfo.getId()) && (startTimestamp > new Date().getTime())) {
                // -- animate the new entry
                YoYo.with(Techniques.Shake)
                        .delay(position * 60)
                        .duration(1000)
                        .playOn(view);
                anim = true;
            }


        } else { Log.i(TAG, "same layout"); }

        final LoyaltyCampaign loyaltyCampaign = loyaltyCampaignInfo.getLoyaltyCampaignRef();
        ((ViewHolder)view.getTag()).layout = layout;
        ((ViewHolder)view.getTag()).type = loyaltyCampaign.getCampaignType();

        viewHolder = ((ViewHolder)view.getTag());

        // A new listener is set on every bind so that a recycled button subscribes for the row's
        // current position rather than the one it was first built for.
        viewHolder.subscribe_button.setOnClickListener(new View.OnClickListener() {

            final int pos = position;
            @Override
            public void onClick(View v) {

                doSubscribe(pos);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity. The entry is passed three ways: as the loyaltyData extra, through
                // setLoyalty and as the temporary "data" value in utils.
                Intent intent = new Intent(context, LoyaltyDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LoyaltyCampaignInfo lci = list.get(position);
                String loyaltyData = utils.getGson().toJson(lci);
                Log.i(TAG, "loyaltyData: " + loyaltyData);

                utils.setLoyalty(list.get(position));
                intent.putExtra("feature_activity_name", list.get(position).getLoyaltyCampaignRef().getName());
                intent.putExtra("loyaltyData", loyaltyData);
                intent.setAction(intent.getAction());
                utils.setTempNvp("data", loyaltyData);
                context.startActivity(intent);


            }
        });

        if (loyaltyCampaignInfo == null) {
            return view;
        }

        viewHolder.text_tv.setText(Html.fromHtml(utils.getLabel(loyaltyCampaign.getDescription())));
        viewHolder.title_tv.setText(utils.getLabel(loyaltyCampaign.getCampaignLabel()));

        // remaining whole days until the campaign ends
        double result = Math.floor((loyaltyCampaign.getCampaignEnd().getTime() - new Date().getTime()) / 86400000L);
        String dateTill = "This program is active until: " + sdf.format(loyaltyCampaign.getCampaignEnd());
        // The subtraction and division run in long arithmetic, so the quotient is already whole
        // before Math.floor. For example, 40 hours left gives 144000000 / 86400000 = 1, so the
        // text ends with "(1 days left)". At 31 days or more, no count is appended.
        if(result < 31)
        {
            dateTill += " ("+(int)result+" days left)";
        }
        viewHolder.validity.setText(dateTill);
        // Under 8 days left the text turns red, otherwise it takes the dark primary color; both
        // branches set a color because recycled rows keep their previous one.
        if (result < 8)
        {
            viewHolder.validity.setTextColor(Color.RED);
        }
        else
        {
            viewHolder.validity.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }

        viewHolder.counter_value_label.setText(utils.getLabel(loyaltyCampaign.getLoyaltyCounterType().getLabel()));
        viewHolder.account_value_label.setText(utils.getLabel(loyaltyCampaign.getLoyaltyAccountType().getLabel()));

        // Campaign type 3 is the only type that can show the tier block; every other type hides
        // it.
        if (loyaltyCampaign.getCampaignType() == 3) {

            viewHolder.tier_rl.setVisibility(View.VISIBLE);

            // tier details are only shown for the campaign's current tier type
            if (loyaltyCampaignInfo.getLoyaltyTierId() != loyaltyCampaign.getLoyaltyRewardType().getRewardCurrentTierType().intValue() || loyaltyCampaign.getLoyaltyRewardType().getLoyaltyTierGroup() == null) {
                // The tier block is hidden and the row is bound without tier details.
                viewHolder.tier_rl.setVisibility(View.GONE);
            } else {

            // These defaults stay empty if no tier in the group has the entry's tier id, and if
            // several match, the last one wins. The status or subscribe choice inside the loop is
            // made only on a match.
            String name = "", img = "", benefits = "";
            List<LoyaltyTierType> tiers = loyaltyCampaign.getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();

            for (LoyaltyTierType tier : tiers) {

                if (tier.getId() == loyaltyCampaignInfo.getLoyaltyTierId()) {

                    if ((loyaltyCampaignInfo.getStatus() == 2) && (loyaltyCampaign.getSubscriptionType() == 1)) {

                        viewHolder.status_ll.setVisibility(View.GONE);
                        viewHolder.subscribe_rl.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.status_ll.setVisibility(View.VISIBLE);
                        viewHolder.subscribe_rl.setVisibility(View.GONE);
                    }

                    name = tier.getName();
                    benefits = tier.getBenefits();
                    img = tier.getImageRef();

                }
            }
            viewHolder.tier_tv.setText(utils.getLabel(name));
            viewHolder.tier_discount_label_tv.setText(utils.getLabel(benefits));

            // Glide caches both the source and the transformed images on disk, shows the blue
            // reward drawable while loading, fits the image inside the view and skips the
            // crossfade.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.ic_con_reward_blue_xl).
                    fitCenter().
                    dontAnimate();

            glide.load(img)
                    .apply(options)
                    .into(viewHolder.tier_iv);
            }

        }else {
            viewHolder.tier_rl.setVisibility(View.GONE);
        }

        // "#.##" prints at most two fraction digits and drops trailing zeros, so 10.0 shows as
        // "10" and 2.5 as "2.5", each followed by a space and the unit label.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMaximumFractionDigits(2);

        viewHolder.counter_value.setText(df.format(loyaltyCampaignInfo.getLoyaltyCounter().getCounterValue())+ " " + utils.getLabel(loyaltyCampaign.getLoyaltyCounterType().getUnitsLabel()));
        viewHolder.account_value.setText(df.format(loyaltyCampaignInfo.getLoyaltyAccount().getAccountValue()) + " " + utils.getLabel(loyaltyCampaign.getLoyaltyAccountType().getUnitsLabel()));

        // Rows without a shown tier block choose between status and subscribe here, with the same
        // rule used for tier campaigns.
        if (viewHolder.tier_rl.getVisibility() == View.GONE) {

            if ((loyaltyCampaignInfo.getStatus() == 2) && (loyaltyCampaign.getSubscriptionType() == 1)) {
                viewHolder.status_ll.setVisibility(View.GONE);
                viewHolder.subscribe_rl.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status_ll.setVisibility(View.VISIBLE);
                viewHolder.subscribe_rl.setVisibility(View.GONE);
            }



        }

        // A counter type with visibility 0 hides the counter block and, for now, the separator;
        // the account check below makes the final separator decision.
        if (loyaltyCampaign.getLoyaltyCounterType().getVisibility() == 0)
        {
            viewHolder.counter_rl.setVisibility(View.GONE);
            viewHolder.separator.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.counter_rl.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        // The separator is shown only when both the counter and the account are visible.
        if (loyaltyCampaign.getLoyaltyAccountType().getVisibility() == 0)
        {
            viewHolder.account_rl.setVisibility(View.GONE);
            viewHolder.separator.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.account_rl.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(loyaltyCampaign.getLoyaltyCounterType().getVisibility() == 0 ? View.GONE : View.VISIBLE);
        }

        // Runs on every bind, so the bounce plays the first time an id is bound without the
        // startup shake. Adding the id afterwards keeps later scrolls from replaying either
        // animation for it.
        if (!utils.alreadyAnimatedCon.contains(loyaltyCampaignInfo.getId())) {
            if (!anim) {
                YoYo.with(Techniques.BounceInUp)
                        .duration(1000)
                        .playOn(view);
            }

            utils.alreadyAnimatedCon.add(loyaltyCampaignInfo.getId());
        }
        // The tracking call runs on each bind, so a row scrolled back into view is reported again.
        TrmTracker.getInstance(context).track(TAG, loyaltyCampaign.getName(), 1, 8, loyaltyCampaignInfo.getLoyaltyCampaignRef().getId().intValue());

        return view;
    }

    /**
     * As a non-static inner class, it needs an adapter instance to be created, as in adapter.new
     * MyComparatorB(MyComparatorB.ALPHA). Any order type other than the three constants returns 0,
     * which treats all entries as equal.
     */
    public class MyComparatorB implements Comparator<LoyaltyCampaignInfo> {

        public final static int ALPHA = 1;
        public final static int LAST_ACT = 2;
        public final static int BALANCE = 3;

        private int orderType = 0;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(LoyaltyCampaignInfo lci1, LoyaltyCampaignInfo lci2) {

            switch (orderType) {

                case ALPHA:

                    return lci1.getLoyaltyCampaignRef().getName().compareTo(lci2.getLoyaltyCampaignRef().getName());

                case LAST_ACT:

                    // Orders entries by ascending entry id.
                    return lci1.getId() - lci2.getId();

                case BALANCE:

                    // Balances are compared exactly; only equal balances fall back to name order.
                    int a = Double.compare(lci1.getLoyaltyAccount().getAccountValue(), lci2.getLoyaltyAccount().getAccountValue());
                    // Lower balances sort first, so 5.0 comes before 12.5, and two balances of 7.0
                    // are ordered by campaign name.
                    if (a != 0) {
                        return a;
                    }
                    else {
                        return lci1.getLoyaltyCampaignRef().getName().compareTo(lci2.getLoyaltyCampaignRef().getName());
                    }
            }
            return  0;
        }
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged(); // dataset changed
    }

    /**
     * Empties and refills the adapter's own list, which is also the superclass's backing list,
     * then redraws all rows.
     */
    public void refill(List<LoyaltyCampaignInfo> list){

        intl.clear();
        positionMap.clear();
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();

    }

}
