/*
 * Small vertical widget, aligned to the end, that shows a direction arrow with the formatted
 * distance from the current position to a target point, and an optional favorite button. Every
 * setter that touches the points or showDirection reruns updateArrow, which decides whether arrow
 * and distance are shown. It then reruns updateArrowSpaceVisibility, which shows the spacer only
 * when direction info and the favorite button are both visible. setFavorite and setShowFavorite
 * refresh the button's icon and visibility, then notify the FavoriteStatusListener.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class FavoriteAndDistanceView extends LinearLayout {

    public boolean showDirection = false;
    public ArrowView arrowView;
    public TextView distanceView;
    public ImageButton favoriteButton;
    public int favIcon = R.drawable.haf_ic_fav;
    public int favIconActive = R.drawable.haf_ic_fav_active;
    public boolean showFavorite = false;
    public boolean favorite = false;
    public GeoPoint currentLocation;
    public GeoPoint location;
    public FavoriteStatusListener favoriteListener;

    /**
     * Holds the last formatted distance; updateArrow overwrites it only in the visible case, so it
     * keeps its old value while the arrow is hidden.
     */
    public String distanceText = "";
    public View arrowSpace;

    public FavoriteAndDistanceView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * A null positioning clears the current point, which makes updateArrow hide the arrow and the
     * distance.
     */
    public void setCurrentLocation(GeoPositioning positioning) {
        if (positioning != null) {
            setCurrentLocation(positioning.getPoint());
        } else {
            setCurrentLocation((GeoPoint) null);
        }
    }

    /**
     * The listener is notified on every call, even when the value did not change.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        favoriteButton.setVisibility(showFavorite ? VISIBLE : GONE);
        favoriteButton.setImageResource(this.favorite ? favIconActive : favIcon);
        if (favoriteListener != null) {
            favoriteListener.onFavoriteChanged();
        }
    }

    public void setFavoriteStatusChangedListener(FavoriteStatusListener listener) {
        favoriteListener = listener;
    }

    public void setLocation(Location location) {
        setLocation(location != null ? location.getGeoPoint() : null);
    }

    /**
     * Determines, whether the arrow to indicate the direction to the location
     * will be shown.
     *
     * @param show true if the arrow will be shown
     */
    public void setShowDirection(boolean show) {
        this.showDirection = show;
        updateArrow();
        updateArrowSpaceVisibility();
    }

    public void setShowFavorite(boolean show) {
        this.showFavorite = show;
        favoriteButton.setVisibility(showFavorite ? VISIBLE : GONE);
        favoriteButton.setImageResource(this.favorite ? favIconActive : favIcon);
        if (favoriteListener != null) {
            favoriteListener.onFavoriteChanged();
        }
        updateArrowSpaceVisibility();
    }

    /**
     * Equal points skip the update; a null or changed point, including a repeated null, reruns the
     * arrow and spacer logic.
     */
    public void setLocation(GeoPoint location) {
        if (this.location != null && this.location.equals(location)) {
            return;
        }
        this.location = location;

        updateArrow();
        updateArrowSpaceVisibility();
    }

    public void setCurrentLocation(GeoPoint currentLocation) {
        if (this.currentLocation != null && this.currentLocation.equals(currentLocation)) {
            return;
        }
        this.currentLocation = currentLocation;

        updateArrow();
        updateArrowSpaceVisibility();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);

        // Icon attributes are read before inflating, so custom icons are in place before any
        // setter uses them; without attrs, the field defaults remain.
        if (attrs != null && context != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FavoriteAndDistanceView, 0, 0);
            favIcon = attributes.getResourceId(R.styleable.FavoriteAndDistanceView_favIcon, R.drawable.haf_ic_fav);
            favIconActive = attributes.getResourceId(R.styleable.FavoriteAndDistanceView_favIconActive, R.drawable.haf_ic_fav_active);
            attributes.recycle();
        }
        // attachToRoot true adds the layout's views directly to this LinearLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_favorite_and_distance, this, true);

        arrowView = findViewById(R.id.location_arrow);
        distanceView = findViewById(R.id.location_distance);
        favoriteButton = findViewById(R.id.button_favorite);
        arrowSpace = findViewById(R.id.location_arrow_space);
    }

    public final void updateArrow() {
        final boolean hasCurrentLocation = currentLocation != null && currentLocation.isValid();
        final boolean hasLocation = location != null && location.isValid();
        // All three conditions are required: showDirection plus a valid current point and a valid
        // target point. Otherwise the arrow is deactivated, and both the arrow and the distance
        // are hidden.
        if (showDirection && hasCurrentLocation && hasLocation) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setActive(true);
            arrowView.setReferencePoint(location);
            // StringUtils turns the GeoUtils.distance between the target and the current point
            // into display text.
            distanceText = StringUtils.getFormattedDistance(getContext(),
                    GeoUtils.distance(location, currentLocation));
            distanceView.setText(distanceText);
            distanceView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setActive(false);
            arrowView.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
        }
    }

    public final void updateArrowSpaceVisibility() {
        // Shows the spacer only between two visible parts: the arrow or the distance on one side,
        // and the favorite button on the other.
        ViewUtils.setVisible(arrowSpace, (arrowView.getVisibility() == View.VISIBLE || distanceView.getVisibility() == View.VISIBLE) && favoriteButton.getVisibility() == View.VISIBLE);
    }

    public FavoriteAndDistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FavoriteAndDistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public interface FavoriteStatusListener {
        void onFavoriteChanged();
    }
}
