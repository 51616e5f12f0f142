/*
 * Exposes one selected map point and its location header as LiveData for a view. setPoint stores
 * the point in the embedded StationHeaderModel, then publishes the point the model holds along
 * with whether the direction button may be enabled; it is enabled exactly when a point is set. The
 * title text comes from the header model's own LiveData.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

public final class PointMapViewModel implements LayoutProvider {

    public final StationHeaderModel locationHelper;

    public final MutableLiveData<GeoPoint> pointLiveData;
    public final MutableLiveData<Boolean> buttonEnabledLiveData;

    public PointMapViewModel(Context context, Location location) {
        locationHelper = new StationHeaderModel(context, location);
        pointLiveData = new MutableLiveData<>();
        buttonEnabledLiveData = new MutableLiveData<>();
    }

    public void setPoint(GeoPoint point) {
        // The helper is updated first, so getGeoPoint and getHideDirection below read the new
        // point. Because setValue on MutableLiveData must run on the main thread, setPoint must be
        // called there too.
        locationHelper.setGeoPoint(point);
        pointLiveData.setValue(locationHelper.getGeoPoint());
        // A null point makes getHideDirection true, so the button is published as disabled.
        buttonEnabledLiveData.setValue(!locationHelper.getHideDirection());
    }

    public MutableLiveData<GeoPoint> getPointLiveData() {
        return pointLiveData;
    }

    public Location getLocation() {
        return locationHelper.getLocation();
    }

    public LiveData<CharSequence> getLocationTextLiveData() {
        return locationHelper.getTitle();
    }

    public MutableLiveData<Boolean> getButtonEnabledLiveData() {
        return buttonEnabledLiveData;
    }

    @Override
    public int getCount() {
        return R.layout.haf_view_stationtable_multi_group_header;
    }

    public static final class StationHeaderModel extends LocationFlyoutBase {

        public StationHeaderModel(Context context, Location location) {
            super(context, location);
            // Starts without a point, so getHideDirection stays true until setPoint supplies one.
            setGeoPoint((GeoPoint) null);
        }

        @Override
        public final boolean getHideDirection() {
            // Hidden exactly when no point has been set.
            return geoPoint == null;
        }

        @Override
        public final LiveData<Drawable> getDrawable() {
            // no default drawable
            return new MutableLiveData<>(null);
        }

        @NonNull
        @Override
        public final Typeface getTypeface() {
            // always bold here
            return Typeface.DEFAULT_BOLD;
        }
    };
}
