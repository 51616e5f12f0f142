/*
 * Shows the active loyalty campaigns as checkbox rows in a RecyclerView, each with a value text:
 * the benefit percentage of the current tier, the summed money value of the campaign's vouchers,
 * or the account balance with its unit label. Checked rows are kept in a map keyed by adapter
 * position. Each toggle updates that map and passes the whole list, the same map instance and the
 * price to the listener, which recomputes the totals from all checked rows.
 */
package com.siemens.sdk.flow.loyalty.domain;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import java.util.List;
import java.util.Map;

public class LoyaltyRedeemAdapter extends RecyclerView.Adapter<LoyaltyRedeemAdapter.ViewHolder> {
    private static final String TAG = "LoyaltyRedeemAdapter";

    private final Context ctx;
    private final List<LoyaltyCampaignInfo> list; //for holding active loyalty campaigns

    /**
     * Positions of the checked rows. Unchecking removes the key, so every stored value is true and
     * only the keys matter. The map outlives view recycling, so each bind restores the checkbox
     * state from it.
     */
    private final Map<Integer, Boolean> selectedItems = new HashMap<>();
    /**
     * Used to turn percentage vouchers into money for the row text, and passed unchanged to the
     * listener on every toggle.
     */
    private final double price;

    /**
     * Static so that the static ViewHolder can read it in its constructor; each adapter
     * constructor replaces it.
     */
    private static Typeface font;
    private final Utils utils;

    /**
     * This is a listener to be notified when the selected discount items change
     */
    private final OnLoyaltyRedeemChangedListener listener;
    /**
     * @param ctx app context
     * @param list active loyalty campaigns in the wallet
     * @param listener notified when the selection changes
     * @param price price
     */
    public LoyaltyRedeemAdapter(Context ctx, List<LoyaltyCampaignInfo> list, OnLoyaltyRedeemChangedListener listener, double price) {
        this.ctx = ctx;
        this.list = list;
        this.price = price;
        this.listener = listener;

        font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        utils = Utils.getInstance();
    }

    @Override @NonNull
    public LoyaltyRedeemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_redeem_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoyaltyRedeemAdapter.ViewHolder holder, int position) {
        LoyaltyCampaignInfo item = list.get(position);
        holder.namecb.setText(item.getLoyaltyCampaignRef().getName());
        // The row position is stored in the tag, and the change listener reads it back from the
        // tag to find the map key.
        holder.namecb.setTag(position);
        // The old listener is removed before setChecked. Otherwise, restoring the state of a
        // recycled row would fire the previous binding's listener, change selectedItems and notify
        // the listener without any user action.
        holder.namecb.setOnCheckedChangeListener(null);
        holder.namecb.setChecked(selectedItems.containsKey(position));

        // Tier campaigns show the benefit of the tier whose id equals the campaign's current tier
        // id. If no tier matches, the value text is cleared.
        if (item.getLoyaltyCampaignRef().getCampaignType() == 3) {
            holder.value.setText("");
            List<LoyaltyTierType> tiers = item.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();
            int currentTierId = item.getLoyaltyTierId();
            for (LoyaltyTierType tier : tiers) {
                if (tier.getId() == currentTierId) {
                    holder.value.setText(tier.getBenefitValue() + " %");
                }
            }
        } else {
            // Sums every voucher whose type is found: use case 2 adds a fixed amount and use case
            // 3 adds a share of the price. With a price of 50, a fixed voucher of 5 and a 10
            // percent voucher, the sum is 5 + 10 * 50 / 100 = 10.00. Types that are not found, and
            // other use cases, add nothing.
            double ev = 0;
            if (item.getLoyaltyVouchers() != null && item.getLoyaltyVouchers().size() > 0) {
                for (LoyaltyVoucher lv : item.getLoyaltyVouchers()) {
                    //here we handle only voucher
                    LoyaltyVoucherType type = utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef());
                    if (type != null) {
                        if (type.getVoucherTypeO().getUseCase() == 2) {
                            //fixed value voucher
                            ev += type.getVoucherValue().doubleValue();
                        } else if (type.getVoucherTypeO().getUseCase() == 3) {
                            //percentage voucher
                            ev += (type.getVoucherValue().doubleValue() * price) / 100;
                        }
                    }
                }
                holder.value.setText(String.format("%.2f %s", ev, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
            } else {
                // A campaign without vouchers shows its account balance to two decimals, followed
                // by the unit label resolved through utils.getLabel.
                holder.value.setText(String.format("%.2f %s", item.getLoyaltyAccount().getAccountValue(), utils.getLabel(item.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel())));
            }
        }

        // A new listener is attached after the state is restored, so only real user toggles reach
        // the map and the listener.
        holder.namecb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int ps = (int) buttonView.getTag();
            Log.i(TAG, "onCheckedChanged position: " + ps + ", " + isChecked);
            //selected
            if (isChecked) {
                selectedItems.put(ps, isChecked);
            } else {
                selectedItems.remove(ps);
            }
            listener.onItemChanged(list, selectedItems, price);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox namecb;
        public TextView value;

        public ViewHolder(@NonNull RelativeLayout itemView) {
            super(itemView);
            namecb = itemView.findViewById(R.id.loy_red_item_name_cb);
            value = itemView.findViewById(R.id.loy_red_item_value_tv);

            namecb.setTypeface(font);
            value.setTypeface(font);
        }
    }
}
