/*
 * Stands in for the campaign service with local placeholder views. Banners, popups and the loyalty
 * banner are all built from one layout, tinted by kind and labelled with the requested position
 * and location. init must run first because it creates the TrackingBridge that the click handlers
 * and callCampaignsActivity use. Clicks on the two connection-request banners, the popup and the
 * loyalty banner are reported through that bridge, as is the campaigns call. The fragment, loyalty
 * activity and Firebase hooks do nothing.
 */
package de.talnolor.trm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.data.Location;
import app.core.CalendarTime;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trmconnector.R;
import de.talnolor.utils.UiUtils;

import java.util.Map;

class DummyTrmService implements TrmService
{
    private TrackingBridge trackingBridge;

    @Override
    public void init( final Context context, final TicketEosConnector eosConnector )
    {
        trackingBridge = new TrackingBridge();
    }

    @Override
    public void addBanner( final Activity activity,
                           final ViewGroup viewGroup,
                           final TrmBannerPosition position,
                           final TrmLocationType locationType,
                           final Location location )
    {
        // Visibility is decided by name: positions whose toString contains TOP or BOTTOM show the
        // container. Any other position still gets the banner inflated into it, but the container
        // is set to GONE.
        final boolean visible = position.toString().contains( "TOP" ) || position.toString().contains( "BOTTOM" );

        viewGroup.removeAllViews();
        viewGroup.setVisibility( visible ? View.VISIBLE : View.GONE );
        // With attachToRoot true, inflate returns the root, so banner is viewGroup itself. The
        // background and click listener below therefore land on the container, and findViewById
        // searches its new children.
        final View banner = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.haf_dummy_banner, viewGroup, true );

        banner.setBackgroundResource( android.R.color.holo_orange_dark );
        TextView tb = banner.findViewById( R.id.text_banner );
        // Shows the position name and the current date and time, so that banners from repeated
        // calls can be told apart.
        tb.setText( position.toString() + "\n" + new CalendarTime().formatDateTime(true) );
        // Closing only removes the children; the container keeps its visibility, background and
        // click listener.
        banner.findViewById( R.id.btn_close ).setOnClickListener( btn -> viewGroup.removeAllViews() );
        showLocation( locationType, location, banner );

        // Because banner is the container, this clears a tracking listener left by an earlier
        // call. Without it, a position that has no tracking would still report clicks for the
        // previous position.
        viewGroup.setOnClickListener( null );
        // Only the two connection-request positions are tracked. For example, a click on
        // CONNECTION_REQUEST_TOP yields the event banner-click-con_req_top through
        // TrackingBridge.trackEvent.
        if ( position == TrmBannerPosition.CONNECTION_REQUEST_TOP )
        {
            banner.setOnClickListener( v ->
                    trackingBridge.trackEvent( "banner", "click", "con_req_top", null, activity ) );
        }
        else if ( position == TrmBannerPosition.CONNECTION_REQUEST_BOTTOM )
        {
            banner.setOnClickListener( v ->
                    trackingBridge.trackEvent( "banner", "click", "con_req_bottom", null, activity ) );
        }
    }

    /**
     * Shared by addBanner and showPopup. NONE hides the location line; any other type shows the
     * type name and the location's name, or the text null when no location was given.
     */
    private void showLocation( final TrmLocationType locationType, final Location location, final View banner )
    {
        final TextView locationTextView = banner.findViewById( R.id.text_location );

        if ( locationType == TrmLocationType.NONE )
        {
            locationTextView.setVisibility( View.GONE );
        }
        else
        {
            locationTextView.setText(
                    "Location Type: " + locationType.toString() + "\n" +
                    "Location: " + ( location != null ? location.getName() : "null" ) );
            locationTextView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void showPopup( final Activity activity,
                           final TrmBannerPosition position,
                           final TrmLocationType locationType,
                           final Location location )
    {
        // A null root makes inflate return the layout's own root view, which then becomes the
        // dialog content instead of joining an existing container.
        final View banner = LayoutInflater.from( activity ).inflate( R.layout.haf_dummy_banner, null, false );

        banner.setBackgroundResource( android.R.color.holo_red_dark );
        // setPadding takes pixels, so the spacing around the text varies with screen density.
        banner.setPadding( 20, 100, 20, 100 );
        TextView tb = banner.findViewById( R.id.text_banner );
        tb.setText( position.toString() );

        showLocation( locationType, location, banner );

        // show() both creates and displays the dialog. The close button is wired afterwards
        // because its handler needs this dialog instance to dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder( activity ).setView( banner ).show();
        banner.findViewById( R.id.btn_close ).setOnClickListener( btn -> dialog.dismiss() );
        // Reported as an interaction event whose context holds name popup and interaction
        // popup-clicked.
        banner.setOnClickListener( v ->
                trackingBridge.trackInteraction( "popup", "popup-clicked", null, null ) );
    }

    @Override
    public Fragment getTrmFragment( final Context context, final String start )
    {
        // not used in the dummy implementation
        return null;
    }

    @Override
    public void callCampaignsActivity( final Context context )
    {
        // Only records a screen view and starts no activity. TrackingBridge sends site id
        // trm-campaings to the tracker and does not pass on the appId "/".
        trackingBridge.trackScreen( "/", "trm-campaings", null, null );
    }

    @Override
    public void callLoyaltyActivity( final Context context )
    {
        // not used in the dummy implementation
    }

    @Override
    public void addLoyaltyBanner( final Context context, final ViewGroup viewGroup )
    {
        viewGroup.removeAllViews();
        viewGroup.setVisibility( View.VISIBLE );
        // Uses the same attach-to-root inflation as addBanner, so the green background and click
        // listener are set on viewGroup itself.
        final View banner = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.haf_dummy_banner, viewGroup, true );

        banner.setBackgroundResource( android.R.color.holo_green_dark );
        TextView tb = banner.findViewById( R.id.text_banner );
        tb.setText( "LOYALTY" );
        // Unlike the position banner, closing here also hides the container.
        banner.findViewById( R.id.btn_close ).setOnClickListener( btn ->
        {
            viewGroup.removeAllViews();
            viewGroup.setVisibility( View.GONE );
        } );

        // Clicks are reported as an outlink event that carries the fixed link as its url entry.
        banner.setOnClickListener( v ->
                trackingBridge.trackOutlink( "www.loyalty.de", null, null ) );
    }

    @Override
    public void onAppClosed( final Context context )
    {
        UiUtils.showToast( context, "TRM: onAppClosed() called" );
    }

    @Override
    public void onNewFirebaseToken( final Context context, final String refreshedToken )
    {
        // not used in the dummy implementation
    }

    @Override
    public void onFirebaseMessageReceived( final Context context, final Map<String, String> data )
    {
        // not used in the dummy implementation
    }
}
