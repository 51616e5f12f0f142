/*
 * ViewGroup that fills itself from a DialAdapter, places the item views around a circle and puts
 * the dial view at the centre. populate rebuilds all children whenever the adapter is set or
 * reports a change, offering the old children back to the adapter for reuse. onMeasure and
 * onLayout both divide the circle by slotCount, the larger of the fixed child count and the item
 * count, so a fixed count greater than the item count leaves empty positions on the circle.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.core.DialAdapter;

/**
 * Lays out the adapter's views on a circle, the first at the start angle and the others at equal
 * steps for the fixed child count, with the adapter's dial view in the middle.
 */
public class CircularLayout extends ViewGroup {

    private DialAdapter adapter;
    private int fixedChildCount;
    private float startAngle;
    private View centerView;
    /**
     * Both a change and an invalidation rebuild every child through populate.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public CircularLayout(Context context) {
        super(context);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedChildCount(int count) {
        fixedChildCount = count;
        requestLayout();
    }

    public void setStartAngle(float degrees) {
        startAngle = degrees;
        requestLayout();
    }

    public void setAdapter(DialAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering keeps the old adapter's changes from repopulating this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public View getCenterView() {
        return centerView;
    }

    private void populate() {
        // The current children are kept before removeAllViews so that they can be passed to the
        // adapter as convert views.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        if (adapter == null) {
            centerView = null;
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Item i may reuse the old child at index i, but never the centre view, which only
            // goes back to getDialView.
            View convert = i < old.length && old[i] != centerView ? old[i] : null;
            addView(adapter.getView(i, convert, this));
        }
        // The previous centre view is offered for reuse, and the dial view is added after all
        // items, so it is always the last child.
        centerView = adapter.getDialView(centerView);
        addView(centerView);
    }

    private int slotCount() {
        // The centre view does not take a slot: fixed count 8 with 5 items and a centre view gives
        // max(8, 6 - 1) = 8.
        return Math.max(fixedChildCount, getChildCount() - (centerView != null ? 1 : 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the layout is treated as square, using the width.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        int slots = Math.max(slotCount(), 1);
        // sin(pi/slots) scales the child to the gap between neighbours, capped at 0.3: for size
        // 600, 8 slots give sin 0.383, capped to 180 px, and 12 slots give 0.259, or 155 px.
        int childSize = (int) (size * Math.min(0.3, Math.sin(Math.PI / slots)));
        int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Width keeps the full measured width, while height becomes the square side.
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int slots = Math.max(slotCount(), 1);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = cx;
            int y = cy;
            if (child != centerView) {
                // The distance to the nearest edge minus half the child's larger side keeps every
                // child inside the bounds.
                double radius = Math.min(cx, cy) - Math.max(w, h) / 2.0;
                // Angles run from the positive x axis and turn clockwise because screen y grows
                // downward, so startAngle -90 puts the first item at the top; index advances only
                // for items.
                double angle = Math.toRadians(startAngle + 360.0 * index++ / slots);
                x = (int) (cx + radius * Math.cos(angle));
                y = (int) (cy + radius * Math.sin(angle));
            }
            // w % 2 adds the odd pixel on the right and bottom, so a child 51 wide spans x - 25 to
            // x + 26, exactly its measured size.
            child.layout(x - w / 2, y - h / 2, x + w / 2 + w % 2, y + h / 2 + h % 2);
        }
    }
}
