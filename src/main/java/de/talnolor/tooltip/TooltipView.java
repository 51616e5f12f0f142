/*
 * A full-window overlay ViewGroup that lays out one content child, either freely within the stable
 * insets or above or below a target rectangle. When a target is set, it can dim everything except
 * a rounded cutout around the target and draw a triangular pointer between the target and the
 * content. Touches the overlay does not use are filtered by blockUiMode and otherwise forwarded to
 * the underlying window through the residual listener, and key events go to that window's decor
 * view. The factory sets target, pointer and dimmer before adding the view; onLayout reads
 * windowInsets outside edit mode.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import de.talnolor.android.R;

import app.core.CallbackMarker;
import app.core.LocationInfoMarker;
import app.core.PaintParams;
import app.core.PaintedMarker;

public class TooltipView extends ViewGroup {

    /**
     * A marker interface with no methods; callers cast the listener to ResidualEventsHandler when
     * forwarding, so any other implementation fails at that cast.
     */
    public interface OnResidualEventsListener {
      
    }

    /**
     * Captured in onApplyWindowInsets; onLayout dereferences it outside edit mode, so insets must
     * arrive before the first layout.
     */
    public WindowInsetsCompat windowInsets;

    /**
     * 0 picks a side automatically, 1 places the content above the target and 2 below it; in
     * onLayout both 2 and 4 count as top-aligned.
     */
    public int alignment;
    public int horizontalGravity;
    /**
     * 0 passes unconsumed touches through, 1 lets only the target receive them, and 2 passes none
     * on.
     */
    public int blockUiMode = 0;
    /**
     * Set in onLayout from padding and child margins, then reused by dispatchDraw to shift the
     * pointer.
     */
    public int contentOffsetY;
    public OnResidualEventsListener residualListener;
    public CallbackMarker pointer;
    public LocationInfoMarker dimmer;
    public Rect target;
    public String tooltipKey;

    /**
     * Class constructor
     *
     * @param context Context
     */
    public TooltipView(Context context) {
        this(context, null);
    }

    /**
     * Class constructor
     *
     * @param context Context
     * @param attrs Attribute collection
     */
    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Class constructor
     *
     * @param context      Context
     * @param attrs        Attribute collection
     * @param defStyleAttr Default style
     */
    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Class constructor
     *
     * @param context      Context
     * @param attrs        Attribute collection
     * @param defStyleAttr Default style
     * @param defStyleRes  Default style resource
     */
    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // alignment, horizontalGravity and blockUiMode come from the TooltipView styleable and
        // default to 0, so the theme wrapper applied by the factory can configure them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, defStyleRes);
        setAlignment(array.getInt(R.styleable.TooltipView_alignment, 0));
        setHorizontalGravity(array.getInt(R.styleable.TooltipView_horizontalGravity, 0));
        setBlockUiMode(array.getInt(R.styleable.TooltipView_blockUiMode, 0));
        array.recycle();
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams are accepted, because onMeasure and onLayout cast the child's
        // params to that type.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public final void addView(View child, int index, LayoutParams params) {
        // Enforces the single-child rule, since onMeasure and onLayout only ever look at child 0.
        if (getChildCount() > 0) {
            throw (new IllegalStateException(getClass().getSimpleName() + " Can only have one child"));
        }
        super.addView(child, index, params);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // With a residual listener set, key events such as back go to the underlying window's
        // decor view instead of this overlay.
        return residualListener != null
                ? ((ResidualEventsHandler) residualListener).window.getDecorView().dispatchKeyEvent(event)
                : super.dispatchKeyEvent(event);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);

        if (child.getVisibility() == GONE) {
            return;
        }

        MarginLayoutParams vlp = (MarginLayoutParams) child.getLayoutParams();
      
        int top = t;
        int bottom = b;

        if (!isInEditMode()) {
            int bottomInset;
            if (target == null) {
                top += windowInsets.getStableInsetTop();
                bottomInset = windowInsets.getStableInsetBottom();
            } else {
                // alignment 0: choose above (1) or below (2) the target automatically
                if (alignment == 0) {
                    int childAndTopInset = windowInsets.getStableInsetTop() + child.getMeasuredHeight();
                    int childHeightWithInset = getPaddingTop() + childAndTopInset + vlp.topMargin;
                      
                    // Example: in a view from t=0 to b=2000 with a target from 600 to 700, there
                    // are 1300 px below and 600 above; since 600 ≤ 1300, the content goes below
                    // regardless of its height.
                    int screenRemainingHeight = b - target.bottom;
                    boolean canPlaceUnder = childHeightWithInset < screenRemainingHeight;
                    int heightPlacedAbove = target.top - t;
                    boolean aboveNotLarger = heightPlacedAbove <= screenRemainingHeight;

                    setAlignment(canPlaceUnder || aboveNotLarger ? 2 : 1);
                }

                // The pointer's size is reserved between the target and the content so the
                // triangle does not overlap the child.
                int pointerOffset = (pointer == null) ? 0 : (int) ((PaintedMarker) pointer).getSize();

                if (alignment == 1) {
                    top += windowInsets.getStableInsetTop();
                    bottom = target.top;
                    bottomInset = pointerOffset;
                } else {
                    top = target.bottom + pointerOffset;
                    bottomInset = windowInsets.getStableInsetBottom();
                }
            }
            // For alignment 1, this takes the pointer size off the band's bottom, which is the
            // target's top edge.
            bottom -= bottomInset;
        }

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        int leftWithoutGravity = l + getPaddingLeft() + vlp.leftMargin;
        int rightWithMargin = r - getPaddingRight() - vlp.rightMargin;

        // alignments 2 and 4 place the content at the top of the available area
        boolean isTopAligned = alignment == 4 || alignment == 2;
        // Top-aligned content starts below the band's top by padding plus top margin. Otherwise it
        // ends above the band's bottom by padding plus bottom margin, which makes contentOffsetY
        // negative.
        contentOffsetY = !isTopAligned ? -getPaddingBottom() - vlp.bottomMargin
                : getPaddingTop() + vlp.topMargin;

        int childTop = isTopAligned ? contentOffsetY + top : contentOffsetY + bottom - childHeight;
        // Keeps the child from starting above the band or running past its bottom, so a child
        // taller than the band is cut to the band height.
        childTop = Math.max(top, childTop);
        int childBottom = Math.min(bottom, childHeight + childTop);

        // 1: centred, 2: left, 3: right; 0 chooses from the target's position
        int gravity = 1;
          
        if (horizontalGravity == 0) {
            if (target != null) {
                // With l=0 and r=1080, the thirds split at 360 and 720: a target centred at 200
                // gets left gravity, at 900 right gravity, and at 500 stays centred. Centres at or
                // left of l, or at or beyond r, also stay centred.
                int targetCenter = (target.left + target.right) / 2;
                if (targetCenter > l) {
                    int third = (r - l) / 3;
                    if (targetCenter < third) {
                        gravity = 2;
                    } else if (targetCenter >= third * 2 && targetCenter < r) {
                        gravity = 3;
                    }
                }
            }
        } else {
            gravity = horizontalGravity;
        }

        int childLeft;
        int childRight;
        switch (gravity) {
            case 2:
                childLeft = Math.max(l, leftWithoutGravity);
                childRight = Math.min(r, childLeft + childWidth);
                break;
            case 3:
                childRight = Math.min(r, rightWithMargin);
                childLeft = Math.max(l, childRight - childWidth);
                break;
            default:
                if (target != null) {
                    // Centres the child on the target, or on the view when there is none, then
                    // keeps it within the left and right margins, which can narrow the child.
                    childLeft = (target.right + target.left - childWidth) / 2;
                } else {
                    childLeft = (r + l - childWidth) / 2;
                }
                childLeft = Math.max(leftWithoutGravity, childLeft);
                childRight = Math.min(rightWithMargin, childLeft + childWidth);
                break;
        }

        child.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = getPaddingTop() + getPaddingBottom();
        int childState = 0;

        // Pointer height is added only when a target is set and a pointer exists, since only then
        // is a triangle drawn.
        if (target != null && pointer != null) {
            maxHeight += ((PaintedMarker) pointer).height;
        }

        if (getChildCount() > 0) {
            final View child = getChildAt(0);

            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // padding plus the larger of the padding and the child's size
                maxWidth += Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight += Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        // Passing the child's measured state lets a too-small spec be reported for both
        // dimensions.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState), 
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        // Fills the whole canvas with the overlay color stored in index, then draws a rounded
        // rectangle with the dimmer paint, which the factory sets to CLEAR, to open a hole around
        // the target. offsetX widens the hole on every side and offsetY is its corner radius.
        // Children are drawn afterwards, so the content sits above the dimming.
        if (target != null && dimmer != null) {
            PaintParams p = (PaintParams) dimmer;
            canvas.drawColor(p.index);
            RectF se = new RectF(target);
            se.set(se.left - p.offsetX, se.top - p.offsetX, se.right + p.offsetX, se.bottom + p.offsetX);
            canvas.drawRoundRect(se, p.offsetY, p.offsetY, p.paint);
        }
        super.dispatchDraw(canvas);

        // Drawn after the children so the pointer is on top; its vertical anchor is the target
        // shifted by contentOffsetY.
        if (target != null && pointer != null) {
            Rect targetMargin = new Rect(target);
            targetMargin.offset(0, contentOffsetY);
            PaintedMarker marker = (PaintedMarker) pointer;
            Path path = new Path();
            float centerX = (targetMargin.right + targetMargin.left) / 2.0F;
            if (alignment != 1) {
                // triangle below the target, tip at its bottom edge
                path.moveTo(centerX - marker.width / 2.0F, targetMargin.bottom + marker.height);
                path.lineTo(centerX, targetMargin.bottom);
                path.lineTo(marker.width / 2.0F + centerX, targetMargin.bottom + marker.height);
            } else {
                // triangle above the target, tip at its top edge
                path.moveTo(centerX - marker.width / 2.0F, targetMargin.top - marker.height);
                path.lineTo(centerX, targetMargin.top);
                path.lineTo(marker.width / 2.0F + centerX, targetMargin.top - marker.height);
            }
            path.close();
            canvas.drawPath(path, marker.paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The base handling gets first chance, and only events it leaves unconsumed are filtered
        // by blockUiMode.
        if (super.onTouchEvent(event)) {
            return true;
        }

        switch (blockUiMode) {
            case 2:
                // block everything: nothing is passed on
                return false;
            case 1:
                // only the target receives events
                if (target != null) {
                    return blockUiExceptForTarget(event);
                }
                break;
            default:
                break;
        }

        if (getChildCount() > 0) {
            View child = getChildAt(0);

            Rect r = new Rect();
            child.getGlobalVisibleRect(r);
            boolean pointInside = r.contains((int) event.getX(), (int) event.getY());
        }

        // In mode 0, and in mode 1 without a target, the event goes on to the underlying window.
        if (residualListener != null) {
            return ((ResidualEventsHandler) residualListener).forwardTouchEvent(event);
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with target, which TooltipItem has already converted to
     * screen space. Inside the target, only down and up are forwarded, and other actions such as
     * moves are reported as consumed. Outside it, the event is turned into a cancel before
     * forwarding, so the window's views end any gesture in progress.
     */
    private boolean blockUiExceptForTarget(@NonNull MotionEvent event) {
        if (target != null) {
            if (residualListener == null) {
                return false;
            }

            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            if (target.contains(touchX, touchY)) {
                if (event.getAction() != MotionEvent.ACTION_DOWN
                        && event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                return ((ResidualEventsHandler) residualListener).forwardTouchEvent(event);
            }

            // setAction changes the caller's event object itself.
            event.setAction(MotionEvent.ACTION_CANCEL);
            return ((ResidualEventsHandler) residualListener).forwardTouchEvent(event);
        }
        return false;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHorizontalGravity(int horizontalGravity) {
        this.horizontalGravity = horizontalGravity;
    }

    public void setBlockUiMode(int blockUiMode) {
        this.blockUiMode = blockUiMode;
    }

    public void setOnResidualEventsListener(OnResidualEventsListener residualListener) {
        this.residualListener = residualListener;
    }

    public void setPointer(CallbackMarker pointer) {
        this.pointer = pointer;
    }

    public void setDimmer(LocationInfoMarker dimmer) {
        this.dimmer = dimmer;
    }

    /**
     * Expected in screen coordinates, as produced by TooltipItem.resolveTargetRect; null makes the
     * view lay out and draw as an untargeted tooltip.
     */
    public void setTarget(Rect target) {
        this.target = target;
    }

    /**
     * TooltipManager.dismissByKey compares against this key to decide whether a dismissal applies
     * to the displayed tooltip.
     */
    public void setTooltipKey(String tooltipKey) {
        this.tooltipKey = tooltipKey;
    }
}
