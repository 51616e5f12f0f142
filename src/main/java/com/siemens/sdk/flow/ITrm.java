package com.siemens.sdk.flow;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.loyalty.domain.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.InboxHelper;
import com.siemens.sdk.flow.trm.OnboardingHelper;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The Trm interface.
 */
public interface ITrm {

    /**
     * Static, so callers can read the SDK version code without an instance.
     */
    public static int getVersionCode(){
        return 48;
    }

    /**
     * Human-readable version, paired with the code above; keep both in step when releasing.
     */
    public static String getVersionName(){
        return "1.7.8";
    }

    /**
     * Init SDK.
     *
     * @param context the context
     */
    public Trm init(Context context);
    /**
     * Java picks an overload by static type, so a call made with an Activity reference lands here,
     * not on the Context variant.
     */
    public Trm init(Activity context);

    /**
     * Start feature.
     *
     * @param featureConfig the feature config
     * @param context       the context
     */
    public void startFeature(Trm.FeatureConfig featureConfig,
                             Context context);
    /**
     * As with init, an Activity argument resolves to this overload rather than the Context one.
     */
    public void startFeature(Trm.FeatureConfig featureConfig,
                             Activity activity);

    /**
     * Start feature instance.
     *
     * @param featureInstance the feature instance
     * @param context         the context
     */
    public void startFeatureInstance(FeatureInstance featureInstance,
                                     Context context);

    /**
     * Activity-typed counterpart of the Context overload above; chosen by static argument type.
     */
    public void startFeatureInstance(FeatureInstance featureInstance,
                                     Activity activity);

    /**
     * Takes both a Context and an Activity, so an implementation can use whichever a step needs.
     */
    public void startFeatureInstance(FeatureInstance featureInstance,
                                     Context context,  Activity activity);

    /**
     * On app closed.
     *
     * @param context the context
     */
    public void onAppClosed(Context context);

    /**
     * Get external id string.
     *
     * @param key the key
     * @return the string
     */
    public String getExternalId(String key);

    /**
     * Gets extended trm params.
     *
     * @return the extended trm params
     */
    public TrmExtParams getExtParams();

    /**
     * Set temporary external segment parameter.
     *
     * @param params the params
     */
    public void setTemporaryExternalSegmentParameter(TrmExtParams params);

    /**
     * Set external segment parameter.
     *
     * @param key   the key
     * @param value the value
     */
    @Deprecated
    public void setExternalSegmentParameter(String key, String value);
    /**
     * Preferred over the deprecated two-argument form; the mode says whether the value is kept
     * beyond the temporary scope.
     */
    public void setExternalSegmentParameter(String key, String value, Trm.PersistenceMode persistenceMode);

    /**
     * Set external id.
     *
     * @param key   the key
     * @param value the value
     */
    public void setExternalId(String key, String value);

    /**
     * Gets campaign config.
     *
     * @return the campaign config
     */
    @Deprecated
    public Trm.CampaignConfig getCampaignConfig();

    /**
     * Gets inbox config.
     *
     * @return the inbox config
     */
    public Trm.InboxConfig getInboxConfig();

    /**
     * Gets loyalty config.
     *
     * @return the loyalty config
     */
    public Trm.LoyaltyConfig getLoyaltyConfig();

    /**
     * Gets loyalty redeem helper.
     *
     * @return the loyalty redeem helper
     */
    public LoyaltyRedeemHelper getLoyaltyRedeemHelper();

    /**
     * Gets ticketing config.
     *
     * @return the ticketing config
     */
    public Trm.TicketingConfig getTicketingConfig();

    /**
     * Gets inbox helper.
     *
     * @return the inbox helper
     */
    public InboxHelper getInboxHelper();

    /**
     * Gets campaign banner helper.
     *
     * @return the campaign banner helper
     */
    public CampaignBannerHelper getCampaignBannerHelper();

    /**
     * Gets onboarding helper.
     *
     * @return the onboarding helper
     */
    public OnboardingHelper getOnboardingHelper();

    /**
     * Gets rss config.
     *
     * @return the rss config
     */
    public Trm.RssConfig getRssConfig();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public Trm getInstance();

    /**
     * Update take me there locations.
     *
     * @param updateLocations the update locations
     */
    public void updateTakeMeThereLocations(Map<String, String> updateLocations);

    /**
     * Sync data.
     *
     * @param listener the listener
     * @return boolean boolean
     */
    @Deprecated
    public boolean syncData(final Trm.ITrmDataSyncListener listener);

    /**
     * Gets data.
     *
     * @param type the type of data
     * @return the data
     */
    @Deprecated
    public Object getData(String type);

    /**
     * Set send token.
     *
     * @param token the regid
     */
    public void sendFcmUpdateToServer(String token);

    /**
     * on event.
     *
     * @param messageEvent the message event
     */
    @Subscribe
    public void onEvent(MessageEvent messageEvent);

    /**
     * Method is called when a message is received from FCM push notifications.
     *
     * @param context       the context
     * @param remoteMessage the remote message
     */
    public void onMessageReceived(Context context, RemoteMessage remoteMessage);

    /**
     * Interface members without a modifier are still public, so this is part of the public API
     * like the rest.
     */
    void setTicketingBridge(TrmTicketingBridge trmTicketingBridge);

    /**
     * Implicitly public, as with setTicketingBridge.
     */
    void setTrackingBridge(TrmTrackingBridge trmTrackingBridge);
}
