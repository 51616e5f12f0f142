/*
 * Forwards the SDK's tracking callbacks to Webbug and tags every call with the prefix trm. Screens
 * go out as external screens, while events, interactions and outlinks all become external events.
 * Events are named by joining their parts; interactions and outlinks use fixed event names and
 * carry their details in the context map. A null context map is replaced by an empty one, so
 * Webbug always receives a map.
 */
package de.talnolor.trm;

import android.app.Activity;

import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import de.talnolor.tracking.Webbug;

import java.util.HashMap;
import java.util.Map;

class TrackingBridge implements TrmTrackingBridge
{
    private static final String PREFIX = "trm";

    @Override
    public void trackScreen( final String appId,
                             final String siteId,
                             final Map<String, String> contextData,
                             final Activity activity )
    {
        // appId is not forwarded; only siteId, the map and the activity reach the tracker. This is
        // the only method here that passes the activity on.
        if ( contextData == null )
        {
            Webbug.trackExternalScreen( activity, PREFIX, siteId, new HashMap<>() );
        }
        else
        {
            Webbug.trackExternalScreen( activity, PREFIX, siteId, contextData );
        }
    }

    @Override
    public void trackEvent( final String category,
                            final String action,
                            final String name,
                            final Map<String, String> data,
                            final Activity activity )
    {
        // For example, banner, click and con_req_top give banner-click-con_req_top.
        final String event = concatenate( category, action, name );
        final Map<String, String> contextData = ( data == null ) ? new HashMap<>() : data;
        Webbug.trackExternalEvent( PREFIX, event, contextData );
    }

    @Override
    public void trackInteraction( final String name,
                                  final String actionLabel,
                                  final Map<String, String> contextData,
                                  final Activity activity )
    {
        // A map supplied by the caller is filled in place, so the name and interaction entries are
        // also visible to the caller. A null map is replaced by a fresh one.
        Map<String, String> context = ( contextData != null ) ? contextData : new HashMap<>();

        if ( name != null )
        {
            context.put( "name", name );
        }
        if ( actionLabel != null )
        {
            context.put( "interaction", actionLabel );
        }
        Webbug.trackExternalEvent( PREFIX, "interaction", context );
    }

    @Override
    public void trackOutlink( final String link, final Map<String, String> contextData, final Activity activity )
    {
        // The link is stored under url in the same way; a null link leaves the map as it was
        // given.
        Map<String, String> context = ( contextData != null ) ? contextData : new HashMap<>();

        if ( link != null )
        {
            context.put( "url", link );
        }
        Webbug.trackExternalEvent( PREFIX, "outlink", context );
    }

    /**
     * Joins the non-null values with hyphens and skips nulls without leaving empty slots. For
     * example, (null, click, x) gives click-x, and all-null input gives an empty string.
     */
    private String concatenate( String... values )
    {
        StringBuilder sb = new StringBuilder();
        for ( String value : values )
        {
            if ( value != null )
            {
                if ( sb.length() > 0 )
                {
                    sb.append( "-" );
                }
                sb.append( value );
            }
        }
        return sb.toString();
    }
}
