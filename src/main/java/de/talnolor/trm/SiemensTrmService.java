/*
 * Connects the app to the Trm SDK singleton. init obtains and initialises it once, installs the
 * ticketing and tracking bridges, and keeps its take-me-there locations in step with the
 * quick-access location history. Each method that uses the trm field first checks that it is set,
 * so calls made before init do nothing. Banners, popups and the campaigns screen are requested
 * from SDK helpers with the device language, and locations reach the SDK as the text that
 * getTrmLatLng builds. Firebase token and message callbacks go straight to the SDK's Firebase
 * handler.
 */
package de.talnolor.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import de.talnolor.data.Location;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trmconnector.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SiemensTrmService implements TrmService
{

    /**
     * Set only by init and never cleared; while it is null, the SDK calls below are skipped.
     */
    private Trm trm;

    @Override
    public void init( final Context context, final TicketEosConnector eosConnector )
    {
        // Guards against repeated init; without it, a second call would re-initialise the SDK and
        // register a further history observer.
        if ( trm == null )
        {
            trm = Trm.getInstance();
            trm.init( context );

            trm.setTicketingBridge( new TicketingBridge( context, eosConnector ) );
            trm.setTrackingBridge( new TrackingBridge() );

            // Pushes the current HOME and WORK entries once. After that, the observer re-sends
            // them on every change to the live history list; observeForever keeps it registered
            // without a lifecycle owner.
            trm.updateTakeMeThereLocations(
                    getTakeMeThereLocations( History.getQuickAccessLocationHistory().getItems() ) );
            History.getQuickAccessLocationHistory().getLiveItems().observeForever(
                    list -> trm.updateTakeMeThereLocations( getTakeMeThereLocations( list ) ) );
        }
    }

    @Override
    public void onNewFirebaseToken( final Context context, final String refreshedToken )
    {
        TrmFirebaseHandler.onTokenRefresh( context, refreshedToken );
    }

    @Override
    public void onFirebaseMessageReceived( final Context context, final Map<String, String> data )
    {
        TrmFirebaseHandler.onMessageReceived( context, data );
    }

    @Override
    public void addBanner( final Activity activity,
                           final ViewGroup viewGroup,
                           final TrmBannerPosition position,
                           final TrmLocationType locationType,
                           final Location location )
    {
        if ( trm != null )
        {
            // The language is the bare ISO code of the default locale, for example de for a German
            // locale. The location is passed as getTrmLatLng text, for example 52.520008,0.123456.
            trm.getCampaignBannerHelper().getBanner( position.trmFormat(),
                    Locale.getDefault().getLanguage(), viewGroup,
                    -1,
                    locationType.trmFormat(),
                    getTrmLatLng( location ),
                    true,
                    activity );
        }
    }

    @Override
    public void showPopup( final Activity activity,
                           final TrmBannerPosition position,
                           final TrmLocationType locationType,
                           final Location location )
    {
        if ( trm != null )
        {
            // Passes no container and does not forward locationType or location, so the popup is
            // requested by position and language alone.
            trm.getCampaignBannerHelper().getBanner( position.trmFormat(),
                    Locale.getDefault().getLanguage(), null,
                    activity );
        }
    }

    @Override
    public void callCampaignsActivity( final Context context )
    {
        if ( trm != null )
        {
            // The config object is taken from the SDK on each call and fully set up again before
            // starting. This includes a fresh set of HOME and WORK markers read from the history
            // at this moment.
            Trm.CampaignConfig campaignConfig = trm.getCampaignConfig();
            campaignConfig.setActivityLabel( context.getString( R.string.haf_nav_title_trm_content ) );
            campaignConfig.setShowShowcases( false );
            campaignConfig.setShowFilterSort( true );
            campaignConfig.setShowNearby( true );
            campaignConfig.setShowMap( true );
            campaignConfig.setActivityIsRoot( true );
            campaignConfig.setActivityPackageName( context.getPackageName() );
            campaignConfig.updateTakeMeThereLocations(
                    getTakeMeThereLocations( History.getQuickAccessLocationHistory().getItems() ) );
            trm.startFeatureInstance( campaignConfig.getFeatureInstance(), context );
        }
    }

    @Override
    public Fragment getTrmFragment( final Context context, final String start )
    {
        return null;
    }

    @Override
    public void callLoyaltyActivity( final Context context )
    {
        isLoyalty();
    }

    @Override
    public void addLoyaltyBanner( final Context context, final ViewGroup viewGroup )
    {
        // isLoyalty returns false in this class, so the unit balance banner is never requested
        // here.
        if ( isLoyalty() )
        {
            if ( trm != null )
            {
                trm.getLoyaltyRedeemHelper().getUnitBalanceBanner( viewGroup,
                        context.getString( R.string.haf_trm_loyalty_banner_unit ),
                        true );
            }
        }
    }

    @Override
    public void onAppClosed( final Context context )
    {
        if ( trm != null )
        {
            trm.onAppClosed( context );
        }
    }

    /**
     * Treats X/Y as coordinates times 1,000,000 and inserts a point before the last six digits.
     * For example, Y=52520008 gives "52.520008". Zero-padding to seven digits (eight with a minus
     * sign) keeps one digit before the point: 123456 becomes "0123456", giving "0.123456". A null location or one at
     * (0,0) gives "0.0,0.0".
     */
    public String getTrmLatLng( final Location location )
    {
        String trmLat = "0.0";
        String trmLng = "0.0";
        GeoPoint point = location != null ? location.getGeoPoint() : null;
        // Only the exact point (0,0) counts as missing; a point with just one zero coordinate is
        // still converted.
        if ( point != null && ( point.getLongitudeE6() != 0 || point.getLatitudeE6() != 0 ) )
        {
            // For a negative value the minus sign counts toward the width: -123456 becomes
            // "-0123456" and then "-0.123456". Longer values are not padded, so -52520008 splits
            // to "-52.520008".
            String lat = String.format( Locale.ROOT, point.getLatitudeE6() < 0 ? "%08d" : "%07d", point.getLatitudeE6() );
            trmLat = lat.substring( 0, lat.length() - 6 ) + "." + lat.substring( lat.length() - 6 );

            String lng = String.format( Locale.ROOT, point.getLongitudeE6() < 0 ? "%08d" : "%07d", point.getLongitudeE6() );
            trmLng = lng.substring( 0, lng.length() - 6 ) + "." + lng.substring( lng.length() - 6 );
        }

        return trmLat + "," + trmLng;
    }

    /**
     * Builds at most two markers, keyed HOME and WORK, from history items that have that icon key
     * and a geo point. Each value is latitude,longitude from the double getters. If several items
     * share a key, the later one in list order replaces the earlier. Other icon keys are skipped,
     * and an empty list gives an empty map.
     */
    private Map<String, String> getTakeMeThereLocations( final List<HistoryItem<SmartLocation>> list )
    {
        final Map<String, String> markers = new HashMap<>();
        for ( HistoryItem<SmartLocation> historyItem : list )
        {
            SmartLocation item = historyItem.getData();
            if ( ( "HOME".equals( item.getIconKey() ) || "WORK".equals( item.getIconKey() ) ) &&
                    item.getLocation().getGeoPoint() != null )
            {
                String latLng = item.getLocation().getGeoPoint().getLatitude() +
                        "," +
                        item.getLocation().getGeoPoint().getLongitude();
                markers.put( item.getIconKey(), latLng );
            }
        }
        return markers;
    }

    private boolean isLoyalty()
    {
        // not available in non-loyalty apps
        return false;
    }
}
