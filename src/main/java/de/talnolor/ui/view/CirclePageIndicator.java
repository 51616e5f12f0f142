/*
 * Draws one circle per adapter page of the attached ViewPager, filled for the current page and
 * outlined for the others. setViewPager moves this view's page listener to the new pager and sets
 * the starting page, and onPageSelected keeps currentPage in step afterwards. Without a pager or
 * without an adapter the count is zero, so the width shrinks to the padding and nothing is drawn.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Starts from whatever page the pager currently shows.
        setViewPager(pager, pager.getCurrentItem());
    }

    public void setViewPager(ViewPager pager, int initialPage) {
        // Detaching from the previous pager stops its page changes from moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = initialPage;
        // Layout is requested as well as a redraw, because a different page count changes the
        // measured width.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    private float radius() {
        // Radius of 4dp in pixels: 8 px at density 2.
        return 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) (2 * radius());
        // Each dot gets a cell two diameters wide; with 3 pages at density 2 the radius is 8 and
        // the diameter 16, so width is 3 * 32 = 96 plus padding and height 32 plus padding, then
        // resolveSize applies the parent's limits.
        int width = pageCount() * diameter * 2 + getPaddingLeft() + getPaddingRight();
        int height = diameter * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int count = pageCount();
        float r = radius();
        float step = 4 * r;
        // The step 4r equals the measured cell, so the row is centred in the full width: width 96,
        // 3 dots, r 8 give step 32 and centres at 16, 48 and 80.
        float startX = (getWidth() - count * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(0xFF1565C0);
            // A currentPage outside 0..count-1 leaves every dot outlined.
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(r / 2);
            canvas.drawCircle(startX + i * step, cy, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
