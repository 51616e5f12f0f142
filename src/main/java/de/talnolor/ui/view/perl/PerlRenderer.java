package de.talnolor.ui.view.perl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

import app.core.PerlAlignment;

/**
 * houses the main logic to render {@link PerlView}
 */
public final class PerlRenderer {
    /**
     * Reused for every rectangle drawn, so draw() does not allocate one each time.
     */
    public final Rect bounds = new Rect();
    /**
     * cached {@link Paint} instances
     */
    public SparseArray<Paint> paintCache = new SparseArray<>();
    /**
     * the {@link Context} this Renderer is working on
     */
    public final Context context;
    /**
     * whether or not this Perl is rendered in compact mode
     */
    public final boolean isCompact;
    /**
     * whether or not to render stopovers as circles
     */
    public boolean stopoverCircles;
    /**
     * whether or not fill the circles
     */
    public boolean fillStopoverCircles;
    /**
     * the diameter of a major stop marker
     */
    public int majorStopSize;
    /**
     * the actual radius of one major stop marker
     */
    public int majorStopRadius;
    /**
     * the inset for major stops to have the line match with the stroke
     */
    public int majorInset;
    /**
     * the X position of the vertical centre line
     */
    public int centerX;
    /**
     * the width of the drawing view
     */
    public int width;
    /**
     * the height of the drawing view
     */
    public int height;
    /**
     * the diameter of a minor stop marker
     */
    public int minorStopSize;
    /**
     * the radius of one small stopover indicator
     */
    public int minorStopRadius;
    /**
     * the Y position of the horizontal centre line
     */
    public int centerY;
    /**
     * Filled by loadDimensions. halfLineWidth is also the stroke width of hollow markers.
     */
    public int lineWidth;
    public int halfLineWidth;
    /**
     * Half the height of the GAP marker, centred on centerY.
     */
    public int disruptedGapHalf;
    /**
     * the style of the line above the stop
     */
    public LineStyle upperStyle = LineStyle.NONE;
    /**
     * the style of the line below the stop
     */
    public LineStyle lowerStyle = LineStyle.NONE;
    /**
     * Android Color-representation for the upper part of the line
     */
    public int upperColor;
    /**
     * Android Color-representation for the lower part of the line
     */
    public int lowerColor;
    /**
     * Android Color-representation for the marker
     */
    public int markerColor;
    /**
     * the current progress value
     */
    public int progress = 0;
    /**
     * the minimum for the progress scale
     */
    public int minProgress = 0;
    /**
     * the maximum for the progress scale
     */
    public int maxProgress = 100;
    /**
     * progress value to be used for drawing the halfway point
     * <p>
     * Use -1 if you want value-relative proportions
     */
    public int centerProgress = 50;
    /**
     * the radius of a dot for walkways
     */
    public int walkDotRadius;
    /**
     * the distance between the starts of two dots used for walkways
     */
    public int walkDotSpacing;
    /**
     * the width of the stroke for the "hollow" markers
     */
    public int strokeWidth;
    /**
     * how much the inner rectangle needs to be offset from the border of the rectangle to have line an stroke match up.
     */
    public int minorInset;
    /**
     * Color used for the part of the line above the current progress
     */
    public int replacementColor;
    /**
     * Base color, used instead of the set colors in compact mode
     */
    public int primaryColor;
    /**
     * The last known window Y of this View
     */
    public int windowTop;
    /**
     * the marker style to display in the CENTER of this Perl
     */
    public PerlView.MarkerStyle markerStyle = PerlView.MarkerStyle.NONE;
    /**
     * The aligner used to position this view's marker, if any.
     */
    public PerlAlignment anchor;
    /**
     * Y position of our linear gradient's top.
     * Negative values mean that the gradient has to be recalculated
     */
    public int gradientY = -1;

    public PerlRenderer(Context context, PerlAlignment.HalfHeightAlignment anchor) {
        this.context = context;
        this.anchor = anchor;

        // Config flags are read before loadDimensions because the hollow circle radius computed
        // there depends on them.
        final MainConfig cfg = MainConfig.getInstance();
        stopoverCircles = cfg.getBoolean("PERL_STOPOVER_CIRCLES", true);
        fillStopoverCircles = cfg.getBoolean("PERL_FILL_STOPOVER_CIRCLES", true);
        isCompact = cfg.getPerlMode() == 1;
        loadDimensions();
    }

