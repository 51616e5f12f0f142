/*
 * Chooses, builds and shows campaign banners for a screen position, and reacts when a user taps or
 * cancels them. getBanner takes the next banner for a position from the list Utils filters. It
 * runs the banner through once-per-session, status, comeback and presentation rules, which are
 * kept as Once library tags and Utils status values. It then inflates a layout, fills it with
 * Glide images and HTML text, and places it in the caller's container or in a popup dialog. While
 * Utils asks for buffering, requests are stored in bannerBuffers and replayed later by
 * getBannersFromBuffer. Click and cancel handlers read the banner id from the view tag, record
 * status and tracking, and set the comeback mark that later lets a clicked banner return.
 */
package com.siemens.sdk.flow.trm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.LoyaltyDetailActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.BannerParameters;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class CampaignBannerHelper {

    private static final String TAG = "CampaignBannerHelper";

    // Prefixes of the Once tags, each joined with a banner id so every banner has its own session,
    // presentation and comeback counters, e.g. "present_12" for banner 12.
    private static final String SESSION_PREF = "session_";
    private static final String PRESENT_PREF = "present_";
    private static final String COMEBACK_PREF = "comeback_";
    // Joined with a screen position to form the preferences key that holds the id of the banner
    // last chosen by rotation on that position.
    private static final String CURRENT_BANNER_PREF = "current_banner_";
    // Minimum gap of 30,000 ms between the new location requests made by updateLastLocation.
    private static final long LOC_UPDATE_OFFSET = 30 * 1000L;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    Utils utils;
    Context ctx;
    Typeface font;
    private RequestManager glide;

    static final boolean SHOULD_REUSE_BANNER_VIEWS = false;

    /**
     * Inflated banner views, keyed by "type:position"
     */
    Map<String, View> layoutViewMap = new HashMap<>();
    Map<Integer, Integer> intToIntMap = new HashMap<>();

    // Requests stored while Utils.shouldBufferBanners is true; getBannersFromBuffer replays them
    // and then empties the set. A HashSet is used, so the replay order is not the order of the
    // calls.
    HashSet<BannerBuffer> bannerBuffers = new HashSet<>();

    // Stack prefix that storeLastView and checkLastView compare against; it is never reassigned in
    // this class.
    String lastStack = "###";
    View lastBannerTop;
    View lastBannerBottom;

    // Set to construction time, so updateLastLocation makes its first extra request only once 30 s
    // have passed since the constructor's own request.
    Date lastLocUpdate = new Date();

    // Arguments of one deferred getBanner call. Each entry uses one of the two constructors: the
    // ep form leaves locationType at 0 and latlng null, the location form leaves ep null.
    // getBannersFromBuffer picks the overload to replay by whether ep is null.
    private class BannerBuffer {
        String position;
        TrmExtParams ep;

        public BannerBuffer(String position, String lang, View externalView, int index, TrmExtParams ep, boolean cancellable, Activity app) {
            this.position = position;
            this.lang = lang;
            this.externalView = externalView;
            this.index = index;
            this.ep = ep;
            this.cancellable = cancellable;
            this.app = app;
        }

        public BannerBuffer(String position, String lang, View externalView, int index, int locationType, String latlng, boolean cancellable, Activity app) {
            this.position = position;
            this.lang = lang;
            this.externalView = externalView;
            this.index = index;
            this.locationType = locationType;
            this.latlng = latlng;
            this.cancellable = cancellable;
            this.app = app;
        }

        String lang;
        View externalView;
        int index;
        int locationType;
        String latlng;
        boolean cancellable;
        Activity app;

        public String getPosition() {
            return position;
        }

        public String getLang() {
            return lang;
        }

        public View getExternalView() {
            return externalView;
        }

        public int getIndex() {
            return index;
        }

        public int getLocationType() {
            return locationType;
        }

        public String getLatlng() {
            return latlng;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        public Activity getApp() {
            return app;
        }

        public TrmExtParams getEp() {
            return ep;
        }

        public void setEp(TrmExtParams ep) {
            this.ep = ep;
        }
    }

    // Values for the locType argument of getBanner; only DESTINATION and DEPARTURE change anything
    // there, by copying latlng into Utils before the banner is chosen.
    public final static int TRM_LOCATION_TYPE_NONE = -1;
    public final static int TRM_LOCATION_TYPE_CURRENT = 0;
    public final static int TRM_LOCATION_TYPE_HOME = 1;
    public final static int TRM_LOCATION_TYPE_WORK = 2;
    public final static int TRM_LOCATION_TYPE_DESTINATION = 3;
    public final static int TRM_LOCATION_TYPE_DEPARTURE = 4;
    public final static int TRM_LOCATION_TYPE_ROUTES = 5;
    public final static int TRM_LOCATION_TYPE_JDEPARTURE = 6;

    // Ids of banners clicked through handleBannerClick; an id is removed again when checkComeback
    // lets that banner return.
    Set<Integer> clickedBanners = new HashSet<>();

    // Typeface.createFromAsset throws when the OpenSans-CondLight.ttf asset is absent. Glide is
    // bound to the application context, so image requests are not tied to one activity's
    // lifecycle. Both location requests start here, so Utils already has a location request
    // running before the first selection.
    public CampaignBannerHelper(Context ctx) {
        Log.i(TAG, "CampaignBannerHelper: constructor");
        this.ctx = ctx;
        this.font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        this.glide = Glide.with(this.ctx.getApplicationContext());
        utils = Utils.getInstance();
        utils.requestLastLocation();
        utils.requestNewLocation();
    }

    // Maps a banner format type to its layout: 1 compact, 2 slim, 3 simple, 4 pop, 5 AdMob, 6
    // image only. Any other value, including 0, falls back to the compact layout.
    private int getLayout(int type) {
        switch (type) {
            case 1:
                return R.layout.campaign_banner_layout_compact;
            case 2:
                return R.layout.campaign_banner_layout_slim;
            case 3:
                return R.layout.campaign_banner_layout_simple;
            case 4:
                return R.layout.campaign_banner_layout_pop;
            case 5:
                return R.layout.campaign_banner_layout_admob;
            case 6:
                return R.layout.campaign_banner_layout_only_image;
            default:
                return R.layout.campaign_banner_layout_compact;
        }
    }

    // Created lazily from ctx on first use and then kept, so later views inflate with that first
    // context even after getBanner switches ctx to an activity.
    LayoutInflater inflater;

    // Inflates a new view on every call, with no parent, so no layout params come from a
    // container. The map entry for "type:position" (e.g. "2:top") is overwritten, so it holds only
    // the latest view for each key.
    private View getLayoutView(int type, String position) {
        if (inflater == null)
            inflater = LayoutInflater.from(ctx);

        String key = type + ":" + position;
        View v = inflater.inflate(getLayout(type), null, false);
        // A generated id keeps views inflated from the same layout apart within one view
        // hierarchy.
        v.setId(View.generateViewId());
        layoutViewMap.put(key, v);
        v.setVisibility(View.VISIBLE);
        return v;
    }

    // Counts the banners Utils lists for the position; any exception, including one from a null
    // list, yields 0.
    public int getBannerCount(String position, String lang) {
        int count = 0;
        try {
            List<Banner> bns = utils.getFilteredBannersByScreen(position);
            count = bns.size();
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    // Shortest form: rotates through the position's banners (index -1), applies no location and
    // allows the cancel icon.
    public View getBanner(String position, String lang, ViewGroup parent, Activity app) {
        return getBanner(position, lang, parent, -1, TRM_LOCATION_TYPE_NONE, null, true, app);
    }

    // Splits a "stack:position" key: "home_main:top" gives stack prefix "home" and position "top".
    // The view is remembered for top or bottom only when the prefix differs from lastStack. A key
    // without a colon throws ArrayIndexOutOfBoundsException.
    private void storeLastView(String stackAndPosition, View view) {
        String stack = stackAndPosition.split(":")[0];
        String pos = stackAndPosition.split(":")[1];
        if (!stack.split("_")[0].equals(lastStack)) {
            if (pos.equals("top")) {
                lastBannerTop = view;
            } else if (pos.equals("bottom")) {
                lastBannerBottom = view;
            }
        }
    }

    // Mirror of storeLastView: returns the remembered top or bottom view only when the stack
    // prefix equals lastStack, and null for any other prefix or position.
    private View checkLastView(String stackAndPosition, View parent) {
        String stack = stackAndPosition.split(":")[0];
        String pos = stackAndPosition.split(":")[1];
        if (stack.split("_")[0].equals(lastStack)) {
            if (pos.equals("top")) {
                return lastBannerTop;
            } else if (pos.equals("bottom")) {
                return lastBannerBottom;
            }
        }
        return null;
    }

    // Replays each stored request through the getBanner overload that matches how it was stored,
    // logging and skipping any that throw, then empties the buffer. getBanner checks
    // shouldBufferBanners again, so that flag must be false before this runs for the banners to be
    // built.
    public void getBannersFromBuffer() {
        Log.d(TAG, "getBannersFromBuffer buffer size " + bannerBuffers.size());
        if (bannerBuffers == null || bannerBuffers.isEmpty()) {
            return;
        }

        for (BannerBuffer bannerBuffer : bannerBuffers) {
            try {
                if (bannerBuffer.getEp() == null) {
                    getBanner(bannerBuffer.getPosition(), bannerBuffer.getLang(), bannerBuffer.getExternalView(), bannerBuffer.getIndex(), bannerBuffer.getLocationType(), bannerBuffer.getLatlng(), bannerBuffer.isCancellable(), bannerBuffer.getApp());
                } else {
                    getBanner(bannerBuffer.getPosition(), bannerBuffer.getLang(), bannerBuffer.getExternalView(), bannerBuffer.getIndex(), bannerBuffer.getEp(), bannerBuffer.isCancellable(), bannerBuffer.getApp());
                }
            } catch (Exception e) {
                Log.w(TAG, "getBannersFromBuffer: ", e);
            }
        }
        bannerBuffers.clear();
    }

    // Copies the journey locations from ep into Utils for the next selection. The main getBanner
    // resets all five to null once a banner is chosen, so they affect only that one call. Home and
    // work are overwritten only when given, and they are not reset. A null ep throws
    // NullPointerException, which nothing here catches.
    public View getBanner(String position, String lang, View parent, int index, TrmExtParams ep, boolean cancellable, Activity app) {
        utils.setDestinationLocation(utils.stringFromLatlng(ep.getDestination()));
        utils.setDepartureLocation(utils.stringFromLatlng(ep.getBoardLocation()));
        utils.setJourneyDepartureLocation(utils.stringFromLatlng(ep.getJourneyDepartureLocation()));
        utils.setRouteLocations(utils.locListFromLatlngList(ep.getRoutes()));
        utils.setRouteLatLng(ep.getRoutes());

        if (ep.getHomeLocation() != null) {
            utils.setHomeLocation(utils.stringFromLatlng(ep.getHomeLocation()));
        }
        if (ep.getWorkLocation() != null) {
            utils.setWorkLocation(utils.stringFromLatlng(ep.getWorkLocation()));
        }

        // When the temporary map is non-empty, every stored preference whose key starts with
        // ext_t_ is removed before the new keys are set with TEMPORARY persistence. A null or
        // empty map skips both steps.
        if (ep.getExternalTemporaryParameters() != null && ep.getExternalTemporaryParameters().keySet().size() > 0) {
            Set<String> keys = utils.getPrefs().getAll().keySet();
            for (String key : keys) {
                if (key.startsWith("ext_t_")) {
                    utils.getPrefs().edit().remove(key).apply();
                }
            }
            for (String key : ep.getExternalTemporaryParameters().keySet()) {
                Trm.getInstance().setExternalSegmentParameter(key, ep.getExternalTemporaryParameters().get(key), Trm.PersistenceMode.TEMPORARY);
            }
        }

        // Persistent parameters are only added or overwritten here, never removed.
        if (ep.getExternalPersistentParameters() != null && ep.getExternalPersistentParameters().keySet().size() > 0) {
            for (String key : ep.getExternalPersistentParameters().keySet()) {
                Trm.getInstance().setExternalSegmentParameter(key, ep.getExternalPersistentParameters().get(key), Trm.PersistenceMode.PERSISTENT);
            }
        }

        // While buffering, the whole request, ep included, is stored and the container hidden; the
        // caller gets the hidden container back instead of a banner. The locations copied into
        // Utils above stay set until a later selection resets them.
        if (utils.shouldBufferBanners) {
            bannerBuffers.add(new BannerBuffer(position, lang, parent, index, ep, cancellable, app));
            hideBanner(parent);
            return parent;
        } else {
            // Delegates with location type -1, so the main overload does not overwrite the
            // locations just copied from ep.
            return getBanner(position, lang, parent, index, -1, null, cancellable, app);
        }
    }

    // Steps, in order: buffer if asked; choose a banner (by index when index >= 0, else by
    // rotation); apply the session, status, comeback and presentation rules; track it; build the
    // view for its type and put it into parent. Every refusal hides parent and returns null. A
    // popup goes into its own dialog and is returned without touching parent. parent must be a
    // ViewGroup for the view to be attached.
    public View getBanner(String position, String lang, View parent, int index, int locType, String latlng, boolean cancellable, Activity app) {
        Log.i(TAG, "getBanner: position=" + position + ", lang=" + lang);

        View v = null;
        try {
            // With ctx switched to the activity, later startActivity calls from click handlers and
            // the AdMob toasts use that activity.
            if (app != null) {
                ctx = app;
            }

            // Limited to one new location request per 30 s; see LOC_UPDATE_OFFSET.
            updateLastLocation();

            Log.d(TAG, "getBanner " +
                    "\nshould buffer banners " + utils.shouldBufferBanners +
                    " " +
                    "\nelements in buffer " + bannerBuffers.size());

            if (utils.shouldBufferBanners) {
                bannerBuffers.add(new BannerBuffer(position, lang, parent, index, locType, latlng, cancellable, app));
                hideBanner(parent);
                return parent;
            }

            String searchPrefix = Utils.getInstance().getLanguage();

            if (searchPrefix != null) {
                searchPrefix = Utils.getInstance().getLanguage();
            }

            // Only these two types use latlng; with -1 from the ep overload, both are skipped.
            if (locType == TRM_LOCATION_TYPE_DESTINATION) {
                utils.setDestinationLocation(latlng);
            }
            if (locType == TRM_LOCATION_TYPE_DEPARTURE) {
                utils.setDepartureLocation(latlng);
            }

            Banner b;

            if (index < 0) {
                b = getNextBanner(position);
            } else {
                b = getNextBanner(position, index);
            }

            // Reset right after selection, so journey locations set for this call are not seen by
            // later selections, whatever happens below.
            utils.setDestinationLocation(null);
            utils.setDepartureLocation(null);
            utils.setJourneyDepartureLocation(null);
            utils.setRouteLocations(null);
            utils.setRouteLatLng(null);

            // The content-cache event is posted whenever Utils reports that the cache needs
            // updating, both when no banner is found and when one is.
            if (b == null) {
                if (utils.isCacheUpdate("CONTENT_CACHE", false)) {
                    EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
                }
                hideBanner(parent);
                return null;
            }

            if (utils.isCacheUpdate("CONTENT_CACHE", false)) {
                EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
            }

            Log.i(TAG, "getBanner: " + b.getName());

            // A banner marked oncePerSession that already passed this check in the current session
            // is refused here, before its status is read.
            if (!checkOncePerSession(b)) {
                hideBanner(parent);
                return null;
            }

            Log.i(TAG, "getBanner: status of (" + b.getName() + "): " + utils.getStatus(b.getId()));

            // Status 0 runs the presentation rule. Status 2 (clicked) must first pass the comeback
            // rule. Status 3 (cancelled) is always refused. Any other status is shown with no
            // further check.
            switch (utils.getStatus(b.getId())) {
                case 0:
                    if (!checkPresentation(b)) {
                        hideBanner(parent);
                        return null;
                    }
                    break;
                case 2:    //CLICKED
                    if (!checkComeback(b)) {
                        hideBanner(parent);
                        return null;
                    } else {
                        Log.i(TAG, "getBanner: clearing for (" + b.getId() + ") " + b.getName());

                        // A banner allowed to come back starts over: its presentation, comeback
                        // and session counters are wiped, so the checks below run as for a banner
                        // never shown. For example, presentation type 1 with ntimes=3 gets three
                        // more showings.
                        Once.clearDone(PRESENT_PREF + b.getId());
                        Once.clearDone(COMEBACK_PREF + b.getId());
                        Once.clearDone(SESSION_PREF + b.getId());

                        if (!checkOncePerSession(b)) {
                            hideBanner(parent);
                            return null;
                        }

                        if (!checkPresentation(b)) {
                            hideBanner(parent);
                            return null;
                        }
                    }
                    break;
                case 3:    //CANCELED
                    hideBanner(parent);
                    return null;
                default:
                    break;
            }

            // The showing is tracked once every rule has passed and before the view is built, so a
            // view that then fails to build is still tracked.
            TrmTracker.getInstance(ctx).track(TAG, b.getName(), 1, 6, b.getInfotainmentRef(), "bannerId==" + b.getId());

            // The banner type picks the builder, while each builder takes its layout from the
            // banner's format type, or 6 for image-only banners.
            switch (b.getBannerType()) {
                case 1:
                    v = getInfotainmentBanner(parent, b, position);
                    break;
                case 2:
                    v = getSimpleBanner(parent, b, position);
                    break;
                case 3:     //popup
                    // A popup is shown in a dialog over app and returned at once, so parent is
                    // neither filled nor made visible. If getPopBanner returns null, handlePopup
                    // throws, and the catch below hides parent and returns null.
                    v = getPopBanner(b, position);
                    handlePopup(v, app, cancellable);
                    return v;
                case 4:     //admob
                    Log.i(TAG, "getBanner: getting AdMob banner");
                    v = getAdMobBanner(b, position);
                    break;
                default:
                    v = null;
                    break;
            }
        } catch (Exception e) {
            // Any failure while choosing or building, such as a colour string Color.parseColor
            // rejects or a missing view id, hides parent and returns what v held at that point.
            Log.w(TAG, "getBanner: ", e);
            hideBanner(parent);
            return v;
        }

        try {
            // v is null here for an unknown banner type, an AdMob banner with the AdMob setting
            // off, or a builder that returned null.
            if (v == null) {
                hideBanner(parent);
                Log.i(TAG, "addBanner: no banner active");
                return v;
            }

            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }

            // The container is emptied first, so the new banner replaces the previous one. addView
            // throws when v already has a parent; v is then detached from it and added again.
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
                try {
                    ((ViewGroup) parent).addView(v);
                } catch (Exception e) {
                    Log.i(TAG, "addBanner: PARENT VIEW EXCEPTION!\n" + e.getLocalizedMessage());
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    ((ViewGroup) parent).addView(v);
                }
            }

            // Tapping the banner hides it and runs handleBannerClick with the id from its tag. The
            // cancel icon is shown and wired only when cancellable; otherwise it is hidden and its
            // listener removed, because the same layout serves both cases.
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickEvent(view, app);
                    }
                });
                if (cancellable && (v.findViewById(R.id.con_cancel_iv) != null)) {
                    v.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelEvent(view);
                        }
                    });
                } else if (v.findViewById(R.id.con_cancel_iv) != null) {
                    v.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
                    v.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            // the banner view is returned anyway
        }

        return v;
    }

    // Requests a new location only when the last request from here is older than 30 s. With the
    // last request at t=0 s, a call at t=20 s does nothing; a call at t=31 s requests a location
    // and moves lastLocUpdate to 31 s.
    private void updateLastLocation() {
        if (lastLocUpdate.getTime() < new Date().getTime() - LOC_UPDATE_OFFSET) {
            Log.i(TAG, "updateLastLocation: updating location for banner");
            utils.requestNewLocation();
            lastLocUpdate = new Date();
        }
    }

    // Shows the popup in a dialog on app with a transparent window background. The view's tag must
    // hold the banner id, since unboxing a null tag throws. The layout must contain con_cancel_iv,
    // which is used without a null check. Tapping the body runs click handling and dismisses; the
    // dismiss icon, when present, only dismisses; the cancel icon cancels and dismisses.
    private void handlePopup(View v, Activity app, boolean cancellable) {
        int popup_id = (int) v.getTag();
        Log.i(TAG, "addPopup tag: " + popup_id);
        final Dialog dialog = new Dialog(app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setContentView throws when v still has a parent; v is then detached and set again.
        try {
            dialog.setContentView(v);
        } catch (Exception e) {
            Log.i(TAG, "addPopup: PARENT VIEW EXCEPTION!\n" + e.getLocalizedMessage());
            if (v.getParent() != null) {
                Log.i(TAG, "addPopup: detaching view from previous parent");
                ((ViewGroup) v.getParent()).removeView(v);
            }
            dialog.setContentView(v);
        }
        dialog.setCancelable(true);
        // On cancel, the content is replaced by an empty view, so the banner view is released from
        // the dialog's window.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dg) {
                Log.i(TAG, "POPUP Dialog onCancel: remove view");
                dialog.setContentView(new View(ctx));
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent(view, app);
                dialog.dismiss();
            }
        });
        if (v.findViewById(R.id.con_dismiss_iv) != null) {
            v.findViewById(R.id.con_dismiss_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: pop-over dismissed");
                    dialog.dismiss();
                }
            });
        }
        if (cancellable) {
            v.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);

            v.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    cancelEvent(vv);
                    dialog.dismiss();
                }
            });
        } else {
            v.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
            v.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
        }

        dialog.show();
    }

    // Null-safe; GONE makes the container take no space in its layout.
    private void hideBanner(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
            Log.d(TAG, "hideBanner: I AM HIDING A BANNER!");
        }
    }

    private void clickEvent(View v, Activity app) {
        clickEvent(v, true, app);
    }

    // Reads the banner id from the tapped view's tag, which every builder sets; hide decides
    // whether that view is taken out of sight first.
    private void clickEvent(View v, boolean hide, Activity app) {
        Integer bannerId = (Integer) v.getTag();
        if (hide)
            v.setVisibility(View.GONE);
        handleBannerClick(bannerId, app);
    }

    // The cancel icon carries the banner id in its tag. The view two levels above it is hidden, so
    // the icon must sit exactly two levels below the banner's root view in the layout.
    private void cancelEvent(View v) {
        int bannerId = (int) v.getTag();
        View bannerRoot = (View) v.getParent().getParent();
        bannerRoot.setVisibility(View.GONE);
        handleBannerCancel(bannerId);
    }

    /**
     * Checks if the banner should come back according to the Banner Parameter Comeback Type
     * If so status will be reseted
     */
    private boolean checkComeback(Banner banner) {
        Log.i(TAG, "checkComeback type: " + banner.getComebackType() + ", " + banner.getComebackParams());
        // Outcome by comeback type: 0 always returns; 1 never; 2 returns on a counted call; 3
        // returns once the last comeback mark is older than a time span; any other type never. A
        // returning banner gets status 0 and its comeback counter cleared.
        boolean ret = true;

        switch (banner.getComebackType()) {
            case 0:     //manual, reset
                Once.clearDone(COMEBACK_PREF + banner.getId());
                utils.putStatus(banner.getId(), 0);
                break;
            case 1:     //exact date (not supported)
                ret = false;
                break;
            case 2:     //number
                // Each call adds a mark and then asks for exactly ntimes marks, and the mark set
                // by the click counts as one. So ntimes=3 refuses the first call after the click
                // and allows the second. A missing ntimes makes parseInt throw, which getBanner's
                // catch turns into a hidden banner.
                String nTimes = utils.getParameterFromDoubleEqualsConfig(banner.getComebackParams(), "ntimes");
                Once.markDone(COMEBACK_PREF + banner.getId());
                ret = Once.beenDone(COMEBACK_PREF + banner.getId(),
                        Amount.exactly(Integer.parseInt(nTimes)));
                if (ret) {
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    utils.putStatus(banner.getId(), 0);
                }
                break;
            case 3:     //time units
                // amount defaults to 1. after=HOUR with amount=2 gives 7,200,000 ms, so the banner
                // returns once the click's mark is more than two hours old. With TODAY the span is
                // the time since midnight, so the banner returns on the first call of a later day.
                String after = utils.getParameterFromDoubleEqualsConfig(banner.getComebackParams(), "after");
                String ntimes = utils.getParameterFromDoubleEqualsConfig(banner.getComebackParams(), "amount", "1");
                long millis = getMillisTimeUnit(after, Long.parseLong(ntimes));
                ret = !Once.beenDone(millis, COMEBACK_PREF + banner.getId());
                if (ret) {
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    utils.putStatus(banner.getId(), 0);
                }
                break;
            default:
                ret = false;
                break;
        }
        Log.i(TAG, "checkComeback: " + ret);

        // A returning banner is dropped from clickedBanners, undoing the add in handleBannerClick.
        if (ret) {
            clickedBanners.remove(banner.getId());
        }
        return ret;
    }

    /**
     * Checks if the banner should be presented
     */
    private boolean checkPresentation(Banner banner) {
        Log.i(TAG, "checkPresentation type: " + banner.getPresentationType() + ", " + banner.getPresentationParams());
        // Presentation types: 0 always; 1 at most ntimes passes in total; 2 once per app version,
        // optionally only under one library version code; 3 every ntimes-th call; 4 at most ntimes
        // marks within ntimes units. A null type or any other value refuses the banner.
        boolean ret = false;

        if (banner.getPresentationType() == null) {
            return false;
        }

        switch (banner.getPresentationType()) {
            case 0:     //always
                ret = true;
                break;
            case 1:     //session
                // The mark comes before the count, so the current call is included. ntimes=3
                // passes calls 1 to 3 and fails from call 4, when the count is 4, more than 3. For
                // this type the counter is cleared only when getBanner lets a clicked banner come
                // back.
                String nTimes = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "ntimes");

                Once.markDone(PRESENT_PREF + banner.getId());
                ret = !Once.beenDone(PRESENT_PREF + banner.getId(),
                        Amount.moreThan(Integer.parseInt(nTimes)));
                if (!ret) {
                    Log.i(TAG, "checkPresentation (1): presented too often");
                } else {    //still presented
                    Log.i(TAG, "checkPresentation (1): still presentable");
                }
                break;
            case 2:     //version
                String version = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "version");
                nTimes = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "ntimes");

                // Without a version, the banner shows if its tag has not been marked in Once scope
                // 1, the current app version. With a version, it shows only when that number
                // equals the library's version code: version=42 shows nothing under any other
                // code. A non-numeric version throws NumberFormatException. The tag is marked only
                // when shown, so the banner appears once.
                if (version == null || version.equals("")) {
                    ret = !Once.beenDone(1, PRESENT_PREF + banner.getId());
                } else {
                    int reload_required = Integer.parseInt(version);
                    int reloaded_version = utils.LibBuildConfig().getVersionCode();
                    if (reloaded_version == reload_required) {
                        ret = !Once.beenDone(1, PRESENT_PREF + banner.getId());
                    }
                }
                if (ret) {
                    Once.markDone(PRESENT_PREF + banner.getId());
                }
                break;
            case 3:     //number
                // Each call marks and then asks for exactly ntimes marks, so the banner appears on
                // every ntimes-th call and the counter restarts. ntimes=3 refuses calls 1 and 2,
                // shows call 3, and the next run of three starts from zero.
                nTimes = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "ntimes");
                Once.markDone(PRESENT_PREF + banner.getId());
                ret = Once.beenDone(PRESENT_PREF + banner.getId(),
                        Amount.exactly(Integer.parseInt(nTimes)));
                if (ret) {
                    Once.clearDone(PRESENT_PREF + banner.getId());
                }
                break;
            case 4:     //interval
                // The window is ntimes units of every, and the banner is refused once there are
                // more than ntimes marks inside it, the current call included. ntimes defaults to
                // 1. every=DAY with ntimes=2 gives 172,800,000 ms, so the third call within two
                // days is refused. Refused calls add marks too, so later attempts stay refused
                // until older marks leave the window.
                String after = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "every");
                nTimes = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "ntimes", "1");
                long millis = getMillisTimeUnit(after, Long.parseLong(nTimes), Once.lastDone(PRESENT_PREF + banner.getId()));

                Once.markDone(PRESENT_PREF + banner.getId());
                ret = !Once.beenDone(millis, PRESENT_PREF + banner.getId(), Amount.moreThan(Integer.parseInt(nTimes)));

                if (!ret) {     // not anymore presented since millis
                    Log.i(TAG, "checkPresentation (4): presented too often since " + millis);
                } else {    //still presented
                    Log.i(TAG, "checkPresentation (4): still presentable since " + millis);
                }
                break;
        }

        Log.i(TAG, "checkPresentation res: " + ret);
        return ret;
    }

    private long getMillisTimeUnit(String timeUnit) {
        return getMillisTimeUnit(timeUnit, 1);
    }

    /**
     * Convert TimeUnits into milliseconds
     *
     * @param timeUnit name of the time unit
     * @param times    the amount of Units
     */
    private long getMillisTimeUnit(String timeUnit, long times) {
        return getMillisTimeUnit(timeUnit, times, new Date(0));
    }

    /**
     * convert TimeUnits into milliseconds; the THIS_/TODAY units give the time passed since their start
     * @param timeUnit name of the time unit
     * @param number amount of timeUnits
     * @param from reference date (not used for the result)
     */
    private long getMillisTimeUnit(String timeUnit, long number, Date from) {
        // Fixed units multiply number by a constant in long arithmetic: MINUTE with number 5 gives
        // 300,000 ms, and MONTH counts 30 days. TODAY and the THIS_ units ignore number; at
        // 10:42:17, THIS_HOUR gives about 2,537,000 ms. Unknown units give 0, and a null unit
        // throws NullPointerException from the string switch.
        Date standpoint = new Date();
        Date result = new Date();
        long ret = 0;
        Calendar c = Calendar.getInstance();
        switch (timeUnit) {
            case "SECOND":
                ret = number * 1000;
                break;
            case "THIS_MINUTE":
                result.setSeconds(0);
                ret = standpoint.getTime() - result.getTime();
                break;
            case "MINUTE":
                ret = number * 60 * 1000;
                break;
            case "THIS_HOUR":
                result.setMinutes(0);
                result.setSeconds(0);
                ret = standpoint.getTime() - result.getTime();
                break;
            case "HOUR":
                ret = (number) * 60 * 60 * 1000;
                break;
            case "TODAY":
                result.setHours(0);
                result.setMinutes(0);
                result.setSeconds(0);
                ret = standpoint.getTime() - result.getTime();
                break;
            case "DAY":
                ret = (number) * 24 * 60 * 60 * 1000;
                break;
            case "THIS_WEEK":
                // Moves the calendar to the locale's first day of the current week; the time of
                // day is zeroed below.
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                result = c.getTime();
                result.setHours(0);
                result.setMinutes(0);
                result.setSeconds(0);
                ret = standpoint.getTime() - result.getTime();
                break;
            case "WEEK":
                ret = (number) * 7 * 24 * 60 * 60 * 1000;
                break;
            case "MONTH":
                ret = (number) * 30 * 24 * 60 * 60 * 1000;
                break;
            case "THIS_MONTH":
                // Moves to day 1 of the current month; the time of day is zeroed below.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
                result = c.getTime();
                result.setHours(0);
                result.setMinutes(0);
                result.setSeconds(0);
                ret = standpoint.getTime() - result.getTime();
                break;
        }

        return ret;
    }

    /**
     * If the banner is limited to once per session, checks whether it was already shown
     * in this app session and marks it as shown
     */
    private boolean checkOncePerSession(Banner banner) {
        // Any non-empty oncePerSession value turns the rule on; the value itself is not read. Once
        // scope 2 is the current app session, so the first call in a session passes and marks the
        // tag, and later calls fail. Without the parameter, the banner always passes.
        boolean ret = true;
        String os = utils.getParameterFromDoubleEqualsConfig(banner.getPresentationParams(), "oncePerSession");
        Log.i(TAG, "checkOncePerSession params: " + os);
        if (os != null && !os.equals("")) {
            Log.i(TAG, "checkOncePerSession: checking");
            ret = !Once.beenDone(2, SESSION_PREF + banner.getId());
            if (ret) {
                Once.markDone(SESSION_PREF + banner.getId());
            }
        }
        Log.i(TAG, "checkOncePerSession res: " + ret);
        return ret;
    }

    // Builds a view for the position's next banner by rotation, without the session, status,
    // comeback or presentation checks, tracking or attaching that getBanner does. AdMob and
    // unknown types give null, and a popup view is returned without a dialog.
    private View getPopup(String stack, String position, String lang, ViewGroup parent) {
        View v = null;
        Log.i(TAG, "getBanner: screen=" + stack + ", position=" + position + ", lang=" + lang);

        String searchPrefix = Utils.getInstance().getLanguage();

        if (searchPrefix != null) {
            searchPrefix = Utils.getInstance().getLanguage();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        Banner b = getNextBanner(position);

        if (b == null) {
            return null;
        }

        BannerParameters bp = new BannerParameters(b, utils);

        Log.i(TAG, "getBanner: " + b.getName());

        switch (b.getBannerType()) {
            case 1:
                v = getInfotainmentBanner(parent, b, position);
                break;
            case 2:
                v = getSimpleBanner(parent, b, position);
                break;
            case 3:     //popup
                v = getPopBanner(b, position);
                return v;
            case 4:     //admob
                Log.i(TAG, "getBanner: not yet implemented");
                return null;
            default:
                return null;
        }
        return v;
    }

    // Builds the popup content from the layout of the banner's format type. The banner's own image
    // wins; otherwise the linked infotainment supplies the image and a fallback title. An inactive
    // infotainment makes the method return null. Colours are parsed before anything is inflated,
    // so an invalid colour string throws IllegalArgumentException first.
    private View getPopBanner(Banner b, String position) {
        BannerParameters bp = new BannerParameters(b, utils);

        boolean onlyTitle = bp.isOnlyTitle();
        boolean onlyImage = bp.isOnlyImage();

        Log.i(TAG, "getBanner: I have Banner " + b.getName());

        String title;
        String text;
        int titleColor;
        titleColor = Color.parseColor(bp.getTextColor());
        int bgColor = Color.parseColor(bp.getBackground());
        String imageRef = b.getImageRef();
        String imgUrl = "";
        String infoTitle = "";

        View v = getLayoutView(b.getFormatType(), position);

        ImageView iv = v.findViewById(R.id.campaign_image_banner);

        if (imageRef != null && !imageRef.equals("")) {  //use given image
            iv.setVisibility(View.VISIBLE);
            imgUrl = imageRef;

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon_loading);

            if (imgUrl.endsWith(".gif")) {
                glide
                        .asGif()
                        .load(imgUrl)
                        .apply(requestOptions.centerCrop())
                        .into(iv);
            } else {
                glide
                        .load(imgUrl)
                        .apply(requestOptions.centerCrop())
                        .into(iv);
            }
        } else {        //use infotainment image
            // An infotainment whose title is null leaves the image view untouched, so it keeps the
            // visibility set in the layout.
            if (b.getInfotainmentRef() != null && b.getInfotainmentRef() > 0) {
                Infotainment in = utils.getInfotainmentById(b.getInfotainmentRef());
                if (in == null) {
                    Log.i(TAG, "getPopBanner: Infotainment currently not active!");
                    return null;
                }
                imageRef = in.getImageRef();
                infoTitle = in.getTitle();
                if (infoTitle != null) {
                    if ((imageRef != null && !imageRef.equals(""))) {
                        imgUrl = imageRef;

                        RequestOptions requestOptions = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_loading);

                        if (imgUrl.endsWith(".gif")) {
                            glide
                                    .asGif()
                                    .load(imgUrl)
                                    .apply(requestOptions.fitCenter())
                                    .into(iv);
                        } else {
                            glide
                                    .load(imgUrl)
                                    .apply(requestOptions.fitCenter())
                                    .into(iv);
                        }
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
            } else {    //only text from banner
                iv.setVisibility(View.GONE);
            }
        }

        //set background
        RelativeLayout rl = v.findViewById(R.id.campaign_rl_banner);
        if (rl != null) {
            rl.setBackgroundColor(bgColor);
        }

        // The title is first decoded to plain text, so a title made only of HTML tags counts as
        // empty and falls back to the infotainment title.
        title = Html.fromHtml(bp.getTitle()).toString();
        if (title == null || title.equals("")) {    //fall back to the infotainment title
            title = infoTitle;
        }
        text = bp.getText();

        ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));

        //set text color
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTextColor(titleColor);
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setTextColor(titleColor);

        //set font corporate design
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTypeface(font);

        // onlyImage wins over onlyTitle when both are set.
        if (onlyImage) {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else if (onlyTitle) {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
        } else {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // The layout must contain con_cancel_iv, since the tag is set on it without a null check.
        v.setTag(b.getId());      //for click evaluation
        v.findViewById(R.id.con_cancel_iv).setTag(b.getId()); //for cancel click evaluation

        return v;
    }

    // Builds a banner from the banner's own text and image only, with no infotainment. With
    // onlyImage it uses layout 6 and fitCenter, so the whole image shows; otherwise centerCrop
    // fills the image area. Without an image reference the image view is hidden.
    private View getSimpleBanner(View parent, Banner b, String position) {
        BannerParameters bp = new BannerParameters(b, utils);

        Log.i(TAG, "getBanner: I have Banner " + b.getName());

        String title = bp.getTitle();
        int titleColor;
        title = Html.fromHtml(bp.getTitle()).toString();
        String text = bp.getText();
        titleColor = Color.parseColor(bp.getTextColor());
        int bgColor = Color.parseColor(bp.getBackground());
        String imageRef = b.getImageRef();
        String imgUrl = "";

        View v;
        if (bp.isOnlyImage()) {
            v = getLayoutView(6, position);     //only image layout
        } else {
            v = getLayoutView(b.getFormatType(), position);
        }

        ImageView iv = v.findViewById(R.id.campaign_image_banner);

        if (imageRef != null && !imageRef.equals("")) {  //use given image
            iv.setVisibility(android.view.View.VISIBLE);

            imgUrl = imageRef;

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon_loading);

            if (bp.isOnlyImage()) {
                if (imgUrl.endsWith(".gif")) {
                    glide
                            .asGif()
                            .load(imgUrl)
                            .apply(requestOptions.fitCenter())
                            .into(iv);
                } else {
                    glide
                            .load(imgUrl)
                            .apply(requestOptions.fitCenter())
                            .into(iv);
                }
            } else {
                if (imgUrl.endsWith(".gif")) {
                    glide
                            .asGif()
                            .load(imgUrl)
                            .apply(requestOptions.centerCrop())
                            .into(iv);
                } else {
                    glide
                            .load(imgUrl)
                            .apply(requestOptions.centerCrop())
                            .into(iv);
                }
            }
        } else {
            iv.setVisibility(View.GONE);
        }

        // The background colour goes to whichever of the two container ids the layout has.
        RelativeLayout rl = v.findViewById(R.id.campaign_rl_banner);
        if (rl != null) {
            rl.setBackgroundColor(bgColor);
        }

        LinearLayout ll = v.findViewById(R.id.campaign_banner_ll);
        if (ll != null) {
            ll.setBackgroundColor(bgColor);
        }

        ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));

        //set text color
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTextColor(titleColor);
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setTextColor(titleColor);

        //set font corporate design
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTypeface(font);

        if (bp.isOnlyImage()) {
            ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        v.setTag(b.getId());      //for click evaluation
        v.findViewById(R.id.con_cancel_iv).setTag(b.getId()); //for cancel click evaluation
        return v;
    }

    // Builds the view the same way as getSimpleBanner, except that in image-only mode the text
    // view keeps its text while hidden.
    private View getOnlyImageBanner(View parent, Banner b, String position) {
        BannerParameters bp = new BannerParameters(b, utils);

        Log.i(TAG, "getBanner: I have Banner " + b.getName());

        String title = bp.getTitle();
        int titleColor;
        title = Html.fromHtml(bp.getTitle()).toString();
        String text = bp.getText();
        titleColor = Color.parseColor(bp.getTextColor());
        int bgColor = Color.parseColor(bp.getBackground());
        String imageRef = b.getImageRef();
        String imgUrl = "";

        View v;
        if (bp.isOnlyImage()) {
            v = getLayoutView(6, position);     //only image layout
        } else {
            v = getLayoutView(b.getFormatType(), position);
        }

        ImageView iv = v.findViewById(R.id.campaign_image_banner);

        if (imageRef != null && !imageRef.equals("")) {  //use given image
            iv.setVisibility(android.view.View.VISIBLE);

            imgUrl = imageRef;

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon_loading);

            if (bp.isOnlyImage()) {
                if (imgUrl.endsWith(".gif")) {
                    glide
                            .asGif()
                            .load(imgUrl)
                            .apply(requestOptions.fitCenter())
                            .into(iv);
                } else {
                    glide
                            .load(imgUrl)
                            .apply(requestOptions.fitCenter())
                            .into(iv);
                }
            } else {
                if (imgUrl.endsWith(".gif")) {
                    glide
                            .asGif()
                            .load(imgUrl)
                            .apply(requestOptions.centerCrop())
                            .into(iv);
                } else {
                    glide
                            .load(imgUrl)
                            .apply(requestOptions.centerCrop())
                            .into(iv);
                }
            }
        } else {
            iv.setVisibility(View.GONE);
        }

        RelativeLayout rl = v.findViewById(R.id.campaign_rl_banner);
        if (rl != null) {
            rl.setBackgroundColor(bgColor);
        }

        LinearLayout ll = v.findViewById(R.id.campaign_banner_ll);
        if (ll != null) {
            ll.setBackgroundColor(bgColor);
        }

        ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));

        //set text color
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTextColor(titleColor);
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setTextColor(titleColor);

        //set font corporate design
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTypeface(font);

        if (bp.isOnlyImage()) {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        v.setTag(b.getId());      //for click evaluation
        v.findViewById(R.id.con_cancel_iv).setTag(b.getId()); //for cancel click evaluation

        return v;
    }

    // Combines a banner with its linked infotainment. The infotainment gives the default title,
    // text and image, and the banner's own non-empty title, text or image replaces each one. With
    // no stored infotainment, title and text fall back to empty. Example: banner title empty,
    // infotainment title "Sale", banner text "10% off" shows "Sale" above "10% off".
    private View getInfotainmentBanner(View parent, Banner b, String position) {
        BannerParameters bp = new BannerParameters(b, utils);
        String title;
        String text;
        String infoTitle;
        View v;

        title = bp.getTitle();
        title = Html.fromHtml(title).toString();

        boolean onlyTitle = bp.isOnlyTitle();
        boolean onlyImage = bp.isOnlyImage();

        if (bp.isOnlyImage()) {
            v = getLayoutView(6, position);     //only image layout
        } else {
            v = getLayoutView(b.getFormatType(), position);
        }

        ImageView iv = v.findViewById(R.id.campaign_image_banner);

        String imgUrl = "";
        Infotainment in = utils.getInfotainmentById(b.getInfotainmentRef());
        if (in == null) {
            Log.i(TAG, "getBanner: no Infotainment stored");
            text = "";
            infoTitle = "";
        } else {
            Log.i(TAG, "getBanner2: I have Infotainment " + in.getTitle());
            infoTitle = in.getTitle();
            text = in.getText();  //infotainment text is the default
            if (in.getImageRef() != null && !in.getImageRef().equals("")) {
                imgUrl = in.getImageRef();
                iv.setVisibility(android.view.View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        // The banner image replaces the infotainment image and makes the image view visible.
        if (b.getImageRef() != null && !b.getImageRef().equals("")) {  //use given image
            imgUrl = b.getImageRef();
            iv.setVisibility(android.view.View.VISIBLE);
        }


        // Image-only mode loads without a placeholder and with fitCenter; the other modes show the
        // loading icon and crop.
        if (onlyImage) {
            ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(infoTitle));
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (imgUrl.endsWith(".gif")) {
                glide
                        .asGif()
                        .load(imgUrl)
                        .apply(requestOptions.fitCenter())
                        .into(iv);
            } else {
                glide
                        .load(imgUrl)
                        .apply(requestOptions.fitCenter())
                        .into(iv);
            }
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon_loading);

            if (imgUrl.endsWith(".gif")) {
                glide
                        .asGif()
                        .load(imgUrl)
                        .apply(requestOptions.centerCrop())
                        .into(iv);
            } else {
                glide
                        .load(imgUrl)
                        .apply(requestOptions.centerCrop())
                        .into(iv);
            }
        }
        // The check runs on the decoded title, so a title made only of HTML tags also falls back.
        if (title == null || title.equals("")) {
            title = infoTitle;
        }
        if (bp.getText() != null && !bp.getText().isEmpty()) {
            utils.getParameterFromDoubleEqualsConfig(b.getBannerParams(), "text", text);
            text = bp.getText();
        }

        ((TextView) v.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title));
        // onlyTitle hides the text with INVISIBLE, which keeps its space in the layout, unlike the
        // GONE used by the other builders.
        if (onlyTitle) {
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
        } else {
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text));
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        //set text color
        int titleColor = Color.parseColor(bp.getTextColor());
        int bgColor = Color.parseColor(bp.getBackground());
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTextColor(titleColor);
        ((TextView) v.findViewById(R.id.campaign_text_banner)).setTextColor(titleColor);

        //set font corporate design
        ((TextView) v.findViewById(R.id.campaign_title_banner)).setTypeface(font);

        //set background
        RelativeLayout rl = v.findViewById(R.id.campaign_rl_banner);
        if (rl != null) {
            rl.setBackgroundColor(bgColor);
        }

        LinearLayout ll = v.findViewById(R.id.campaign_banner_ll);
        if (ll != null) {
            ll.setBackgroundColor(bgColor);
        }

        // In image-only mode both texts are cleared and made INVISIBLE, replacing the text
        // settings made above.
        if (onlyImage) {
            ((TextView) v.findViewById(R.id.campaign_title_banner)).setText("");
            ((TextView) v.findViewById(R.id.campaign_text_banner)).setText("");
            v.findViewById(R.id.campaign_title_banner).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
        }

        v.setTag(b.getId());      //for click evaluation
        // Setting this tag needs con_cancel_iv in the layout, as it is used without a null check.
        v.findViewById(R.id.con_cancel_iv).setTag(b.getId()); //for cancel click evaluation
        return v;
    }

    // Returns null unless the setting_trm_use_ad_mob resource is true, which getBanner turns into
    // a hidden container. The format type must select a layout that contains R.id.adView. The
    // AdView stays GONE until onAdLoaded shows it, and each ad event shows a short toast on ctx.
    // Only the root gets the banner id tag, and handleBannerClick ignores AdMob banners.
    private View getAdMobBanner(Banner b, String position) {
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) {
            return null;
        }

        Log.i(TAG, "getBanner: I have AdMob Banner " + b.getName());

        View v = getLayoutView(b.getFormatType(), position);
        final AdView adView = v.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.setVisibility(View.GONE);    //shown once the ad is loaded
        adView.setAdListener(new AdListener() {
            private void showToast(String message) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                showToast("Ad opened.");
            }

            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }
        });
        adView.loadAd(request);
        v.setTag(b.getId());      //for click evaluation

        return v;
    }

    private Banner getNextBanner(String position) {
        return getNextBanner(position, -1);
    }

    // With index >= 0 it returns that entry, clamped to the last one (index 5 of three banners
    // gives the third), and leaves the rotation state alone. Otherwise it picks the first banner
    // in list order whose id is above the id stored for the position, stores it, and wraps to the
    // first entry when none is. With ids 4, 7, 9: stored 7 gives 9, and stored 9 wraps to 4.
    private Banner getNextBanner(String position, int index) {
        List<Banner> bns = utils.getFilteredBannersByScreen(position);

        Banner nextBanner = null;

        if (bns == null || bns.size() == 0) {
            return null;
        }

        if (index >= 0) {
            if (index > bns.size() - 1) {
                return bns.get(bns.size() - 1);
            } else {
                return bns.get(index);
            }
        }

        int lastId = utils.getPrefs().getInt(CURRENT_BANNER_PREF + position, 0);

        for (Banner b : bns) {
            if (b.getId() > lastId) {
                nextBanner = b;
                utils.getPrefs().edit()
                        .putInt(CURRENT_BANNER_PREF + position, nextBanner.getId())
                        .apply();
                Log.i(TAG, "getNextBanner: " + nextBanner.getName() + " (" + nextBanner.getId() + ")");
                return nextBanner;
            }
        }

        nextBanner = bns.get(0);

        utils.getPrefs().edit()
                .putInt(CURRENT_BANNER_PREF + position, nextBanner.getId())
                .apply();
        Log.i(TAG, "getNextBanner: " + nextBanner.getName() + " (" + nextBanner.getId() + ")");
        return nextBanner;
    }

    // Records the click (status 2, clickedBanners, tracking) before running the click type, so the
    // banner counts as clicked even if the action then fails. The comeback mark and sendLeEvent
    // run only when the action ends without an exception or early return; an empty ticketing
    // screen, for example, skips both. Any exception is logged and swallowed.
    public void handleBannerClick(int bannerId, Activity app) {
        try {
            Banner b = utils.getBannerById(bannerId);
            // AdMob taps are left to the ad itself; no status, tracking or comeback mark is
            // recorded.
            if (b.getBannerType() == 4) {     //admob
                return;
            }

            clickedBanners.add(bannerId);
            utils.putStatus(b.getId(), 2);

            Log.i(TAG, "handleBannerClick: " + bannerId);
            TrmTracker.getInstance(ctx).track(TAG, b.getName(), 2, 6, b.getInfotainmentRef());

            switch (b.getClickType()) {
                case 5:   //start an App
                    String appPackage = null;
                    String appName = "App";
                    String appAction = null;
                    // Here clickParams is JSON, not the double-equals format the other click types
                    // read. aExtra is split on "##", so "a##b" becomes ["a", "b"]. Without
                    // clickParams, nothing is started.
                    if (b.getClickParams() != null) {
                        JSONObject json = new JSONObject(b.getClickParams());
                        appPackage = json.optString("android", "");
                        appName = json.optString("appName", "App");

                        String appExtraAsString = json.optString("aExtra", null);
                        appAction = json.optString("aAction", null);

                        if (appExtraAsString != null) {
                            List<String> appExtra = Arrays.asList(appExtraAsString.split("##"));
                            utils.startApp(appPackage, appName, appAction, appExtra);
                        } else {
                            utils.startApp(appPackage, appName, appAction);
                        }
                    }
                    break;
                case 4:    //open URL
                    String urlString = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "url");

                    if (urlString == null || urlString.equals("")) {
                        break;
                    }

                    // Both branches open the string with ACTION_VIEW and differ only in logging,
                    // so non-http schemes also reach whatever activity handles them. A missing
                    // handler throws into the outer catch.
                    if (!urlString.startsWith("http")) {
                        Log.i(TAG, "handleBannerClick: NOT STARTING with http -> parsing URI");
                        Uri u = Uri.parse(urlString);
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW, u);
                        Log.i(TAG, "handleBannerClick: STARTING URI intent");
                        ctx.startActivity(urlIntent);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlString));
                        ctx.startActivity(i);
                    }
                    TrmTracker.getInstance(ctx).track(TAG, b.getName(), 5, 6, b.getInfotainmentRef());
                    break;
                case 3:    //jump to mobile ticketing shop
                    // Needs the setting_trm_has_ticketing resource. Screen names map to
                    // TrmTicketing screen indices; product and ticket read a second parameter with
                    // the id. An unknown screen name opens nothing but is still tracked.
                    if (!ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                        break;
                    }

                    String mts = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "screen");
                    if (mts == null || mts.equals("")) {
                        return;
                    }
                    Log.i(TAG, "handleBannerClick: mobile shop \"" + mts + "\"");
                    switch (mts) {
                        case "login":
                            TrmTicketing.showScreen(app, 0);
                            break;
                        case "dashboard":
                            TrmTicketing.showScreen(app, 1);
                            break;
                        case "info":
                            TrmTicketing.showScreen(app, 2);
                            break;
                        case "personal":
                            TrmTicketing.showScreen(app, 3);
                            break;
                        case "product_list":
                            TrmTicketing.showScreen(app, 4);
                            break;
                        case "product":
                            mts = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "product");
                            if (mts == null || mts.equals("")) {
                                return;
                            }
                            // A product that TrmTicketing reports as not purchasable returns
                            // early, which skips the tracking and the comeback mark.
                            if (TrmTicketing.isPurchaseableProduct(ctx, mts)) {
                                TrmTicketing.showProduct(app, mts);
                            } else {
                                Log.i(TAG, "handleBannerClick: no such product: " + mts);
                                return;
                            }
                            break;
                        case "ticket_list":
                            TrmTicketing.showScreen(app, 5);
                            break;
                        case "ticket":
                            mts = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "ticket");
                            if (mts == null || mts.equals("")) {
                                return;
                            }
                            TrmTicketing.showTicket(app, mts);

                            break;
                    }

                    TrmTracker.getInstance(ctx).track(TAG, b.getName(), 7, 6, b.getInfotainmentRef());
                    break;
                case 2:    //start Activity with class name and/or action
                    String action = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "action");
                    String className = utils.getParameterFromDoubleEqualsConfig(b.getClickParams(), "className");
                    Intent aIntent = new Intent();
                    // Without className, the intent targets a fixed class name in ctx's package
                    // and is started only when an action is given; with className, the action is
                    // optional. A missing activity is logged, and the click is still tracked.
                    if (className == null || className.equals("")) {
                        aIntent.setClassName(ctx, "de.talnolor.main.TalnolorApp");
                        if (action == null || action.equals("")) {
                            break;
                        }
                        aIntent.setAction(action);
                    } else {
                        aIntent.setClassName(ctx, className);
                        if (action != null && !action.equals("")) {
                            aIntent.setAction(action);
                        }
                    }
                    try {
                        ctx.startActivity(aIntent);
                    } catch (ActivityNotFoundException a) {
                        Log.i(TAG, "handleBannerClick: Activity \"" + action + "\" Not Found: Exception");
                    }
                    TrmTracker.getInstance(ctx).track(TAG, b.getName(), 6, 6, b.getInfotainmentRef());
                    break;
                case 1:    //campaign details
                    // Reference type 0 opens the infotainment detail and 1 the loyalty detail,
                    // each passing its object as JSON in an extra; any other reference type opens
                    // nothing.
                    if (b.getReferenceType() == 0) {
                        Intent i = new Intent(ctx, CampaignDetailActivity.class);
                        Infotainment in = utils.getInfotainmentById(b.getInfotainmentRef());
                        i.putExtra("infotainmentData", utils.getGson().toJson(in));
                        ctx.startActivity(i);
                    } else if (b.getReferenceType() == 1) {   //loyalty campaign
                        Intent i = new Intent(ctx, LoyaltyDetailActivity.class);
                        LoyaltyCampaignInfo lc = utils.getLciByLcId(b.getInfotainmentRef());
                        i.putExtra("loyaltyData", utils.getGson().toJson(lc));
                        ctx.startActivity(i);
                    }
                    break;
                case 0:
                    //do nothing
                    break;
                // Click types outside 0 to 5 open the infotainment detail.
                default:    //infotainment details
                    Intent detailIntent = new Intent(ctx, CampaignDetailActivity.class);
                    Infotainment info = utils.getInfotainmentById(b.getInfotainmentRef());
                    detailIntent.putExtra("infotainmentData", utils.getGson().toJson(info));
                    ctx.startActivity(detailIntent);
                    break;
            }

            // This mark starts the comeback timing that checkComeback reads for clicked banners.
            Once.markDone(COMEBACK_PREF + bannerId);
            utils.sendLeEvent(utils.getLe("banner click", 0.0, 2, "" + b.getId()));
        } catch (Exception e) {
            Log.w(TAG, "handleBannerClick: ", e);
        }
    }

    // Status 3 makes getBanner refuse the banner for as long as that status stays. The comeback
    // mark is set as for a click. Unlike click handling, exceptions here are not caught.
    private void handleBannerCancel(int bannerId) {
        Banner b = utils.getBannerById(bannerId);
        utils.putStatus(bannerId, 3);
        Once.markDone(COMEBACK_PREF + bannerId);
        TrmTracker.getInstance(ctx).track(TAG, b.getName(), 4, 6, b.getInfotainmentRef());
    }

    // Drops the references to inflated views; getLayoutView inflates anew on every call, so
    // nothing is rebuilt from this map.
    public void onResume() {
        try {
            layoutViewMap.clear();
        } catch (Exception e) {
        }
    }

    public void onPause() {
    }

}
