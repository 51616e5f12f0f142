/*
 * Builds and drives a loyalty redeem screen. getLoyaltyRedeemView records the original price,
 * inflates the layout and attaches a LoyaltyRedeemAdapter over the active campaigns from Utils.
 * Each checkbox change reaches RedeemListener, which calls updatePrice. updatePrice recomputes the
 * discount and final price from the original price, refreshes both labels and rebuilds
 * currentSelection as a list of LoyaltyEvent records. The apply button reports the price and the
 * stored discount to the apply listener and to the caller's listener. Other public methods count
 * campaigns and vouchers, add up balances by unit, and add a balance banner whose icon pulses
 * faster as the balance grows.
 */
package com.siemens.sdk.flow.loyalty.domain;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyTierType;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Class handling loyalty redeem screens and providing interface to get from the activity
 */

public class LoyaltyRedeemHelper {
    private static final String TAG = "LoyaltyRedeemHelper";

    Context ctx;
    /**
     * inf is an unthemed inflater, created lazily for the balance banner. inflater is created from
     * the themed wrapper for the redeem view. They are separate fields and each is created once.
     */
    LayoutInflater inf;
    LayoutInflater inflater;
    OnApplyLoyaltyListener applyListener;
    Utils utils;

    Typeface font;

    TextView title;
    TextView price_tv;
    TextView discount_tv;

    /**
     * price and discount hold the values last written by updatePriceLabel and updateDiscountLabel,
     * and they keep those values across later calls to getLoyaltyRedeemView.
     */
    double price;
    double discount;
    /**
     * Set by getLoyaltyRedeemView before the views are built. It is the base for every discount
     * and price that updatePrice computes.
     */
    double originalPrice;

    RelativeLayout content;
    Button applyButton;

    /**
     * Stays null until the first checkbox change. After that, updatePrice replaces it with a new
     * list on each change.
     */
    List<LoyaltyEvent> currentSelection = null;

    /**
     * Prints at most two decimals and drops trailing zeros, so 12.5 is shown as "12.5" and 3.0 as
     * "3".
     */
    private final DecimalFormat df = new DecimalFormat("#.##");


    public LoyaltyRedeemHelper(Context ctx) {
        Log.i(TAG, "LoyaltyRedeemHelper: constructor");
        this.ctx = ctx;
        this.font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        Glide.with(this.ctx.getApplicationContext());
        this.utils = Utils.getInstance();
        this.df.setMaximumFractionDigits(2);
    }

    private void updateDiscountLabel(double discount, String unit) {
        this.discount = discount;
        // The resource string is a format pattern that takes the discount and the unit, in that
        // order.
        discount_tv.setText(String.format(ctx.getString(R.string.trans_loy_redeem_total_discount), discount, unit));
    }

    private void updatePriceLabel(double price, String unit) {
        this.price = price;
        price_tv.setText(String.format(ctx.getString(R.string.trans_loy_final_price), price, unit));
    }

