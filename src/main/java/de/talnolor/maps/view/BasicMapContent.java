/*
 * Base for map overlay layouts: subclasses inflate their own controls, wire them to a MapViewModel
 * in bind, and may react to activation, deactivation and a top padding resource. The base itself
 * only stores the live-map-buttons flag.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.map.viewmodel.MapViewModel;

import app.core.ScreenNavigator2;

public abstract class BasicMapContent extends RelativeLayout {
    /**
     * Subclasses read this when deciding whether the map mode button is shown.
     */
    public boolean hasLiveMapButtons;

    public BasicMapContent(Context context) {
        super(context);
    }

    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        this.hasLiveMapButtons = hasLiveMapButtons;
    }

    public void onActivated() {
        // to be overridden if needed
    }

    public void onDeactivated() {
        // to be overridden if needed
    }

    public void setPaddingTop(int paddingId) {
        // to be overridden if needed
    }

    public abstract DefaultMapContent getDefaultContent();

    public abstract void bind(LifecycleOwner owner, FragmentManager fragmentManager, MapViewModel viewModel, ScreenNavigator2 navigator);
}
