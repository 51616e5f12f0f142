/*
 * Implements TrmService with methods that do nothing, so every call on it has no effect and no
 * banner, popup or screen appears. The only method with a result is getTrmFragment, which returns
 * null, so code that asks this service for a fragment has to cope with getting none.
 */
package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;

import java.util.Map;

/**
 * TrmManager's fallback when no TRM implementation can be loaded: shows nothing.
 */
final class NoOpTrmService implements TrmService {
    @Override
    public void init(Context context, TicketEosConnector eosConnector) {
    }

    @Override
    public void onNewFirebaseToken(Context context, String refreshedToken) {
    }

    @Override
    public void onFirebaseMessageReceived(Context context, Map<String, String> data) {
    }

    @Override
    public void addBanner(Activity activity, ViewGroup viewGroup, TrmBannerPosition position, TrmLocationType locationType, Location location) {
    }

    @Override
    public void showPopup(Activity activity, TrmBannerPosition position, TrmLocationType locationType, Location location) {
    }

    @Override
    public void callCampaignsActivity(Context context) {
    }

    /**
     * Null is the only answer here, so any caller that adds this fragment to a screen must check
     * for null first.
     */
    @Override
    public Fragment getTrmFragment(Context context, String start) {
        return null;
    }

    @Override
    public void callLoyaltyActivity(Context context) {
    }

    @Override
    public void addLoyaltyBanner(Context context, ViewGroup viewGroup) {
    }

    @Override
    public void onAppClosed(Context context) {
    }
}
