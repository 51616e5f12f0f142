/*
 * Adapts a list of locations to LocationView rows and reuses a recycled row when one is given.
 * Each bind creates a fresh LocationFlyoutBase model for the row's location and asks the position
 * resolver for the last known fix. Once a non-null fix arrives, the row's distance is refreshed.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.lifecycle.ViewTreeLifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.SimpleCurrentPositionResolver;

import java.util.List;

public final class LocationListAdapter2 extends BaseAdapter {
    public final SimpleCurrentPositionResolver positionResolver;
    /**
     * Assigned directly from outside; null counts as empty, and this class announces no changes.
     */
    public List<Location> locations;

    public Context context;

    public LocationListAdapter2(Context context) {
        this.context = context;
        positionResolver=new SimpleCurrentPositionResolver(context);
    }

    @Override
    public int getCount() {
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Location loc= (Location)getItem(position);
        final LocationView locationView;
        if (convertView == null) {
            locationView = (LocationView) LayoutInflater.from(context).inflate(R.layout.haf_view_location, parent, false);
        } else {
            locationView = (LocationView) convertView;
        }
        // A new model is made on each bind, so a reused row never keeps the previous location's
        // point.
        final LocationFlyoutBase item = new LocationFlyoutBase(context, loc) {
        };

        // The lifecycle owner comes from the parent's view tree and is null when the parent has
        // none.
        locationView.setViewModel(item, ViewTreeLifecycleOwner.get(parent));
        if (positionResolver != null) {
            positionResolver.getLastPosition(new LocationService.LastLocationCallback() {
                @Override
                public void set(GeoPositioning geoPositioning) {
                    // A null fix leaves the distance as the model first showed it.
                    if (geoPositioning != null) {
                        item.geoPoint=geoPositioning.getPoint();
                        locationView.updateDistanceView();
                    }
                }
            });
        }
        return locationView;
    }
}
