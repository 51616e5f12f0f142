/*
 * Drives a tab's top padding from a running integer animation, so the tab content slides
 * vertically as the animator ticks; left, right and bottom padding are kept as they are.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.View;

import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

public final class BottomNavPaddingListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomNavigationTab tab;

    public BottomNavPaddingListener(BottomNavigationTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View content = tab.content;
        // getAnimatedValue is cast to Integer, so the animator must be built with int values, e.g.
        // ofInt; only the top padding changes on each frame.
        content.setPadding(content.getPaddingLeft(), (Integer) valueAnimator.getAnimatedValue(), tab.content.getPaddingRight(), tab.content.getPaddingBottom());
    }
}
