/*
 * Declares the Retrofit endpoints for loyalty data: listing campaigns and voucher types,
 * subscribing to a campaign whose id is sent as the cid query parameter, and posting loyalty
 * events. Each method returns a Call that the caller must execute or enqueue.
 */
package com.siemens.sdk.flow.repository;

import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TrmApi {

    @GET("getMyCampaignInfos")
    Call<List<LoyaltyCampaignInfo>> getLoyaltyCampaigns();

    @GET("subscribeToLoyaltyCampaign")
    Call<JSONObject> subscribeLoyaltyCampaign(@Query("cid") Integer campaignId);

    @GET("getMyLoyaltyVoucherTypes")
    Call<List<LoyaltyVoucherType>> getLoyaltyVoucherTypes();

    @POST("setLoyaltyEvents")
    Call<List<LoyaltyEvent>> setLoyaltyEvents(@Body List<LoyaltyEvent> loyaltyEvent);

}
