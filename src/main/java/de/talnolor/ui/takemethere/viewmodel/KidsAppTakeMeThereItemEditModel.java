/*
 * Extends the item edit model with two extras. A new item that has no icon gets the first emoji
 * from the icon list that no stored item already uses. A bindable flag tells whether the item's
 * location equals the last known current position. The flag is recomputed when a position arrives
 * through setCurrentLocation and whenever the location changes through the overridden setLocation,
 * so it is right whichever of the two happens first.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.BindingIds;
import de.talnolor.data.GeoLocation;
import de.talnolor.data.takemethere.TakeMeThereItemData;
import de.talnolor.data.takemethere.TakeMeThereItemStore;
import de.talnolor.utils.IconHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KidsAppTakeMeThereItemEditModel extends TakeMeThereItemEditModel {

    /**
     * Last position passed to setCurrentLocation. It stays null until then, which keeps the flag
     * false.
     */
    @Nullable
    private GeoLocation currentLocationPoint = null;
    private boolean currentLocationActive;

    public KidsAppTakeMeThereItemEditModel(@NonNull Context ctx, @NonNull TakeMeThereItemData item) {
        super(item, new IconHelper(ctx));
        if (iconHelper.getIcon(item) == null) {
            selectDefaultName();
        }
    }

    /**
     * Finds the first emoji in the emoji list which is not already assigned to a stored item.
     */
    private void selectDefaultName() {
        TakeMeThereItemStore store = TakeMeThereItemStore.getInstance();
        // A mutable copy is needed because used emojis are removed from it. remove drops only the
        // first equal entry.
        List emojis = new ArrayList<>(Arrays.asList(iconHelper.getEmojis()));
        for (int i = 0; i < store.getItemCount(); i++) {
            TakeMeThereItemData stored = store.getItemAt(i);
            if (stored != null && stored.getEmoji() != null) {
                emojis.remove(stored.getEmoji());
            }
        }
        // If every emoji is already taken, no emoji is set and the item stays without an icon.
        if (!emojis.isEmpty()) {
            setEmoji((String) emojis.get(0));
        }
    }

    @Bindable
    public boolean isCurrentLocation() {
        return currentLocationActive;
    }

    @Override
    protected void setLocation(@NonNull GeoLocation location) {
        super.setLocation(location);
        // This runs even when the base setter skipped an unchanged location, so the flag still
        // reflects the current position.
        updateCurrentLocationFlag();
    }

    public void setCurrentLocation(@NonNull GeoLocation currentLocationPoint) {
        this.currentLocationPoint = currentLocationPoint;
        // A new item without a location adopts the current position. The overridden setLocation
        // then updates the flag itself.
        if (item.getLocation() == null) {
            setLocation(currentLocationPoint);
        } else {
            updateCurrentLocationFlag();
        }
    }

    private void updateCurrentLocationFlag() {
        // For example, if the user picks a place equal to the current position, the flag becomes
        // true; any other place makes it false.
        currentLocationActive = currentLocationPoint != null && currentLocationPoint.equals(item.getLocation());
        notifyPropertyChanged(BindingIds.currentLocation);
    }
}
