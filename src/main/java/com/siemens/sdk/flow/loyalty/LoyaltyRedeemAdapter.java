/*
 * Binds a list of loyalty campaigns that can be redeemed against a given price. Each row is a
 * checkbox with the campaign name plus a value text. The value is one of three things: the tier
 * benefit as a percentage for campaign type 3, the summed voucher worth when vouchers exist, or
 * otherwise the account balance with its unit label. Checked rows are tracked by adapter position
 * in selectedItems, and every toggle passes the list, that map and the price to the listener. The
 * static font is loaded in the constructor and read by each ViewHolder, so the adapter must exist
 * before holders are created.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyTierType;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LoyaltyRedeemAdapter extends RecyclerView.Adapter<LoyaltyRedeemAdapter.ViewHolder> {

    private static final String TAG = "LoyaltyRedeemAdapter";
    /**
     * Static, so all holders share it; each new adapter reloads it.
     */
    static Typeface font;
    private List<LoyaltyCampaignInfo> list;
    Context ctx;
    /**
     * Keys are adapter positions and only true is ever stored, because unchecking removes the key,
     * so containsKey alone tells whether a row is checked.
     */
    Map<Integer, Boolean> selectedItems = new HashMap<>();
    Set<LoyaltyCampaignInfo> campaignSet = new HashSet<>();
    /**
     * The amount that percentage vouchers are applied to; it is also passed back to the listener
     * on every change.
     */
    double price;
    OnLoyaltyRedeemChangedListener listener;

    Utils utils;

    public LoyaltyRedeemAdapter(Context ctx, List<LoyaltyCampaignInfo> list, OnLoyaltyRedeemChangedListener listener, double price) {
        this.ctx = ctx;
        this.list = list;
        this.price = price;
        this.listener = listener;
        font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        utils = Utils.getInstance();
    }

    /**
     * Returns the first tier type whose id equals the campaign's tier id, or null when none
     * matches.
     */
    private LoyaltyTierType getActiveTierType (LoyaltyCampaignInfo lci) {
        List<LoyaltyTierType> tierTypes = lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();
        int tierId = lci.getLoyaltyTierId();

        for (LoyaltyTierType tt : tierTypes) {
            if (tt.getId() == tierId) {
                return tt;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox namecb;
        public TextView value;

        public ViewHolder(RelativeLayout v) {
            super(v);
            namecb = v.findViewById(R.id.loy_red_item_name_cb);
            value = v.findViewById(R.id.loy_red_item_value_tv);
            namecb.setTypeface(font);
            value.setTypeface(font);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final LoyaltyCampaignInfo lci = list.get(position);
        viewHolder.namecb.setText(lci.getLoyaltyCampaignRef().getName());
        // The tag records the bound position, so the listener reads the row's current position
        // rather than one captured earlier.
        viewHolder.namecb.setTag(position);
        if (lci.getLoyaltyCampaignRef().getCampaignType() == 3) {
            // Cleared first so a recycled row shows no stale value when no tier matches; if
            // several tiers match, the last one wins, e.g. benefit value 10 shows "10 %".
            viewHolder.value.setText("");
            List<LoyaltyTierType> tierTypes = lci.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();
            int tierId = lci.getLoyaltyTierId();
            for (LoyaltyTierType tt : tierTypes) {
                if (tt.getId() == tierId) {
                    viewHolder.value.setText(tt.getBenefitValue() + " %");
                }
            }
        } else if (lci.getLoyaltyVouchers() != null && lci.getLoyaltyVouchers().size() > 0) {
            // For example, with price 50, a use case 3 voucher of value 10 adds 5, and a use case
            // 2 voucher of value 3 adds 3, giving "8.00" followed by the monetary sign. Vouchers
            // of unknown type or any other use case add nothing.
            double balance = 0;
            for (LoyaltyVoucher lv : lci.getLoyaltyVouchers()) {
                LoyaltyVoucherType lvt;
                if ((lvt = utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef())) != null) {
                    // use case 3: percentage of the price, use case 2: fixed value
                    if (lvt.getVoucherTypeO().getUseCase() == 3) {
                        balance += lvt.getVoucherValue() * price / 100;
                    } else if (lvt.getVoucherTypeO().getUseCase() == 2) {
                        balance += lvt.getVoucherValue();
                    }
                }
            }
            viewHolder.value.setText(String.format("%.2f %s", balance, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
        } else {
            // Shows the account value to two decimals, followed by the label of the account's
            // unit.
            viewHolder.value.setText(String.format("%.2f %s", lci.getLoyaltyAccount().getAccountValue(), utils.getLabel(lci.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel())));
        }


        // Detaching the old listener first stops setChecked on a recycled holder from firing it
        // and changing the selection of the previously bound position.
        viewHolder.namecb.setOnCheckedChangeListener(null);
        viewHolder.namecb.setChecked(selectedItems.containsKey(position));
        viewHolder.namecb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (int) buttonView.getTag();
                Log.i(TAG, "onCheckedChanged position: " + position + ", " + isChecked);
                if (isChecked) {
                    selectedItems.put(position, isChecked);
                } else {
                    selectedItems.remove(position);
                }
                // The listener receives the whole list rather than only the changed row, so it can
                // recompute totals from the full selection.
                listener.onItemChanged(list, selectedItems, price);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself; the root must be
        // a RelativeLayout for the ViewHolder constructor.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loyalty_redeem_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
