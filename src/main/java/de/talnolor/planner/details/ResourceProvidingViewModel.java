/*
 * Supplies icon and colours from one JourneyStyle to the perl models, so the marker and both line
 * segments take the same colour unless a subclass overrides them; subclasses decide the line and
 * marker styles.
 */
package de.talnolor.planner.details;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.utils.JourneyStyle;

abstract class ResourceProvidingViewModel extends PerlHoldingViewModel {
    @NonNull
    private JourneyStyle resources;

    ResourceProvidingViewModel(@NonNull JourneyStyle resources) {
        this.resources = resources;
    }

    public Drawable getIconDrawable() {
        return resources.getIcon();
    }

    @Override
    public int getMarkerColor() {
        return resources.getColor();
    }

    @Override
    public int getUpperPerlColor() {
        return resources.getColor();
    }

    @Override
    public int getLowerPerlColor() {
        return resources.getColor();
    }
}
