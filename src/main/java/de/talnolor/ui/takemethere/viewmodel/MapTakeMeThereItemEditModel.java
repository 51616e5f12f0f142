/*
 * Extends the item edit model so that the edited item is drawn on a map screen as its own overlay.
 * Every overridden setter first lets the base class update the item and then rebuilds the overlay,
 * so the map shows the new location or icon. onShow does the same. Without a map screen the class
 * behaves like its base.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.data.GeoLocation;
import de.talnolor.data.takemethere.TakeMeThereItemData;
import de.talnolor.maps.overlay.MapOverlay;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.utils.IconHelper;

import java.util.ArrayList;
import java.util.List;

public class MapTakeMeThereItemEditModel extends TakeMeThereItemEditModel {

    private final BasicMapScreen mapScreen;
    private MapOverlay mapOverlay;

    public MapTakeMeThereItemEditModel(@NonNull TakeMeThereItemData item, @Nullable BasicMapScreen mapScreen, IconHelper iconHelper) {
        super(item, iconHelper);
        this.mapScreen = mapScreen;
        // Clears any click listener on the map. The cast picks the View.OnClickListener overload
        // for the null argument.
        if (mapScreen != null) {
            mapScreen.setMapClickListener((View.OnClickListener) null);
        }
        // At construction the overlay is drawn only if the item already has a location.
        refreshOverlay();
    }

    private void refreshOverlay() {
        // Nothing is drawn until the item has a location, and in that case an earlier overlay is
        // left as it is. Otherwise the old overlay is removed first, so the map holds one overlay
        // for this item, built from a one-element list.
        if (mapScreen != null && item.getLocation() != null) {
            if (mapOverlay != null) {
                mapScreen.removeOverlay(mapOverlay);
            }
            List<TakeMeThereItemData> overlayItems = new ArrayList<>();
            overlayItems.add(item);
            mapOverlay = mapScreen.createOverlay(overlayItems);
            mapScreen.addOverlay(mapOverlay);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshOverlay();
    }

    @Override
    protected void setLocation(@NonNull GeoLocation location) {
        super.setLocation(location);
        refreshOverlay();
    }

    @Override
    protected void setInitials(@NonNull String initials) {
        super.setInitials(initials);
        refreshOverlay();
    }

    @Override
    protected void setImage(@NonNull Bitmap image) {
        super.setImage(image);
        // The overlay is rebuilt even when the base setter found the value unchanged and did
        // nothing.
        refreshOverlay();
    }

    @Override
    protected void setEmoji(@NonNull String emoji) {
        super.setEmoji(emoji);
        refreshOverlay();
    }

}
