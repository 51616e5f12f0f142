package de.talnolor.ui.view.perl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

import app.core.PerlAlignment;

public class PerlView extends View {

    /**
     * The style of marker to display
     */
    public enum MarkerStyle {

        /**
         * No marker (only lines with different styles)
         */
        NONE(0),

        /**
         * Big marker (major stop)
         */
        BIG(1),

        /**
         * Small marker (minor stop)
         */
        SMALL(2),

        /**
         * A gap in the line without a marker
         */
        GAP(3);

        /* Needs to stay unique */
        public final int id;

        MarkerStyle(int id) {
            this.id = id;
        }

        public final int getId() {
            return id;
        }

        /**
         * Maps a stored id back to its style; the markerStyle layout attribute is read through
         * this. An id with no matching constant throws IllegalArgumentException instead of falling
         * back to NONE.
         */
        public static MarkerStyle fromId(int id) {
            for (MarkerStyle style : MarkerStyle.values()) {
                if (style.id == id) return style;
            }
            throw new IllegalArgumentException("Invalid MarkerStyle! ID was " + id);
        }

    }

    /**
     * Listens for changes in this View's window position.
     * Unfortunately taking {@link android.widget.AbsListView} into account is not easily done.
     * <p>
     * Tracks the top position of this View within the window and keeps the marker anchor up to date.
     */
    public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public final void onGlobalLayout() {
            // Adds the top of this view to the top of every ViewGroup ancestor, giving its Y
            // within the window; scroll offsets are not subtracted. The renderer uses this value
            // to keep walkway dots aligned across neighbouring views.
            int top = getTop();
            ViewParent parent = getParent();
            while (parent instanceof ViewGroup) {
                ViewGroup grp = (ViewGroup) parent;
                top += grp.getTop();
                parent = grp.getParent();
            }
            boolean needsInvalidate = false;
            if (top != renderer.windowTop) {
                renderer.windowTop = top;
                needsInvalidate = true;
            }
            // Redraws only when the window position actually moved, since this runs on every
            // global layout pass.
            if (needsInvalidate) {
                postInvalidate();
            }

            // update dynamic anchor
            final PerlAlignment.HalfHeightAlignment anchor = anchorLayout;
            // The offset is only recomputed for an anchor tied to another view, because that
            // view's position can change with any layout.
            if (anchor.hasAnchorView()) {
                anchor.offset = anchor.computeOffset();
            }
        }
    }

    /**
     * Dynamic anchor to position the marker based on another {@link View}s position
     */
    public PerlAlignment.HalfHeightAlignment anchorLayout;

    /**
     * Minimum value of the progress scale
     */
    public int minProgress = 0;

    /**
     * Maximum value of the progress scale
     */
    public int maxProgress = 100;

    /**
     * Progress value to be used for drawing the halfway point
     * <p>
     * Use -1 if you want value-relative proportions
     */
    public int centerProgress = 50;

    /**
     * Progress value used to display the progress
     */
    public int progress = 0;

    /**
     * Added on attach and removed on detach; both calls must use this same instance so the removal
     * finds it.
     */
    public final LayoutWatcher globalLayoutListener = new LayoutWatcher();
    public int stopMarkerReference;
    public final PerlRenderer renderer;

    public PerlView(Context context) {
        this(context, null, 0);
    }

    public PerlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The anchor is created before the renderer because the renderer constructor writes to it
     * while loading dimensions. Attributes are read last, since the setters write into the
     * renderer.
     */
    public PerlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setup anchor layout
        anchorLayout = PerlAlignment.create(this, null);

        // initialize renderer
        renderer = new PerlRenderer(context, anchorLayout);

        // read custom values
        readAttributes(attrs);
    }

    /**
     * initialize this View using the attributes set in xml layouts
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PerlView, 0, 0);
        try {
            int defaultColor = ContextCompat.getColor(getContext(), R.color.haf_perl_default);
            int replacementColor = ContextCompat.getColor(getContext(), R.color.haf_perl_replacement);
            LineStyle defaultLineStyle = LineStyle.SOLID;
            MarkerStyle defaultMarkerStyle = MarkerStyle.NONE;

            // colors & styles
            renderer.primaryColor = defaultColor;
            // primaryColor, set just above, and replacementColor must be in place before the color
            // setters below. Those setters substitute primaryColor in compact mode, and
            // replacementColor feeds the progress gradient.
            renderer.replacementColor = replacementColor;
            // Forces the progress gradient to be rebuilt on the next draw.
            renderer.gradientY = -1;
            postInvalidate();
            setUpperLineColor(array.getColor(R.styleable.PerlView_upperLineColor, defaultColor));
            setLowerLineColor(array.getColor(R.styleable.PerlView_lowerLineColor,
                    defaultColor));
            setMarkerColor(array.getColor(R.styleable.PerlView_markerColor, defaultColor));
            setUpperLineStyle(LineStyle.getLineStyle(array.getInteger(R.styleable.PerlView_upperLineStyle, defaultLineStyle.getValue())));
            setLowerLineStyle(LineStyle.getLineStyle(array.getInteger(R.styleable.PerlView_lowerLineStyle, defaultLineStyle.getValue())));
            // An unknown markerStyle value in the layout makes fromId throw here, so inflation of
            // the view fails.
            setMarkerStyle(MarkerStyle.fromId(array.getInteger(R.styleable.PerlView_markerStyle, defaultMarkerStyle.getId())));

            // -1 means no reference is set, and onAttachedToWindow then skips the anchor lookup.
            stopMarkerReference = array.getResourceId(R.styleable.PerlView_stopMarkerReference, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter or fromId throws.
            array.recycle();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int getSuggestedMinimumHeight() {
        // Tall enough for a major stop and for either a minor stop circle or two line widths.
        // Example: majorStopSize 12, lineWidth 4, no circles gives max(12, 8) = 12.
        return Math.max(
                super.getSuggestedMinimumHeight(),
                Math.max(renderer.majorStopSize, renderer.stopoverCircles ? renderer.minorStopSize : 2 * renderer.lineWidth));
    }

    /**
     * @inheritDoc
     */
    @Override
    public final int getSuggestedMinimumWidth() {
        // Example: majorStopSize 12 and minorStopSize 10 with circles gives max(24, 10) = 24
        // pixels.
        return Math.max(
                super.getSuggestedMinimumWidth(),
                Math.max(2 * renderer.majorStopSize, renderer.stopoverCircles ? renderer.minorStopSize : 3 * renderer.lineWidth));
    }


    /**
     * @inheritDoc
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // acquire anchor, if given
        int anchorViewId = stopMarkerReference;
        // Searches from the parent upwards. The nearest ancestor containing a view with that id
        // wins, and the loop stops at the first match.
        if (anchorViewId != -1) {
            ViewGroup current = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
            while (current != null) {
                final View view = current.findViewById(anchorViewId);
                if (view != null) {
                    // Both the field and renderer.anchor are replaced, because LayoutWatcher reads
                    // the field while the renderer draws from its own reference.
                    anchorLayout = PerlAlignment.create(this, view);
                    renderer.anchor = anchorLayout;
                    // The half marker size is set before the offset is recomputed, the same order
                    // used in setMarkerStyle and loadDimensions.
                    anchorLayout.margin = renderer.getMarkerDiameter() / 2;
                    anchorLayout.offset = anchorLayout.computeOffset();
                    break;
                }
                current = current.getParent() instanceof ViewGroup ? (ViewGroup) current.getParent() : null;
            }
        }

        // The listener is added after the anchor is resolved, so the first global layout already
        // updates the right anchor.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; otherwise the tree observer would
        // keep referencing this view after it is detached.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Renderer geometry is only rebuilt when the measured size changes.
        if (width != renderer.width || height != renderer.height) {
            renderer.width = width;
            renderer.height = height;

            // center of the rect == center of the line
            renderer.centerX = width / 2;
            // Both centres use integer division; for example, a width of 25 gives centerX 12.
            renderer.centerY = height / 2;

            // recalculate buffers
            renderer.anchor.updateOffset();

            // request update for gradient points
            renderer.gradientY = -1;
        }
    }

    /**
     * @param centerProgress the centerProgress to set
     */
    public void setCenterProgress(int centerProgress) {
        this.centerProgress = centerProgress;
        renderer.centerProgress = centerProgress;
        // A change of scale moves the gradient edge, so the gradient is marked for recalculation;
        // no redraw is requested here.
        renderer.gradientY = -1;
    }

    /**
     * sets the color for both lines and stops
     *
     * @param color the color to set
     */
    public void setColor(int color) {
        // In compact mode the given color is ignored and all three parts use primaryColor.
        final boolean isCompact = renderer.isCompact;
        renderer.upperColor = isCompact ? renderer.primaryColor : color;
        renderer.gradientY = -1;
        renderer.markerColor = isCompact ? renderer.primaryColor : color;
        renderer.gradientY = -1;
        renderer.lowerColor = isCompact ? renderer.primaryColor : color;
        renderer.gradientY = -1;
        postInvalidate();
    }

    /**
     * sets lines style for both lines
     *
     * @param style style
     */
    public void setLineStyle(LineStyle style) {
        renderer.upperStyle = style;
        renderer.lowerStyle = style;
        postInvalidate();

    }

    /**
     * @param lowerLineColor the lowerLineColor to set
     */
    public void setLowerLineColor(int lowerLineColor) {
        renderer.lowerColor = renderer.isCompact ? renderer.primaryColor : lowerLineColor;
        renderer.gradientY = -1;
        postInvalidate();
    }

    /**
     * @param lowerLineStyle the lowerLineStyle to set
     */
    public void setLowerLineStyle(LineStyle lowerLineStyle) {
        renderer.lowerStyle = lowerLineStyle;
        postInvalidate();
    }

    /**
     * @param markerColor the markerColor to set
     */
    public void setMarkerColor(int markerColor) {
        renderer.markerColor = renderer.isCompact ? renderer.primaryColor : markerColor;
        renderer.gradientY = -1;
        postInvalidate();
    }

    /**
     * sets marker style
     *
     * @param markerStyle marker style
     */
    public void setMarkerStyle(MarkerStyle markerStyle) {
        // Only an actual style change touches the anchor, since the marker diameter depends on the
        // style and the anchor's half size and offset are derived from it.
        if (renderer.markerStyle != markerStyle) {
            renderer.markerStyle = markerStyle;
            final PerlAlignment anchor = renderer.anchor;
            anchor.margin = renderer.getMarkerDiameter() / 2;
            anchor.offset = anchor.computeOffset();
        }
        postInvalidate();
    }

    /**
     * Sets the maximum progress for this Perl.
     *
     * @param maxProgress maximum progress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        renderer.maxProgress = maxProgress;
        renderer.gradientY = -1;
    }

    /**
     * Sets the minimum progress for this Perl.
     *
     * @param minProgress minimum progress
     */
    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        renderer.minProgress = minProgress;
        renderer.gradientY = -1;
    }

    /**
     * sets the progress for this Perl
     *
     * @param progress progress value
     */
    public final void setProgress(int progress) {
        // Unchanged progress returns early, which skips the gradient rebuild and the redraw.
        if (this.progress == progress) return;
        this.progress = progress;
        renderer.progress = progress;
        renderer.gradientY = -1;
        postInvalidate();
    }

    /**
     * @param upperLineColor the upperLineColor to set
     */
    public void setUpperLineColor(int upperLineColor) {
        renderer.upperColor = renderer.isCompact ? renderer.primaryColor : upperLineColor;
        renderer.gradientY = -1;
        postInvalidate();
    }

    /**
     * @param upperLineStyle the upperLineStyle to set
     */
    public void setUpperLineStyle(LineStyle upperLineStyle) {
        renderer.upperStyle = upperLineStyle;
        postInvalidate();
    }
}
