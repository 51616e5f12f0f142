/*
 * Custom view that draws a triangular arrow rotated about its centre by orientation degrees,
 * redrawing on every setter call. setActive registers the view with the shared BearingProvider or
 * removes it, and onBearingChanged then feeds the bearing to the reference point into
 * setOrientation. setReferencePoint registers again while active so the provider uses the new
 * point; while inactive it only stores the point for the next setActive(true).
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.BearingProvider;

/**
 * An arrow turned by an orientation in degrees (0 points up). In compass mode the northern half is
 * drawn red and the southern half grey, like a compass needle.
 */
public class ArrowView extends View implements BearingProvider.BearingChangeListener {
    /**
     * Paint and path are reused in every onDraw call instead of being allocated per frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float orientation;
    private boolean compassMode;
    private boolean active;
    private GeoPoint referencePoint;

    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setCompassMode(boolean compassMode) {
        this.compassMode = compassMode;
        invalidate();
    }

    /**
     * While active the arrow turns towards the reference point, from the device's position and
     * compass bearing.
     */
    public void setActive(boolean active) {
        // Repeating the current state does nothing, so the listener is neither registered twice
        // nor deregistered while not registered.
        if (this.active == active) return;
        this.active = active;
        if (active) {
            BearingProvider.getInstance(getContext()).registerListener(this, referencePoint, 500);
        } else {
            BearingProvider.getInstance(getContext()).deregisterListener(this);
        }
    }

    public void setReferencePoint(GeoPoint point) {
        referencePoint = point;
        if (active) {
            BearingProvider.getInstance(getContext()).registerListener(this, point, 500);
        }
    }

    @Override
    public void onBearingChanged(float bearing, float bearingToPoint) {
        // A NaN bearing to the point leaves the arrow at its last orientation.
        if (!Float.isNaN(bearingToPoint)) {
            setOrientation(bearingToPoint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Save and restore confine the rotation to this arrow's drawing.
        canvas.save();
        canvas.rotate(orientation, w / 2, h / 2);
        path.reset();
        // Upper triangle: tip at 10% of the height, base across the centre line from 35% to 65% of
        // the width; on a 100x100 view that is (50,10), (65,50), (35,50).
        path.moveTo(w / 2, h * 0.1f);
        path.lineTo(w * 0.65f, h / 2);
        path.lineTo(w * 0.35f, h / 2);
        path.close();
        paint.setColor(compassMode ? Color.RED : Color.DKGRAY);
        canvas.drawPath(path, paint);
        if (compassMode) {
            path.reset();
            // The southern half mirrors the upper triangle, its tip at 90% of the height and
            // sharing the same base.
            path.moveTo(w / 2, h * 0.9f);
            path.lineTo(w * 0.65f, h / 2);
            path.lineTo(w * 0.35f, h / 2);
            path.close();
            paint.setColor(Color.GRAY);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
