/*
 * Builds its whole screen in code: a vertical RecyclerView whose adapter gets its voucher data
 * from Utils.
 */
package com.siemens.sdk.flow.loyalty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.utils.Utils;

/**
 * The vouchers of the active loyalty campaigns; a tap opens LoyaltyVoucherRedeemActivity.
 */
public class LoyaltyVoucherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils is initialised with this activity before the active campaign info is read.
        Utils utils = Utils.getInstance().init(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LoyaltyVoucherAdapter(this, utils.getActiveLoyaltyCampaignInfo()));
        // No layout resource is used; the list itself is the content view.
        setContentView(list);
    }
}
