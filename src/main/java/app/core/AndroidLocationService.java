/*
 * Supplies device positions from the platform LocationManager, trying GPS first and the network
 * provider second. A last-location callback hands back one cached fix or null. A ProviderSearch
 * first offers cached fixes to its request. If none is accepted, or the request sets an interval,
 * it then subscribes to live updates from every enabled provider. Live updates reach the search
 * through a WeakLocationListener, so the manager refers to the search only weakly, and cancel
 * unregisters that same wrapper.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;

public final class AndroidLocationService extends LocationService
{
    /**
     * Taken from the application context; isConnected reports whether it could be obtained.
     */
    public LocationManager locationManager;

    public static AndroidLocationService instance;

    public AndroidLocationService(final Context c)
    {
        super(c);
        locationManager = (LocationManager) c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isConnected()
    {
        return locationManager != null;
    }

    @Override
    public LocationService.LocationServiceSearch search(LocationServiceRequest request)
    {
        return new ProviderSearch(request);
    }

    @Override
    public CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback callback)
    {
        return new CancellableLastLocationCallback(callback)
        {
            @Override
            public void run()
            {
                AndroidGeoPositioning last = null;

                // Without a manager or permission the callback still completes, with null.
                if (isConnected() && isLocationPermissionGranted())
                {
                    // GPS is read first, and the network fix only when GPS has none, so a GPS fix
                    // always takes precedence.
                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null)
                    {
                        last = new AndroidGeoPositioning(loc);
                    }
                    else
                    {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (loc != null)
                    {
                        last = new AndroidGeoPositioning(loc);
                    }
                }

                set(last);
            }
        };
    }

    /**
     * One location request; results and provider changes flow to the base class through the notify
     * methods.
     */
    public final class ProviderSearch extends LocationService.LocationServiceSearch implements LocationListener
    {
        /**
         * Registered with the manager in place of this search, so a dropped search is not kept
         * alive by the manager; cancel must pass this same instance to removeUpdates.
         */
        public WeakLocationListener locationListener = new WeakLocationListener(this);

        public ProviderSearch(LocationServiceRequest request)
        {
            super(request);
        }

        @Override
        public void cancel()
        {
            // Unregistering is done only while location permission is granted.
            if (isLocationPermissionGranted())
            {
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void start()
        {
            if (!isConnected() || !isLocationPermissionGranted())
            {
                notifyError(ILocationServiceListener.ErrorType.PERMISSION_DENIED);
                return;
            }
            // Posted to the main looper so the provider queries and update registration run on the
            // main thread, whose looper then delivers the update callbacks.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // true as long as no last known location was accepted
                    boolean searching = true;
                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null)
                    {
                        // notifyFound reports whether the request accepted the fix; loc is cleared
                        // so the GPS fix is not offered a second time below.
                        searching = !notifyFound(new AndroidGeoPositioning(loc));
                        loc = null;
                    }
                    // The network cache is read only when GPS had no fix or its fix was rejected.
                    if (searching)
                    {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (loc != null)
                    {
                        searching = !notifyFound(new AndroidGeoPositioning(loc));
                    }
                    // Live updates start when no cached fix was accepted, or whenever the request
                    // asks for an interval; an accepted fix with interval 0 registers nothing.
                    if (searching || request.getInterval() > 0)
                    {
                        boolean started = false;
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        {
                            // The interval is passed as the minimum time between updates, and a
                            // minimum distance of 0 means movement does not hold updates back.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, locationListener);
                            started = true;
                        }
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0, locationListener);
                            started = true;
                        }
                        // Only when both providers are disabled is the missing-provider error
                        // raised.
                        if (!started)
                        {
                            notifyError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
                        }
                    }
                }
            });
        }

        @Override
        public void onLocationChanged(Location loc)
        {
            notifyFound(new AndroidGeoPositioning(loc));
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            // Any single provider being disabled is reported, even if the other is still enabled.
            notifyUnavailable(true);
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            notifyAvailable();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    }

    /**
     * Forwards all location callbacks to a weakly referenced listener.
     */
    public static final class WeakLocationListener implements LocationListener
    {

        /**
         * Once the real listener is collected, every callback is dropped silently.
         */
        public final WeakReference<LocationListener> listenerRef;

        public WeakLocationListener(LocationListener realListener)
        {
            listenerRef = new WeakReference<>(realListener);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            LocationListener listener = listenerRef.get();
            if (listener != null)
            {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderDisabled(String s)
        {
            LocationListener listener = listenerRef.get();
            if (listener != null)
            {
                listener.onProviderDisabled(s);
            }
        }

        @Override
        public void onProviderEnabled(String s)
        {
            LocationListener listener = listenerRef.get();
            if (listener != null)
            {
                listener.onProviderEnabled(s);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle)
        {
            LocationListener listener = listenerRef.get();
            if (listener != null)
            {
                listener.onStatusChanged(s, i, bundle);
            }
        }

    }
}
