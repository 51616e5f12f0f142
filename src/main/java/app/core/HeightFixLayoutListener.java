/*
 * One-shot global layout listener. On the first layout pass, if the content view is taller than
 * the reference view, it turns off constrainedHeight in the content view's ConstraintLayout params
 * so constraints no longer cap its height. It then unregisters itself, so it must be added to the
 * watched view's observer.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class HeightFixLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final View contentView;
    public final View referenceView;
    public final View watchedView;

    public HeightFixLayoutListener(final View contentView, final View referenceView, final View watchedView) {
        this.contentView = contentView;
        this.referenceView = referenceView;
        this.watchedView = watchedView;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.contentView.getHeight() > this.referenceView.getHeight()) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.contentView.getLayoutParams();
            layoutParams.constrainedHeight = false;
            this.contentView.setLayoutParams(layoutParams);
        }
        this.watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
