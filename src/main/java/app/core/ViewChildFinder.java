package app.core;

import android.view.View;
import android.view.ViewParent;

import de.talnolor.maps.flyout.Flyout;

public final class ViewChildFinder {

    /**
     * Find the ancestor flyout.
     *
     * @param v the view whose ancestor flyout has to be found
     * @return the ancestor flyout the view belongs to, otherwise {@code null}.
     */
    public static final View findFlyoutAncestor(View v) {
        // Checks each parent in turn. v itself is never returned, and null is returned once a
        // parent is not a View.
        ViewParent parent = v.getParent();
        Flyout flyout = parent instanceof Flyout ? (Flyout) parent : null;
        if (flyout != null)
            return flyout;

        ViewParent parent2 = v.getParent();
        View view = parent2 instanceof View ? (View) parent2 : null;
        return view != null ? findFlyoutAncestor(view) : null;
    }

}
