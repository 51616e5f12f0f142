/*
 * An eagerly created singleton that places campaign banners, popups and loyalty redeem views into
 * host layouts, delegating to helpers obtained from the Trm instance. init stores the context and
 * the Trm; the Activity variant always refreshes Trm, while the Context variant keeps an existing
 * one. The bannerHelper field is shared: getBannerCount and addBanner reload it, addPopup loads it
 * when null, and onResume and onPause create one from ctx when null. clickEvent uses whatever
 * helper is there. Views returned by the helpers may still be attached elsewhere, so the methods
 * that attach them detach the view and retry when Android refuses it.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.domain.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.loyalty.domain.OnLoyaltyRedeemChangedListener;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;

public class TrmUtils {

    private static final String TAG = TrmUtils.class.getSimpleName();
    private static final TrmUtils ourInstance = new TrmUtils();

    private boolean TRM_MASTER_SWITCH = false;
    Context ctx;
    Activity app;
    Trm trm;

    CampaignBannerHelper bannerHelper;

    public static TrmUtils getInstance() {
        return ourInstance;
    }
    /**
     * Both overloads re-initialize the shared instance with the given context before returning it.
     */
    public static TrmUtils getInstance(Context context) {
        ourInstance.init(context);
        return ourInstance;
    }
    public static TrmUtils getInstance(Activity context) {
        ourInstance.init(context);
        return ourInstance;
    }

    private TrmUtils() { }

    /**
     * Leaves app as it was, so an Activity stored earlier survives a later plain-Context init.
     */
    public TrmUtils init(Context context) {
        this.ctx = context;
        if (trm == null)
            trm = Trm.getInstance();
        return ourInstance;
    }

    public TrmUtils init(Activity context) {
        this.app = context;
        this.ctx = context;
        trm = Trm.getInstance();
        return ourInstance;
    }

    /**
     * Re-initializes the Trm singleton with the context and stores the result, replacing any Trm
     * set by init.
     */
    public Trm getFlow(Context context) {
        this.trm = Trm.getInstance().init(context);
        return trm;
    }

    public Trm getFlow() {
        return trm;
    }

    public Trm getTrm() {
        return trm;
    }

    public Activity getApp() {
        return app;
    }

    public void addPopup(final String htmlString, final Activity act) {
        addPopup(htmlString, true, act);
    }

    /**
     * The banner is rendered with the fixed locale en and no container. The returned view carries
     * its content id as an Integer tag, which is unboxed here.
     */
    public void addPopup(final String htmlString, boolean dismissible, final Activity act) {
        if (bannerHelper == null) {
            bannerHelper = trm.getCampaignBannerHelper();
        }
        final String locale = "en";
        View popupLayout = bannerHelper.getBanner(htmlString, locale, null, act);
        if (popupLayout == null) {
            return;
        }
        int contentId = (int) popupLayout.getTag();
        Log.i(TAG, "addPopup tag: " + contentId);
        final Dialog dialog = new Dialog(act);
        // setContentView throws IllegalStateException when the view still has a parent, for
        // example from an earlier popup; the view is then detached and set again.
        try {
            dialog.setContentView(popupLayout);
        } catch (IllegalStateException e) {
            Log.i(TAG, "addPopup: had to remove view from parent");
            ((ViewGroup)popupLayout.getParent()).removeView(popupLayout);
            dialog.setContentView(popupLayout);
        }
        // With dismissible false, neither the back press nor an outside touch cancels the dialog.
        dialog.setCancelable(dismissible);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.i(TAG, "POPUP Dialog onCancel: remove view");
                // Swapping in an empty view on cancel detaches popupLayout from this dialog, so
                // the same view can be placed in another dialog later.
                View empty = new View(ctx);
                dialog.setContentView(empty);
            }
        });
        dialog.show();
    }

    /*
    BANNER
     */

    public int getBannerCount(String htmlBannerStr) {
        // Reloads the helper from trm on each call; the count uses the fixed locale en.
        bannerHelper = trm.getCampaignBannerHelper();
        return bannerHelper.getBannerCount(htmlBannerStr, "en");
    }

    /**
     * The overloads fill in defaults: showLoading true, bannerId -1, showClick true, resId -1 and
     * displayText null.
     */
    public void addBanner(View viewContainer, final String applicationCode, final Activity act) {
        addBanner(viewContainer, applicationCode, true, act);
    }

    public void addBanner(View viewContainer, final String applicationCode, boolean showLoading, final Activity act) {
        addBanner(viewContainer, applicationCode, showLoading, -1, act);
    }

    public void addBanner(View viewContainer, final String applicationCode, boolean showLoading, int bannerId, final Activity act) {
        addBanner(viewContainer, applicationCode, showLoading, bannerId, true, -1, null, act);
    }

    public void addBanner(View viewContainer, final String applicationCode, boolean showLoading, int bannerId, boolean showClick, int resId, String displayText, final Activity act) {
        // Falls back to the Trm singleton when init has not set trm.
        if (trm == null) {
            trm = Trm.getInstance();
        }
        if (viewContainer == null) {
            return;
        }
        bannerHelper = trm.getCampaignBannerHelper();
        View layout = bannerHelper.getBanner(applicationCode, "en", viewContainer, bannerId, resId, displayText, showLoading, act);
        // Hides the container when no banner is active and shows it when a banner view is
        // returned.
        if (layout == null) {
            viewContainer.setVisibility(View.GONE);
            Log.i(TAG, "addBanner: no banner active");
        } else {
            viewContainer.setVisibility(View.VISIBLE);
        }
    }

    // add_loyalty

    LoyaltyRedeemHelper loyaltyRedeemHelper;
    /**
     * view must be a LinearLayout, or the cast throws. Its previous children are removed, so
     * repeated calls show a single redeem view.
     */
    public void addRedeem(View view, double orderTotal, OnLoyaltyRedeemChangedListener loyaltyRedeemListener) {
        loyaltyRedeemHelper = getLoyaltyRedeemHelper();
        LinearLayout redeemContainer = (LinearLayout)view;
        redeemContainer.removeAllViews();
        View loyaltyRedeemView = loyaltyRedeemHelper.getLoyaltyRedeemView(orderTotal, loyaltyRedeemListener);
        // If the redeem view is still attached to another parent, addView fails; the view is
        // removed from that parent and added again.
        try {
            ((LinearLayout) view).addView(loyaltyRedeemView);
        } catch (Exception e) {
            Log.i(TAG, "addRedeem: PARENT VIEW EXCEPTION!\n"+e.getLocalizedMessage());
            if (loyaltyRedeemView.getParent() != null)
                ((ViewGroup)loyaltyRedeemView.getParent()).removeView(loyaltyRedeemView);
            redeemContainer.addView(loyaltyRedeemView);
        }
    }

    PopupWindow popupWindow;
    public void clickEvent(View view, Activity act) {
        clickEvent(view, true, act);
    }
    /**
     * The clicked view's tag must hold the Integer content id. When dismissible is true, the view
     * is hidden before the click is handled. bannerHelper must already exist, from addBanner,
     * addPopup, getBannerCount or onResume.
     */
    public void clickEvent(View view, boolean dismissible, Activity act) {
        Integer contentId = (Integer)view.getTag();
        if (dismissible)
            view.setVisibility(View.GONE);
        bannerHelper.handleBannerClick(contentId, act);
    }

    /**
     * Forwards the lifecycle call to the helper, creating one from ctx if no banner call has
     * loaded it yet; onPause does the same.
     */
    public void onResume() {
        if (bannerHelper == null)
            bannerHelper = new CampaignBannerHelper(ctx);
        bannerHelper.onResume();
    }

    public void onPause() {
        if (bannerHelper == null)
            bannerHelper = new CampaignBannerHelper(ctx);
        bannerHelper.onPause();
    }

    /*
    HELPER
     */

    private LoyaltyRedeemHelper getLoyaltyRedeemHelper() {
        // Loaded once from trm and then cached; trm must already be set by init or getFlow.
        if (loyaltyRedeemHelper == null) {
            loyaltyRedeemHelper = trm.getLoyaltyRedeemHelper();
        }
        return loyaltyRedeemHelper;
    }

}