    /**
     * Paints are cached per color, so every part drawn in the same color shares one Paint object,
     * and a style change on it affects all of them.
     */
    public final Paint paintFor(final int color) {
        Paint p = paintCache.get(color);
        if (p == null) {
            p = new Paint();
            p.setAntiAlias(true);
            p.setColor(color);
            // A new Paint picks up the current gradient. A negative gradientY means the gradient
            // is pending, so no shader is set now; the next draw applies it to every cached Paint.
            final boolean hasProgressGradient = gradientY >= 0;
            if (hasProgressGradient) {
                // A gradientY of 0 means no progress, so the plain color is used. Above 0, the
                // one-pixel gradient with CLAMP gives a hard edge: replacementColor above
                // gradientY and the paint's own color below it.
                if (gradientY > 0) {
                    final Shader shader = new LinearGradient(
                            0,
                            this.gradientY, // up
                            0,
                            gradientY + 1, // down
                            replacementColor,
                            p.getColor(),
                            Shader.TileMode.CLAMP);

                    p.setShader(shader);
                } else {
                    p.setShader(null);
                }

            }
            paintCache.put(color, p);
        }

        return p;
    }

    /**
     * refreshes the dimensions buffered by this renderer
     */
    public final void loadDimensions() {
        final Resources res = context.getResources();

        lineWidth = res.getDimensionPixelSize(R.dimen.haf_perl_line_width);
        halfLineWidth = lineWidth / 2;

        // stops
        minorStopSize = res.getDimensionPixelSize(R.dimen.haf_perl_minor_stop_size);
        minorStopRadius = minorStopSize / 2;

        strokeWidth = halfLineWidth;
        minorInset = strokeWidth / 2;

        // hollow stopover circles: keep the stroke within the minor stop size
        if (stopoverCircles && !fillStopoverCircles) {
            // Keeps the stroke inside minorStopSize, since half of the stroke lies outside the
            // radius. Example: minorStopSize 10 and lineWidth 4 give stroke 2 and radius (10 - 2)
            // / 2 = 4, so the outer edge is 4 + 1 = 5.
            minorStopRadius = (minorStopSize - halfLineWidth) / 2;
        }

        majorStopSize = res.getDimensionPixelSize(R.dimen.haf_perl_major_stop_size);
        majorStopRadius = majorStopSize / 2;
        // Lines end this far inside the marker edge so they meet the stroke. It equals minorInset,
        // as both are halfLineWidth / 2.
        majorInset = halfLineWidth / 2;

        // walkways
        final int walkDotSize = res.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size);
        walkDotRadius = walkDotSize / 2;
        // Spacing is measured centre to centre, so it is the gap plus one dot. Example: dot size 4
        // and distance 6 give spacing 10.
        walkDotSpacing = res.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_distance) + walkDotSize;

        // invalidate buffer inset
        anchor.margin = getMarkerDiameter() / 2;
        anchor.offset = anchor.computeOffset();

        disruptedGapHalf = res.getDimensionPixelSize(R.dimen.haf_perl_line_disrupted_gap) / 2;

    }

    public final void draw(Canvas canvas) {
        // Nothing is drawn until the view has been measured.
        if (width == 0 || height == 0) return;

        // update gradient points
        if (gradientY < 0) {
            final int perlLineOffset;
            // Without a marker, the gradient pivot is the vertical middle.
            if (markerStyle == PerlView.MarkerStyle.NONE) {
                perlLineOffset = height / 2;
            } else {
                // pivot point for the gradient is the marker position
                perlLineOffset = anchor.offset;
            }

            final int min, max, center;
            {
                int minP = minProgress;
                int maxP = maxProgress;
                // The scale is normalised: max is raised to min if it is smaller. A negative
                // centerProgress selects a linear scale; any other value is clamped into [min,
                // max].
                maxP = Math.max(maxP, minP);
                int centerP = centerProgress;
                if (centerP < 0) {
                    centerP = -1;
                } else {
                    centerP = Math.min(Math.max(centerP, minP), maxP);
                }
                min = minP;
                max = maxP;
                center = centerP;
            }
            int progress = this.progress;
            final int gradientYP;
            // Progress at or below min puts the edge at 0, so no shader is used; at or above max
            // the edge is at height. Strictly between the two, every divisor below is positive, so
            // there is no division by zero.
            if (progress <= min) {
                // nothing to show
                gradientYP = 0;
            } else if (progress >= max) {
                // everything to show
                gradientYP = height;
            } else {
                // calculate relative position
                if (center < 0) {
                    // Linear case. Example: min 0, max 100, progress 25 and height 200 give 50.
                    gradientYP = (progress - min) * height / (max - min);
                } else if (progress <= center) {
                    // Up to center, [min, center] maps onto [0, pivot]; beyond it, [center, max]
                    // maps onto [pivot, height]. Example: center 50, max 100, height 200, pivot 60
                    // and progress 75 give 25 * 140 / 50 + 60 = 130.
                    final int progressUp = progress - min;
                    final int progressRangeUp = center - min;
                    final int lineRangeUp = perlLineOffset;
                    gradientYP = progressUp * lineRangeUp / progressRangeUp;
                } else {
                    final int progressDown = progress - center;
                    final int progressRangeDown = max - center;
                    final int lineRangeDown = height - perlLineOffset;
                    gradientYP = progressDown * lineRangeDown / progressRangeDown + perlLineOffset;
                }
            }

            // apply
            gradientY = gradientYP;
            // Applies the new edge to every cached Paint. Paints created later get it in paintFor.
            for (int i = 0; i < paintCache.size(); i++) {
                Paint p = paintCache.valueAt(i);
                if (gradientY > 0) {
                    final Shader shader = new LinearGradient(
                            0,
                            this.gradientY, // up
                            0,
                            gradientY + 1, // down
                            replacementColor,
                            p.getColor(),
                            Shader.TileMode.CLAMP);

                    p.setShader(shader);
                } else {
                    p.setShader(null);
                }
            }
        }

        // draw up
        if (upperStyle != LineStyle.NONE) {
            final int left = centerX - halfLineWidth;
            final int right = centerX + halfLineWidth;
            final int trueDrawDownBuffer;
            // GAP markers sit at centerY, not at the anchor offset.
            if (markerStyle == PerlView.MarkerStyle.GAP) {
                // special case: it is known where to expect a stop, nothing to modify
                trueDrawDownBuffer = centerY - disruptedGapHalf;
            } else {
                final int offset = anchor.offset;

                // The line ends at the marker edge moved in by the inset. Example: offset 40,
                // majorStopRadius 6 and majorInset 1 give 35. NONE ends the line at the offset
                // itself.
                final int modifiedStopSize = offset - (markerStyle == PerlView.MarkerStyle.BIG ? (majorStopRadius - majorInset) : (markerStyle == PerlView.MarkerStyle.SMALL ? (minorStopRadius - minorInset) : 0));

                trueDrawDownBuffer = modifiedStopSize;
            }
            if (upperStyle == LineStyle.SOLID) {
                final Paint p = paintFor(upperColor);
                bounds.set(left, 0, right, trueDrawDownBuffer);
                canvas.drawRect(bounds, p);
            } else if (upperStyle == LineStyle.DOTTED) {
                drawDottedLine(canvas, 0, trueDrawDownBuffer, paintFor(upperColor));

            }
        }

        // draw down
        if (lowerStyle != LineStyle.NONE) {
            final int left = centerX - halfLineWidth;
            final int right = centerX + halfLineWidth;
            final int trueDrawUpBuffer;
            if (markerStyle == PerlView.MarkerStyle.GAP) {
                // special case: it is known where to expect a stop, nothing to modify
                trueDrawUpBuffer = centerY + disruptedGapHalf;
            } else {
                final int offset = anchor.offset;

                // Mirror of the upper line: it starts just inside the bottom of the marker.
                final int modifiedStopSize = offset + (markerStyle == PerlView.MarkerStyle.BIG ? (majorStopRadius - majorInset) : (markerStyle == PerlView.MarkerStyle.SMALL ? (minorStopRadius - minorInset) : 0));

                trueDrawUpBuffer = modifiedStopSize;
            }
            if (lowerStyle == LineStyle.SOLID) {
                final int bottom = this.height;
                final Paint p = paintFor(lowerColor);
                bounds.set(left, trueDrawUpBuffer, right, bottom);
                canvas.drawRect(bounds, p);
            } else if (lowerStyle == LineStyle.DOTTED) {
                drawDottedLine(canvas, trueDrawUpBuffer, this.height, paintFor(lowerColor));
            }
        }

        // draw stop
        switch (markerStyle) {
            case NONE:
                // nothing to draw
                break;
            case BIG:
                canvas.drawCircle(
                        centerX,
                        anchor.getOffset(),
                        majorStopRadius,
                        paintFor(markerColor));
                break;
            case SMALL:
                // minor stop supports circle, and rectangle
                if (stopoverCircles) {
                    // circular stop marker, hollow unless filled
                    if (!fillStopoverCircles) {
                        // The marker Paint is shared with any line of the same color, so STROKE is
                        // set only around this circle and FILL is restored right after.
                        paintFor(markerColor).setStrokeWidth(strokeWidth);
                        paintFor(markerColor).setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(
                            centerX,
                            anchor.getOffset(),
                            minorStopRadius,
                            paintFor(markerColor));
                    paintFor(markerColor).setStyle(Paint.Style.FILL);
                } else {
                    // rectangular stop marker to the right of the line
                    final int left = centerX + halfLineWidth;
                    // A lineWidth square to the right of the line, vertically centred on the
                    // anchor offset.
                    final int top = anchor.getOffset() - halfLineWidth;
                    final int right = left + lineWidth;
                    final int bottom = top + lineWidth;
                    final Paint p = paintFor(markerColor);
                    bounds.set(left, top, right, bottom);
                    canvas.drawRect(bounds, p);
                }
                break;
            case GAP:
                final int disruptedGapLeft = this.centerX + halfLineWidth;
                final int disruptedGapLower = centerY - disruptedGapHalf;
                final int disruptedGapUpper = centerY + disruptedGapHalf;
                final int disruptedGapRight = disruptedGapLeft + lineWidth;
                // The gap Paint is also cached by its color, so it gets the progress gradient like
                // the others.
                final Paint p = paintFor(ContextCompat.getColor(context, R.color.haf_perl_line_disrupted_gap));
                bounds.set(disruptedGapLeft, disruptedGapLower, disruptedGapRight, disruptedGapUpper);
                canvas.drawRect(bounds, p);
                break;
        }
    }

    /**
     * Draws a simple dotted line from y=from to y=to, aligned to the window position.
     *
     * @param canvas the Canvas to draw onto
     * @param from   the lowest Y to draw at (inclusive)
     * @param to     the highest Y to draw at (exclusive)
     * @param paint  the Paint to use
     */
    public final void drawDottedLine(final Canvas canvas, final int from, final int to, final Paint paint) {
        // Determine the first dot position relative to the window to keep the dots aligned
        float dotPivotY = from - ((windowTop + from) % walkDotSpacing) + walkDotRadius;
        // Dots fall at window Y positions where (windowTop + y) % walkDotSpacing is 0, plus
        // walkDotRadius, so they stay aligned across views. Example: windowTop 107, from 0,
        // spacing 10 and radius 2 give -7 + 2 = -5. That dot's bottom at -3 is above from, so the
        // first dot moves to 5.
        if (dotPivotY + walkDotRadius < from) {
            // the next dot is only valid if it has _some_ overlap with the drawing area
            dotPivotY += walkDotSpacing;
        }

        // relative dot drawing
        while (dotPivotY - walkDotRadius < to) {
            // A dot is drawn while its top is above to, so the last one may reach past to.
            canvas.drawCircle(this.centerX, dotPivotY, walkDotRadius, paint);
            dotPivotY += walkDotSpacing;
        }
    }

    /**
     * Feeds the anchor's margin (half the marker size). NONE has no marker and returns 0, and a rectangular minor
     * stop is lineWidth tall.
     */
    public final int getMarkerDiameter() {
        switch (markerStyle) {
            case BIG:
                return majorStopRadius * 2;
            case SMALL:
                return stopoverCircles ? minorStopRadius * 2 : lineWidth;
            case GAP:
                return disruptedGapHalf * 2;

            case NONE:
            default:
                return 0;
        }
    }
}
