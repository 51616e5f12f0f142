/*
 * Animates the top padding of a bottom navigation tab's content view. On each animation frame, the
 * animator's current integer value becomes the top padding and the other three paddings are kept.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.View;

import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

public final class BottomTabPaddingListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomNavigationTab bottomNavigationTab;

    public BottomTabPaddingListener(BottomNavigationTab bottomNavigationTab) {
        this.bottomNavigationTab = bottomNavigationTab;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View content = this.bottomNavigationTab.content;
        // The animator must produce Integer values, for example from ValueAnimator.ofInt; any
        // other type throws ClassCastException here.
        content.setPadding(content.getPaddingLeft(), ((Integer) valueAnimator.getAnimatedValue()).intValue(), this.bottomNavigationTab.content.getPaddingRight(), this.bottomNavigationTab.content.getPaddingBottom());
    }
}
