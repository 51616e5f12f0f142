/*
 * Flattens the vouchers of a list of loyalty campaign entries into one list and shows each as a
 * RecyclerView row. Each voucher is stamped with the id of its campaign so that binding can tell
 * it was loaded. For every row, binding looks up the voucher type through the Utils singleton to
 * get the name, description and value. Tapping a row opens LoyaltyVoucherRedeemActivity with the
 * voucher id and the type id. The values list backs every row; each method that changes it then
 * notifies the adapter.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoyaltyVoucherAdapter extends RecyclerView.Adapter<LoyaltyVoucherAdapter.ViewHolder> {

    private static final String TAG = LoyaltyVoucherAdapter.class.getSimpleName();

    /**
     * One entry per row, in campaign order; the row position is the index here.
     */
    private List<LoyaltyVoucher> values;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/YYYY");
    Utils utils = Utils.getInstance();
    Context ctx;
    private List<LoyaltyCampaignInfo> data;


    /**
     * data must not be null, because fillValues iterates over it straight away.
     */
    public LoyaltyVoucherAdapter(Context context,List<LoyaltyCampaignInfo> data) {
        ctx = context;
        this.data =data;
        values = new ArrayList<>();
        fillValues();
        if(values==null) {
            values = new ArrayList<>();
        }
    }

    /**
     * Walks the campaigns in order, skips any whose voucher list is null, and appends each voucher
     * after the existing entries while writing the campaign id into the voucher object itself; for
     * example, campaign A with 2 vouchers and campaign B with 1 give three rows, the first two
     * carrying A's id.
     */
    private void fillValues() {
        for (LoyaltyCampaignInfo lci : data) {
            if(lci.getLoyaltyVouchers()!=null) {
                for (LoyaltyVoucher lv : lci.getLoyaltyVouchers()) {
                    //set ref to assignment.
                    lv.setAssignementRef(lci.getId());
                    values.add(lv);
                }
            }

        }
    }

    /**
     * Reads diff as seconds; each later check overwrites the earlier one, so the coarsest non-zero
     * unit wins: 3700 gives "1h 1m", 90061 gives "1d 1h", and anything under 60 gives "".
     */
    private String getTimeDifferenceString(long diff){
        String returnVal = "";

        TimeUnit d =TimeUnit.SECONDS;

        int day = (int)d.toDays(diff);
        // Subtracts the whole days, leaving the hours within the current day, e.g. 25 total hours
        // minus 24 gives 1.
        long hours = d.toHours(diff) - (day *24);
        long minute = d.toMinutes(diff) - (d.toHours(diff)*60);
        long second = d.toSeconds(diff) - (d.toMinutes(diff)*60);

        if (d.toSeconds(diff) < 60) {
            returnVal = "";
        }
        if (d.toMinutes(diff)>0) {
            returnVal = minute+"min";
        }
        if (hours > 0) {
            returnVal = hours+"h "+minute+"m";
        }
        if (day > 0) {
            returnVal = day+"d "+hours+"h";
        }

        return returnVal;
    }

    /**
     * position must be between 0 and the current size inclusive, or List.add throws.
     */
    public void add(int position, LoyaltyVoucher item) {
        values.add(position, item);
        notifyItemInserted(position);
    }
    @Override
    public int getItemCount() {
        return values.size();
    }

    public List<LoyaltyVoucher> getValues() {
        return values;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The voucher type is looked up again by its reference each time a field needs it.
        final LoyaltyVoucher lv = values.get(position);
        //Check if we have the assignement reference
        Integer alId = lv.getAssignementRef();
        // A voucher without an assignment reference or a known type gets no text and no click listener.
        if(alId==null || utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef())==null) {
            holder.title.setText("");
            holder.description.setText("");
            holder.code.setText("");
            holder.value.setText("");
            holder.layout.setOnClickListener(null);
            return;
        }

        utils.getLciById(alId);
        holder.title.setText(utils.getLabel(utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getName()));
        holder.description.setText(Html.fromHtml(utils.getLabel(utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getDescription())));
        holder.code.setText(lv.getVoucherCode());
        // Puts the type's voucher value directly in front of the currency sign resource string,
        // with no space between them.
        holder.value.setText(utils.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getVoucherValue()+ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));
        // The listener captures this row's voucher; the extra keys must match the ones
        // LoyaltyVoucherRedeemActivity reads in onCreate.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startR = new Intent( ctx, LoyaltyVoucherRedeemActivity.class);
                startR.putExtra("voucher_id",lv.getId());
                startR.putExtra("voucher_type_id",lv.getVoucherTypeRef());
                ctx.startActivity(startR);
            }
        });

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.loyalty_voucher_list_item, parent, false);
        return new ViewHolder(view);

    }


    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * Removes in place and reports a single removal, so only that row is animated out.
     */
    public void onItemDismiss(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Builds a new list without the given index, so a list obtained earlier from getValues keeps
     * the old entries; an index out of range copies everything, and a full refresh follows.
     */
    public void remove(int position) {

        Log.i(TAG, "remove: " + position);

        List<LoyaltyVoucher> clone = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            if (i != position) {
                clone.add(values.get(i));
            }
        }

        values = clone;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's text views so binding skips the view lookups; layout is the row root and
     * acts as the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView code;
        public TextView description;
        public TextView value;
        public TextView title;
        ImageView handle;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.loy_voucher_campaign_name);
            description = v.findViewById(R.id.loy_voucher_description);
            value = v.findViewById(R.id.loy_voucher_value);
            code = v.findViewById(R.id.loy_voucher_code);
        }

    }

    /**
     * Swaps in the new campaign list, appends its vouchers to values through fillValues, then
     * redraws every row.
     */
    public void setValues(List<LoyaltyCampaignInfo> data) {
        this.data=data;
        fillValues();
        if(values==null) {
            values = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

}