    /**
     * Updates price after selecting new loyalty items
     * @param list - list of all loyalty entities
     * @param selectedItems - map of selected loyalty entities position
     * @param price - current price
     */
    @SuppressLint("DefaultLocale")
    private void updatePrice(List<LoyaltyCampaignInfo> list, Map<Integer, Boolean> selectedItems, double price) {
        // The totals are rebuilt from scratch on every change. The method starts from
        // originalPrice and an empty event list and walks every checked position, so the result
        // does not depend on the order of the toggles.
        Log.i(TAG, "updatePrice: " + selectedItems.toString());
        double myPrice = this.originalPrice;
        double discount = 0;

        List<LoyaltyEvent> lel = new ArrayList<>();

        // Events are added in the map's key iteration order, which follows neither the order of
        // the clicks nor, necessarily, the order of the list.
        for (Integer pos : selectedItems.keySet()) {
            LoyaltyCampaignInfo lci = list.get(pos);
            // val starts as the account balance. Reward target 1 uses it as a money amount, and
            // targets 2 and 3 use it as a percentage.
            double val = lci.getLoyaltyAccount().getAccountValue();


            //special handling for the tier progression, use adequate percentage benefit
            if (lci.getLoyaltyCampaignRef().getCampaignType() == 3) {
                // A tier campaign uses the benefit percentage of its current tier instead. If no
                // tier matches, requireNonNull throws a NullPointerException, whereas the adapter
                // only clears the row text in that case.
                LoyaltyTierType lt = getActiveTierType(lci);
                val = Objects.requireNonNull(lt).getBenefitValue().doubleValue();
            }

            //get reward target first
            int rt = 3;
            // The reward target defaults to 3 and is overridden by the reward type's target when
            // one is set. Tier campaigns are then forced back to 3, and any campaign with vouchers
            // is forced to 4, whatever was chosen before.
            if (lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getRewardTargetRef() != null) {
                rt = lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getRewardTargetRef();
            }

            //special case for tier progression chain
            if ( lci.getLoyaltyCampaignRef().getCampaignType() == 3) {
                rt = 3; //as tier always return % it can be only as percent
            }

            //special case for voucher
            if (lci.getLoyaltyVouchers() != null && lci.getLoyaltyVouchers().size() > 0) {
                rt = 4;
            }

            // A reward target other than 1 to 4 adds no discount and no event for that campaign.
            switch (rt) {
                case 1:
                    // Fixed amount. The event value is capped at originalPrice, but the running
                    // discount adds the full val. For example, 30 on a price of 20 gives an event
                    // value of 20 and adds 30 to the discount, which is capped only when the label
                    // is set.
                    discount += val;

                    LoyaltyEvent le = getLe();
                    le.setEventValue(getEffectiveDiscount(val, originalPrice));
                    le.setEventType(2);
                    le.setEventTypeParams("campaignInfoRef==" + lci.getId());
                    le.setEventLabel((lci.getLoyaltyCampaignRef().getName()));
                    lel.add(le);
                    break;
                case 2:
                case 3:
                    // Percentage of the original price. For example, val 10 on an originalPrice of
                    // 50 adds 5.
                    discount += (val / 100) * originalPrice;

                    LoyaltyEvent le1 = getLe();
                    le1.setEventValue(getEffectiveDiscount((val / 100) * originalPrice, this.originalPrice));
                    le1.setEventType(2);
                    le1.setEventTypeParams("campaignInfoRef==" + lci.getId());
                    le1.setEventLabel(lci.getLoyaltyCampaignRef().getName());
                    lel.add(le1);

                    break;
                case 4:
                    // One event per campaign. Every voucher adds to the discount, but each
                    // matching voucher overwrites the event value, so the event keeps the value of
                    // the last voucher with use case 2 or 3.
                    LoyaltyEvent le2 = getLe();
                    for (LoyaltyVoucher vtoa : lci.getLoyaltyVouchers()) {
                        LoyaltyVoucherType lvt = utils.getLoyaltyVoucherTypesById(vtoa.getVoucherTypeRef());
                        if (lvt != null) {
                            if (lvt.getVoucherTypeO().getUseCase() == 2) {
                                discount += lvt.getVoucherValue().doubleValue();
                                le2.setEventValue(getEffectiveDiscount(lvt.getVoucherValue().doubleValue(), originalPrice));
                            } else if (lvt.getVoucherTypeO().getUseCase() == 3) {
                                discount = (discount + ((lvt.getVoucherValue().doubleValue() * originalPrice) / 100));
                                le2.setEventValue(getEffectiveDiscount((lvt.getVoucherValue().doubleValue() * originalPrice) / 100, this.originalPrice));
                            }
                        }
                    }
                    le2.setEventType(2);
                    le2.setEventTypeParams("campaignInfoRef==" + lci.getId());
                    le2.setEventLabel((lci.getLoyaltyCampaignRef().getName()));
                    lel.add(le2);
                    break;
            }
        }

        // The discount and the price are each rounded to two decimals. The discount label is
        // capped at originalPrice and the price label is floored at 0. With originalPrice 20 and a
        // discount of 25.456, the labels show 20 and 0. The capped discount is also what the
        // discount field stores.
        myPrice = myPrice - discount;
        double discountR = Utils.round(discount, 2).doubleValue();
        double priceR = Utils.round(myPrice, 2).doubleValue();

        updateDiscountLabel(Math.min(discountR, this.originalPrice), ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));
        updatePriceLabel(Math.max(priceR, 0), ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));

        Log.i(TAG, "updatePrice lel: " + utils.getGson().toJson(lel));
        // Copied into a new list, which getCurrentSelection returns by reference.
        this.currentSelection = new ArrayList<>(lel);
    }

    /**
     * Method returning the active loyalty campaign tier type
     * @param lci loyalty campaign info
     * @return return active tier type
     */
    private LoyaltyTierType getActiveTierType(LoyaltyCampaignInfo lci) {
        // Returns the first tier whose id equals the campaign's current tier id, or null when none
        // matches.
        List<LoyaltyTierType> tiers = lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();
        int currentTierId = lci.getLoyaltyTierId();

        for (LoyaltyTierType tier : tiers) {
            if (tier.getId() == currentTierId) {
                return tier;
            }
        }

        return null;
    }

    /**
     * Caps the discount at the price.
     * @param mightbe the discount that should be applied as real discount
     * @param price the potential price we might have
     * @return The discount value, never bigger than price
     */
    private double getEffectiveDiscount(double mightbe, double price) {
        return Math.min(price, mightbe);
    }

    /**
     * Return a loyalty event initialised with app id, user id, date and default label
     * @return Loyalty event
     */
    private LoyaltyEvent getLe() {
        // A new event is built on each call. updatePrice replaces the default label with the
        // campaign name.
        LoyaltyEvent le = new LoyaltyEvent();
        le.setAppId(utils.LibBuildConfig().getApplicationId());
        le.setUserId(utils.getRandomUserId());
        le.setEventDate(new Date());
        le.setEventLabel("discount");
        return le;
    }

    /**
     * Builds the redeem view; the price and discount labels are
     * updated afterwards only when items change
     * @param price original price of the item
     * @param listener loyalty redeem changed listener
     */
    private void initViews(double price, OnLoyaltyRedeemChangedListener listener) {
        // The themed wrapper is used only when the inflater is first created; later calls reuse
        // that inflater.
        Context context = new ContextThemeWrapper(ctx, R.style.AppBaseTheme_Toolbar);

        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A null root means the layout's root layout_ attributes get no parent LayoutParams; the
        // caller places the returned content.
        content = (RelativeLayout) inflater.inflate(R.layout.loyalty_redeem, null);

        title = content.findViewById(R.id.loy_redeem_title_tv);
        title.setTypeface(font);

        price_tv = content.findViewById(R.id.loy_redeem_price_tv);
        discount_tv = content.findViewById(R.id.loy_redeem_discount_tv);
        applyButton = content.findViewById(R.id.loy_redeem_apply_button);

        // The labels start at a discount of 0 and the full price. These initial texts do not
        // change the price or discount fields.
        discount_tv.setText(String.format(ctx.getString(R.string.trans_loy_redeem_total_discount), 0.0, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
        price_tv.setText(String.format(ctx.getString(R.string.trans_loy_final_price), price, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
        price_tv.setTypeface(font);
        discount_tv.setTypeface(font);

        RecyclerView rv = content.findViewById(R.id.loy_redeem_rv);
        // Inside this lambda, price is the initViews parameter, which is the original price, not
        // the field. discount is the field that updateDiscountLabel last set.
        applyButton.setOnClickListener(view -> {
            if (applyListener != null) applyListener.onApply(price, discount);
            if (listener != null) listener.onApplyPressed(price, discount);
        });

        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));
        // Row changes go to RedeemListener, which recomputes totals on this helper and passes
        // them on to the caller's listener.
        LoyaltyRedeemAdapter adapter = new LoyaltyRedeemAdapter(ctx, utils.getActiveLoyaltyCampaignInfo() , new RedeemListener() {
            @Override
            public void onItemChanged(List<LoyaltyCampaignInfo> list, Map<Integer, Boolean> selectedItems, double price) {
                // super.onItemChanged runs updatePrice first, so the caller's listener sees labels
                // and currentSelection that are already updated.
                super.onItemChanged(list, selectedItems, price);
                if (listener != null) listener.onItemChanged(list, selectedItems, price);
            }
        }, price);
        rv.setAdapter(adapter);
    }

    public void setApplyListener(OnApplyLoyaltyListener listener) {
        this.applyListener = listener;
    }


    /**
     * Gets Loyalty campaign count
     * @return loyalty campaign count
     */
    public int getLoyaltyCount() {
        return utils.getActiveLoyaltyCampaignInfo().size();
    }

    /**
     * Gets count of active loyalty campaigns whose reward type status is 1
     * @return loyalty campaign redeem count
     */
    public int getLoyaltyRedeemCount() {
        int count = 0;
        for (LoyaltyCampaignInfo lci : utils.getActiveLoyaltyCampaignInfo()) {
            if (lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getStatus() == 1) {
                count++;
            }
        }

        return count;
    }

    /**
     * Return count of the active loyalty vouchers in the wallet
     * @return active loyalty voucher count
     */
    public int getLoyaltyVoucherCount() {
        int count = 0;
        for (LoyaltyCampaignInfo lci : utils.getActiveLoyaltyCampaignInfo()) {
            // Counts vouchers, not campaigns, and skips campaigns whose voucher list is null.
            if (lci.getLoyaltyVouchers() != null) {
                count = count + lci.getLoyaltyVouchers().size();
            }
        }
        return count;
    }

    /**
     * Return current selection of loyalty campaigns
     * @return The loyalty events list
     */
    public List<LoyaltyEvent> getCurrentSelection() {
        return this.currentSelection;
    }


    /**
     * Apply listener for the redeem screen closure
     */
    public interface OnApplyLoyaltyListener {
        void onApply(double price, double discount);
    }


    /**
     * Adds a banner showing the total loyalty balance to the given view.
     */
    public void getUnitBalanceBanner(View _view, String unit, boolean included) {
        if (inf == null) inf = LayoutInflater.from(ctx);

        @SuppressLint("InflateParams")
        final View view = inf.inflate(R.layout.loyalty_balance_banner, null, false);
        // Fills the labels and reads the aggregated balance that controls the animation.
        LoyaltyBalance lb = setBannerValues(view, unit, included);

        // The pulse runs only when the setting flag is on and the balance is positive.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch) && lb.getAccount() > 0) {
            // Worked example with a balance of 10: (10 + 2) * 5 = 60, below the cap of 180, so the
            // delay is 60000 / 60 = 1000 ms. The duration is 1000 / 15 = 66, then 66 * (1 + 10 /
            // 8) = 148 ms, above the 100 ms floor. A positive balance makes the divisor at least
            // 10, so the division never divides by zero.
            int total = 60000; //1 minute divided by a balance-based rate
            double balance = lb.getAccount();
            int newTime = total / (int) (Math.min((balance + 2) * 5, 180));
            int delay = newTime;
            newTime = newTime / 15;
            newTime = (int) (newTime * (1 + (Math.min(balance, 30) / 8)));
            newTime = Math.max(newTime, 100); //minimum duration

            // re-reads the balance after each pulse and, while the banner is attached and the
            // balance is positive, schedules the next one
            YoYo.AnimatorCallback manual = new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    // The chain of pulses stops once the banner leaves the window or the re-read
                    // balance is no longer positive. Each pulse also refreshes the label text.
                    if (!view.isAttachedToWindow()) return;
                    LoyaltyBalance lb = setBannerValues(view, unit, included);
                    if (lb.getAccount() <= 0) return;
                    int total1 = 60000;
                    double balance1= lb.getAccount();
                    int newTime1 = total1 / (int) Math.min((balance1 + 2) * 5, 180);
                    int delay1 = newTime1;
                    newTime1 = newTime1 / 15;
                    newTime1 = (int) (newTime1 * (1 + (Math.min(balance1, 30) / 8)));
                    newTime1 = Math.max(newTime1, 100);
                    // Passing this to onEnd registers the same callback again, so every pulse
                    // schedules the next one with timings from the new balance.
                    YoYo.with(Techniques.Pulse)
                            .delay(delay1)
                            .onEnd(this)
                            .duration(newTime1)
                            .repeat(1)
                            .playOn(view.findViewById(R.id.con_main_loyalty_placeholder_balance_icon));
                }
            };
            YoYo.with(Techniques.Pulse)
                    .delay(delay)
                    .onEnd(manual)
                    .duration(newTime)
                    .repeat(1)
                    .playOn(view.findViewById(R.id.con_main_loyalty_placeholder_balance_icon));
        }

        ((ViewGroup) _view).addView(view);
    }

    private LoyaltyBalance setBannerValues(View view, String unit, boolean included) {
        TextView discount_summary = view.findViewById(R.id.con_main_loyalty_placeholder_balance_label);
        TextView discount_summary_value = view.findViewById(R.id.con_main_loyalty_placeholder_balance_label_value);

        discount_summary.setTypeface(font);
        discount_summary_value.setTypeface(font);

        // With included set to true, the list always holds exactly one entry. With false and no
        // active campaigns, get(0) throws an IndexOutOfBoundsException.
        LoyaltyBalance lb = getUnitBalance(unit, included).get(0);

        if (lb.getAccountUnit() == null) {
            discount_summary_value.setText(df.format(lb.getAccount()) + " " + unit);
        } else {
            discount_summary_value.setText(df.format(lb.getAccount()) + " " + lb.getAccountUnit());
        }

        discount_summary.setText(ctx.getResources().getString(R.string.trans_loy_my_discount_balance));
        return lb;

    }

    /**
     * An inner class, so instances are created only through a helper instance. counterUnit has a
     * setter but no getter in this class.
     */
    public class LoyaltyBalance {
        String title;
        double account;
        double counter;
        String accountUnit;
        String counterUnit;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public double getCounter() {
            return counter;
        }

        public void setCounter(double counter) {
            this.counter = counter;
        }

        public String getAccountUnit() {
            return accountUnit;
        }

        public void setAccountUnit(String accountUnit) {
            this.accountUnit = accountUnit;
        }

        public void setCounterUnit(String counterUnit) {
            this.counterUnit = counterUnit;
        }
    }

    /**
     * This method aggregates loyalty balances for simple printing
     * @param unit type of unit that must be considered, if null it will include every available unit
     * @param included if true, sums all matching campaigns into a single balance, otherwise returns one balance per campaign
     * @return the list of balances
     */
    public List<LoyaltyBalance> getUnitBalance(String unit, boolean included) {
        // When entries are aggregated, units are compared with the label resolved by
        // getParameterFromDoubleEqualsConfig with "en". Per campaign, the raw units label is
        // compared instead.
        List<LoyaltyCampaignInfo> lci = utils.getActiveLoyaltyCampaignInfo();
        List<LoyaltyBalance> lbl = new ArrayList<>();

        if (included) {
            //in case included = true, we create a single aggregated balance entry
            LoyaltyBalance lb = new LoyaltyBalance();
            lb.setCounter(0);
            lb.setAccount(0);

        if (unit != null) {
            lb.setTitle("Your " + unit + " balance: ");
        } else {
            lb.setTitle("Your discount balance: ");
        }

            for (LoyaltyCampaignInfo campaign : lci) {
                String parameterValue = utils.getParameterFromDoubleEqualsConfig(campaign.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel(), "en", "");
                // Only account types with visibility 1 count. accountUnit ends up as the label of
                // the last campaign that matched.
                if (campaign.getLoyaltyCampaignRef().getLoyaltyAccountType().getVisibility() == 1 &&
                        (unit == null || (unit != null && parameterValue.equals(unit)))) {
                    lb.setAccount(lb.getAccount() + campaign.getLoyaltyAccount().getAccountValue());
                    lb.setAccountUnit(parameterValue);
                }

                parameterValue = utils.getParameterFromDoubleEqualsConfig(campaign.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel(), "en", "");
                if (campaign.getLoyaltyCampaignRef().getLoyaltyCounterType().getVisibility() == 1 &&
                        (unit == null || (unit != null && parameterValue.equals(unit)))) {
                    lb.setCounter(lb.getCounter() + campaign.getLoyaltyCounter().getCounterValue());
                    lb.setCounterUnit(parameterValue);
                }
            }
            lbl.add(lb);
        } else {
            // Every campaign gets an entry, even one that matches nothing. Such an entry keeps an
            // account of 0 and a null unit, and is titled with the campaign label.
            for (LoyaltyCampaignInfo campaign : lci) {
                LoyaltyBalance lb = new LoyaltyBalance();

                if (campaign.getLoyaltyCampaignRef().getLoyaltyAccountType().getVisibility() == 1 &&
                        (unit == null || (campaign.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel().equals(unit)))) {
                    lb.setAccount(campaign.getLoyaltyAccount().getAccountValue());
                    lb.setAccountUnit(campaign.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel());
                }

                if (campaign.getLoyaltyCampaignRef().getLoyaltyCounterType().getVisibility() == 1 &&
                        (unit == null || (campaign.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel().equals(unit)))) {
                    lb.setCounter(campaign.getLoyaltyCounter().getCounterValue());
                    lb.setCounterUnit(campaign.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel());
                }

                lb.setTitle(campaign.getLoyaltyCampaignRef().getCampaignLabel());
                lbl.add(lb);
            }
        }

        return lbl;
    }


    /**
     * originalPrice must be set before initViews, because updatePrice computes from it. Each call
     * inflates a new view and replaces the view fields.
     */
    public View getLoyaltyRedeemView(double price, OnLoyaltyRedeemChangedListener listener) {
        this.originalPrice = price;
        initViews(price, listener);
        return content;
    }

    /**
     * Listener updating the price when the selected items change
     */

    public class RedeemListener extends OnLoyaltyRedeemChangedListener {
        /**
         * Being an inner class, it recomputes the totals on the enclosing helper. The price
         * argument is only logged.
         */
        @Override
        public void onItemChanged(List<LoyaltyCampaignInfo> list, Map<Integer, Boolean> selectedItems, double price) {
            Log.i(TAG, "onItemChanged: " + price);
            updatePrice(list, selectedItems, price);
        }

        @Override
        public void onApplyPressed(double price, double discount) {
            //do nothing
        }
    }

}
