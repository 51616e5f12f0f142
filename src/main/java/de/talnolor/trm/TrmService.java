/*
 * Calls from the app into the campaign service, grouped into setup with the ticket connector,
 * forwarding of Firebase token and message events, placing banners and popups by slot and location
 * type, opening the campaign, loyalty and embedded fragment screens, and reporting that the app
 * closed. Only clearTempParams has a body, so it is the one method an implementation may omit.
 */
package de.talnolor.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.Map;

/**
 * The TRM campaign service the app talks to (see TrmManager).
 */
public interface TrmService {
    void init(Context context, TicketEosConnector eosConnector);

    void onNewFirebaseToken(Context context, String refreshedToken);

    void onFirebaseMessageReceived(Context context, Map<String, String> data);

    void addBanner(Activity activity, ViewGroup viewGroup, TrmBannerPosition position, TrmLocationType locationType, Location location);

    void showPopup(Activity activity, TrmBannerPosition position, TrmLocationType locationType, Location location);

    void callCampaignsActivity(Context context);

    Fragment getTrmFragment(Context context, String start);

    void callLoyaltyActivity(Context context);

    void addLoyaltyBanner(Context context, ViewGroup viewGroup);

    void onAppClosed(Context context);

    /**
     * Empty by default, so implementations without temporary parameters need not override it.
     */
    default void clearTempParams() {
    }
}
