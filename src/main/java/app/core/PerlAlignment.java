/*
 * Computes the vertical offset inside a perl view at which it lines up with an anchor view. The
 * static factory picks the strategy from the anchor: a TextView is matched at its text baseline,
 * any other view at its vertical center, and no anchor at half the perl view's height. Each more
 * specific strategy falls back to the next simpler one when its target lies outside the perl view.
 * updateOffset only recomputes once the perl view has a measured height.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.ui.view.perl.PerlView;

public abstract class PerlAlignment {

    public final View anchorView;
    public final PerlView perlView;

    /**
     * Tolerance in pixels used by the center and baseline checks; 0 unless changed from outside.
     */
    public int margin = 0;
    public int offset;

    public PerlAlignment(PerlView perlView, View anchorView) {
        this.perlView = perlView;
        this.anchorView = anchorView;
        // Runs computeOffset from the constructor; perlView and anchorView are assigned first so
        // the subclass versions can read them.
        updateOffset();
    }

    public final int getOffset() {
        return offset;
    }

    public abstract int computeOffset();

    public boolean hasAnchorView() {
        return false;
    }

    public final void updateOffset() {
        // Before layout the height is 0 and the offset keeps its previous value, initially 0.
        if (perlView.getMeasuredHeight() > 0) {
            offset = computeOffset();
        }
    }

    public static HalfHeightAlignment create(PerlView perlView, @Nullable View anchorView) {
        HalfHeightAlignment alignment;
        if (anchorView instanceof TextView) {
            alignment = new PerlAlignment.BaselineAlignment(perlView, anchorView);
        } else if (anchorView != null) {
            alignment = new PerlAlignment.CenterAlignment(perlView, anchorView);
        } else {
            alignment = new PerlAlignment.HalfHeightAlignment(perlView, null);
        }
        return alignment;
    }

    public static class HalfHeightAlignment extends PerlAlignment {

        public HalfHeightAlignment(PerlView perlView, View anchorView) {
            super(perlView, anchorView);
        }

        @Override
        public int computeOffset() {
            // Integer division: a height of 45 gives 22.
            return perlView.getMeasuredHeight() / 2;
        }
    }

    public static class CenterAlignment extends HalfHeightAlignment {

        public CenterAlignment(PerlView perlView, View anchorView) {
            super(perlView, anchorView);
        }

        @Override
        public int computeOffset() {
            // Both rectangles use window coordinates, so the anchor can sit anywhere in the
            // hierarchy. Example: a perl view spanning 100 to 200, an anchor from 120 to 160 and
            // margin 0 give center 140 and offset 40; an anchor centered at 250 falls back to 50.
            if (anchorView != null) {
                int[] location = new int[2];

                anchorView.getLocationInWindow(location);
                int leftAnchor = location[0];
                int rightAnchor = leftAnchor + anchorView.getMeasuredWidth();
                int topAnchor = location[1];
                int bottomAnchor = topAnchor + anchorView.getMeasuredHeight();
                Rect rectAnchor = new Rect(leftAnchor, topAnchor, rightAnchor, bottomAnchor);

                perlView.getLocationInWindow(location);
                int left = location[0];
                int right = left + perlView.getMeasuredWidth();
                int top = location[1];
                int bottom = top + perlView.getMeasuredHeight();
                Rect rectPerl = new Rect(left, top, right, bottom);

                final int anchorCenter = rectAnchor.centerY();
                if (anchorCenter - margin >= rectPerl.top && anchorCenter + margin <= rectPerl.bottom) {
                    return anchorCenter - rectPerl.top;
                }
            }
            return super.computeOffset();
        }

        @Override
        public final boolean hasAnchorView() {
            return anchorView != null;
        }
    }

    public static final class BaselineAlignment extends CenterAlignment {

        public BaselineAlignment(PerlView perlView, View anchorView) {
            super(perlView, anchorView);
        }

        @Override
        public final int computeOffset() {
            if (anchorView != null) {
                // View.getBaseline returns -1 for views without a baseline; those use the center
                // alignment instead.
                int baseline = anchorView.getBaseline();

                if (baseline < 0) {
                    return super.computeOffset();
                } else {
                    int[] anchorLocation = new int[2];

                    anchorView.getLocationInWindow(anchorLocation);
                    int leftAnchor = anchorLocation[0];
                    int rightAnchor = leftAnchor + anchorView.getMeasuredWidth();
                    int topAnchor = anchorLocation[1];
                    int bottomAnchor = topAnchor + anchorView.getMeasuredHeight();
                    Rect rectAnchor = new Rect(leftAnchor, topAnchor, rightAnchor, bottomAnchor);


                    perlView.getLocationInWindow(anchorLocation);
                    int left = anchorLocation[0];
                    int right = left + perlView.getMeasuredWidth();
                    int top = anchorLocation[1];
                    int bottom = top + perlView.getMeasuredHeight();
                    Rect rectPerl = new Rect(left, top, right, bottom);

                    // Example: perl view top 100 and bottom 200, anchor top 120, baseline 30 and
                    // margin 5 give 150; 140 is not above the top and 150 not below the bottom, so
                    // the offset is 150 - 100 - 5 = 45.
                    final int absBaseline = rectAnchor.top + baseline;
                    if (absBaseline - 2 * margin >= rectPerl.top) {
                        if (absBaseline <= rectPerl.bottom) {
                            return absBaseline - rectPerl.top - margin;
                        }
                    }
                }
            }
            // Misses and a null anchor use the center alignment, which may in turn fall back to
            // half height.
            return super.computeOffset();
        }
    }
}
