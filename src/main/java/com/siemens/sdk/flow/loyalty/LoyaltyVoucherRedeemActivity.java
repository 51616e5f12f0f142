/*
 * Shows a single voucher or reward entry, chosen by the extras of the launching Intent. onCreate
 * resolves either an infotainment entry, which it also tracks, or a voucher and its type through
 * the Utils singleton. It then calls initViews, which reads those fields, so the lookups and the
 * Glide manager must be set up first. onRedeem hides the description and the view passed to it.
 */
package com.siemens.sdk.flow.loyalty;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

public class LoyaltyVoucherRedeemActivity extends AppCompatActivity {

    private static final String TAG = LoyaltyVoucherRedeemActivity.class.getSimpleName();
    TextView descriptionText;
    TextView voucherCode;
    ImageView voucherImage;
    Utils utils;
    Infotainment infotainment;
    LoyaltyVoucherType lvt;
    LoyaltyVoucher lv;

    final int ELEMENT_TYPE = 5;

    private RequestManager glide;

    /**
     * If a voucher type was resolved, shows its label-resolved description as HTML, the voucher
     * code and its image, using GIF decoding when the image reference ends in ".gif" so that the
     * animation plays; otherwise the placeholder drawable itself is loaded.
     */
    private void initViews() {
        descriptionText = findViewById(R.id.loy_vredeem_description_tv);
        voucherCode = findViewById(R.id.loy_vredeem_code_tv);
        voucherImage = findViewById(R.id.loy_vredeem_iv);

        if (lvt != null) {
            descriptionText.setText(Html.fromHtml(utils.getLabel(lvt.getDescription())));
            voucherCode.setText(lv.getVoucherCode());
            if(lvt.getImageRef().endsWith(".gif")) {
                glide.asGif().load(lvt.getImageRef()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_con_reward_blue_xl).fitCenter()).into(voucherImage);
            } else {
                glide.load(lvt.getImageRef()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_con_reward_blue_xl).fitCenter()).into(voucherImage);
            }
        } else {
            glide.load(R.drawable.ic_con_reward_blue_xl ).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_con_reward_blue_xl).fitCenter().dontAnimate()).into(voucherImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_voucher_redeem2);
        utils = Utils.getInstance();

        glide = Glide.with(this);

        // -1 marks a missing extra, which is why the checks below test for negative values.
        int infoId = getIntent().getIntExtra("infoRef", -1);
        int voucherRef = getIntent().getIntExtra("voucher_id", -1);
        int voucherTypeRef = getIntent().getIntExtra("voucher_type_id", -1);
        // If infoRef is present, the infotainment path runs; otherwise a voucher_id selects the
        // voucher lookup, and if neither is present, finish() is called. finish does not end
        // onCreate, so initViews still runs, finds lvt null and shows the placeholder.
        if (infoId < 0) {

            if(voucherRef >=0) {
                lvt =  utils.getLoyaltyVoucherTypesById(voucherTypeRef);
                lv = utils.getLoyaltyVoucherById(voucherRef);
            } else {
                finish();
            }
        } else {
            infotainment = utils.getInfotainmentById(infoId);
            TrmTracker.getInstance(this).track(TAG, infotainment.getRewardLabel(), 2, ELEMENT_TYPE, infotainment.getGroupRef());
        }
        initViews();
    }

    /**
     * view is the view that fired the event; both it and the description are set to GONE, so
     * neither takes up layout space.
     */
    public void onRedeem(View view) {
        descriptionText.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

}
