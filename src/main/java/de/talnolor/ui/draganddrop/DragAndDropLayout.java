/*
 * A FrameLayout that lets the user drag from one tagged child view onto another while it draws a
 * line from the drag's start point to the finger. The line is drawn as a direct line, an arrow, a
 * dashed curve, or a dashed curve with an avatar view that follows the finger. Touch events reach
 * startDrag, moveDrag, finishDrag or cancelDrag through onInterceptTouchEvent and onTouchEvent,
 * and these share the coordinate and target fields that dispatchDraw reads on each frame. Children
 * that implement MapLifecycle are stopped, resumed, paused or started as the drag leaves, enters
 * or ends over them, and a drop between two Location tags is reported to the BinaryCallback.
 */
package de.talnolor.ui.draganddrop;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import app.core.SnapViewFinder;
import app.core.MapLifecycle;
import app.core.BinaryCallback;

import java.util.HashMap;

public class DragAndDropLayout extends FrameLayout {

    /**
     * Face used for the avatar when the layout attributes give no avatarIcon.
     */
    public static final int DEFAULT_AVATAR_ICON = R.drawable.haf_avatar_one;

    /**
     * Values of lineStyle; any other value, including the default 0, selects the plain direct line
     * in updatePaint and dispatchDraw.
     */
    private static final int LINE_STYLE_ARROW = 1;
    private static final int LINE_STYLE_CURVE = 2;
    private static final int LINE_STYLE_AVATAR = 3;

    /**
     * True only after setAvatarVisible(true) has inflated avatarView, so any code that runs when
     * this is set can use getAvatarView() without a null check.
     */
    public boolean avatarActive;
    public View avatarView;
    /**
     * Position the avatar returns to in resetAvatarPosition after a drop that does not complete,
     * or after a cancel.
     */
    public float avatarDefaultX = 0;
    public float avatarDefaultY = 0;
    public int avatarIconResId;
    /**
     * Half the opening angle of the arrow head, in radians; init converts the degree value read
     * from the attributes.
     */
    public double arrowAngle;
    public int lineStyle;
    public View startIcon;
    public View targetIcon;
    public Animator startIconAnimator;
    public Animator targetIconAnimator;
    public int arrowHeadWidth;
    public int arrowStartPointWidth;
    public int arrowStrokeWidth;
    public int curvedPathCircleStroke;
    public int curvedPathCircleRadius;
    public float curvedPathCurveFactor;
    public int curvedPathStroke;
    /**
     * Short dash pattern for the start circle; curveDashEffect below uses a longer one for the
     * curve itself.
     */
    public DashPathEffect circleDashEffect = new DashPathEffect(new float[] {
            AppUtils.dpToPx(getContext(), 3), AppUtils.dpToPx(getContext(), 3)}, 0);
    public DashPathEffect curveDashEffect = new DashPathEffect(new float[] {
            AppUtils.dpToPx(getContext(), 5), AppUtils.dpToPx(getContext(), 5)}, 0);
    public boolean dragEnabled;
    /**
     * Set once the finger has passed the movement threshold over a MapLifecycle source, so stop()
     * and the start icon fade run only once per drag.
     */
    public boolean dragging = false;
    /**
     * Becomes true on the first move past the threshold, and only then does dispatchDraw draw the
     * line.
     */
    public boolean hasMoved = false;
    public boolean snapToStart;
    public BinaryCallback<Location> dragAndDropListener;
    /**
     * Current end of the line, in this layout's own coordinates, which are the same coordinates as
     * startX and startY.
     */
    public float currentX;
    public float currentY;
    /**
     * Touch-down point, kept to measure the movement threshold in moveDrag.
     */
    public float downX;
    public float downY;
    public View hoverTarget;
    public int lineColor;
    public int lineStrokeWidth;
    public Paint paint;
    public View previousHoverTarget;
    /**
     * Last screen coordinates of the finger; finishDrag hit-tests the release point with these
     * because findDropTargetAt works in screen coordinates.
     */
    public float rawX;
    public float rawY;
    public Object releaseTag;
    public View releaseTarget;
    public Object sourceTag;
    public float startX;
    public float startY;
    /**
     * Tagged view found under the finger at touch-down; the drag has a source only while this is
     * non-null.
     */
    public View touchedView;

    /**
     * The programmatic constructor passes no attributes, so init skips the attribute block and
     * every setting keeps its Java default (zero, false or null), which selects the direct line
     * style.
     */
    public DragAndDropLayout(Context context) {
        super(context);
        new HashMap<>();
        init(context, null);
    }

    public DragAndDropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        init(context, attrs);
    }

    public DragAndDropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new HashMap<>();
        init(context, attrs);
    }

    /**
     * Reads the styled attributes when both attrs and context are given, builds the paint, and
     * inflates the two marker icons without attaching them; setDragEnabled adds them to the layout
     * later. Dimension defaults are given in dp and converted with AppUtils.dpToPx. The TypedArray
     * is recycled right after it is read, and the later check of a only tells whether the
     * attributes were read.
     */
    public final void init(Context context, AttributeSet attrs) {
        TypedArray a = null;
        if (attrs != null && context != null) {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DragAndDropLayout, 0, 0);
            if (a != null) {
                lineStyle = a.getInteger(R.styleable.DragAndDropLayout_lineStyle, 0);
                snapToStart = a.getBoolean(R.styleable.DragAndDropLayout_snapToStart, false);
                // With the default of 15 degrees this gives 15 * PI / 180, about 0.2618 radians.
                arrowAngle = a.getFloat(R.styleable.DragAndDropLayout_arrowAngle, 15) * Math.PI / 180;
                curvedPathCircleStroke = a.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_curvedPathCircleStroke, AppUtils.dpToPx(getContext(), 1));
                curvedPathStroke = a.getDimensionPixelSize(R.styleable.DragAndDropLayout_curvedPathStroke,
                        AppUtils.dpToPx(getContext(), 3));
                curvedPathCircleRadius = a.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_curvedPathCircleRadius, AppUtils.dpToPx(getContext(), 20));
                curvedPathCurveFactor = a.getFloat(R.styleable.DragAndDropLayout_curvedPathCurveFactor, 0.2f);
                dragEnabled = a.getBoolean(R.styleable.DragAndDropLayout_enabled, false);
                lineColor = a.getColor(R.styleable.DragAndDropLayout_lineColor, Color.RED);
                lineStrokeWidth = a.getDimensionPixelSize(R.styleable.DragAndDropLayout_lineStrokeWidth,
                        AppUtils.dpToPx(getContext(), 3));
                arrowStrokeWidth = a.getDimensionPixelSize(R.styleable.DragAndDropLayout_arrowStrokeWidth,
                        AppUtils.dpToPx(getContext(), 3));
                arrowStartPointWidth = a.getDimensionPixelSize(
                        R.styleable.DragAndDropLayout_arrowStartPointWidth, AppUtils.dpToPx(getContext(), 5));
                arrowHeadWidth = a.getDimensionPixelSize(R.styleable.DragAndDropLayout_arrowHeadWidth,
                        AppUtils.dpToPx(getContext(), 5));
                avatarIconResId = a.getResourceId(R.styleable.DragAndDropLayout_avatarIcon, DEFAULT_AVATAR_ICON);
                a.recycle();
            }
        }
        updatePaint();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        startIcon = inflater.inflate(R.layout.haf_view_drag_and_drop_start_icon, this, false);
        targetIcon = inflater.inflate(R.layout.haf_view_drag_and_drop_target_icon, this, false);

        // 3 is LINE_STYLE_AVATAR; the avatar is inflated and shown at once, and it is given its
        // face only when attributes were read.
        if (lineStyle == 3) {
            setAvatarVisible(true);
            ImageView avatarFace = (ImageView) getAvatarView().findViewById(R.id.drag_and_drop_avatar_face);
            if (a != null && avatarFace != null) {
                setAvatarFace(avatarIconResId);
            }
        }
    }

    /**
     * Set default avatar icon
     *
     * @param avatarIcon to be shown
     */
    public void setAvatarFace(Drawable avatarIcon) {
        if (avatarView != null)
            ((ImageView) avatarView.findViewById(R.id.drag_and_drop_avatar_face)).setImageDrawable(avatarIcon);
    }

    /**
     * Set default avatar icon
     *
     * @param avatarIconResId to be shown
     */
    public void setAvatarFace(int avatarIconResId) {
        if (avatarView != null)
            ((ImageView) avatarView.findViewById(R.id.drag_and_drop_avatar_face)).setImageResource(avatarIconResId);
    }

    /**
     * Set the listener to be informed about drag and drop events
     *
     * @param listener The listener that should be notified when using the drag and drop functionality
     */
    public void setDragAndDropEventListener(BinaryCallback<Location> listener) {
        this.dragAndDropListener = listener;
    }

    /**
     * @param enabled flag to enable or disable the line drawing (drag toggled on/off)
     */
    public final void setDragEnabled(boolean enabled) {
        // The field is set right away, so touch handling sees the new value at once, while the
        // view changes run later on the UI thread and read dragEnabled at that time.
        this.dragEnabled = enabled;
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dragEnabled) {
                    // The icons are added only once; the index check stops a second addView of the
                    // same child, which a ViewGroup does not allow.
                    if (indexOfChild(startIcon) == -1) {
                        addView(startIcon);
                    }
                    if (indexOfChild(targetIcon) == -1) {
                        addView(targetIcon);
                    }
                    startIcon.setVisibility(VISIBLE);
                    targetIcon.setVisibility(VISIBLE);
                    // The icons start fully transparent, so the fades started in moveDrag bring
                    // them in from nothing.
                    startIcon.setAlpha(0f);
                    targetIcon.setAlpha(0f);
                } else {
                    // Zeroing all coordinates makes dispatchDraw's all-zero check skip the line
                    // until the next drag.
                    startX = currentX = downX = 0;
                    startY = currentY = downY = 0;
                    rawX = rawY = 0;
                    touchedView = hoverTarget = previousHoverTarget = releaseTarget = null;
                    startIcon.setVisibility(GONE);
                    targetIcon.setVisibility(GONE);
                }
                if (lineStyle == LINE_STYLE_AVATAR) {
                    getAvatarView().setVisibility(dragEnabled ? VISIBLE : GONE);
                }
                invalidate();
            }
        });
    }

    /**
     * @return the default avatar view
     */
    public final View getAvatarView() {
        return avatarView;
    }

    /**
     * define default position of the avatar view
     *
     * @param posX x
     * @param posY y
     */
    public void setAvatarDefaultPosition(float posX, float posY) {
        avatarDefaultX = posX;
        avatarDefaultY = posY;
    }

    /**
     * @param color value of the line color
     */
    public void setColor(int color) {
        this.lineColor = color;
        updatePaint();
    }

    /**
     * @param style value of the line style
     */
    public void setStyle(int style) {
        this.lineStyle = style;
        updatePaint();
        // Leaving the avatar style hides the avatar but keeps the inflated view, so switching back
        // only makes it visible again.
        if (style == LINE_STYLE_AVATAR) {
            setAvatarVisible(true);
        } else {
            setAvatarVisible(false);
        }
    }

    /**
     * @param visible set default avatar view visible or not
     */
    public final void setAvatarVisible(boolean visible) {
        // When the avatar is hidden, avatarActive is cleared, so a later call with true shows the
        // view again; the view itself is inflated and added only the first time.
        if (!visible) {
            avatarActive = false;
            if (avatarView != null) {
                avatarView.setVisibility(GONE);
            }
        } else {
            if (!avatarActive) {
                avatarActive = visible;
                if (avatarView == null) {
                    avatarView = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_drag_and_drop_avatar, this,
                            false);
                    if (indexOfChild(avatarView) == -1) {
                        addView(avatarView);
                    }
                }
                avatarView.setVisibility(VISIBLE);
                // Brought to the front so the avatar is drawn above the other children.
                avatarView.bringToFront();
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Creates the anti-aliased paint once and then updates it for the current style and colour.
     * The arrow style does not set the paint style or stroke width here, because drawArrowLine
     * sets them itself on every frame.
     */
    public final void updatePaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setColor(this.lineColor);
        switch (lineStyle) {
            case LINE_STYLE_CURVE:
            case LINE_STYLE_AVATAR:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(curvedPathCircleStroke);
                paint.setPathEffect(circleDashEffect);
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case LINE_STYLE_ARROW:
                paint.setPathEffect(null);
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            default:
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineStrokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the drag line is painted on top of them.
        super.dispatchDraw(canvas);
        // All four coordinates are zero only after a reset or before any drag, so there is nothing
        // to draw.
        if (startX == 0f && startY == 0f && currentX == 0f && currentY == 0f) {
            return;
        }
        if (!dragEnabled) {
            return;
        }
        if (hasMoved) {
            switch (lineStyle) {
                case LINE_STYLE_ARROW:
                    drawArrowLine(canvas);
                    break;
                case LINE_STYLE_CURVE:
                    drawCurvedLine(canvas, false);
                    break;
                case LINE_STYLE_AVATAR:
                    drawCurvedLine(canvas, true);
                    break;
                default:
                    drawDirectLine(canvas);
            }
        }
    }

    /**
     * Draws a filled dot at the start, a stroked line to the finger, and a triangular head whose
     * tip lies at the finger.
     */
    private void drawArrowLine(Canvas canvas) {

        float x1 = startX;
        float y1 = startY;
        float x2 = currentX;
        float y2 = currentY;

        // filled start point, then stroked line
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(startX, startY, arrowStartPointWidth / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arrowStrokeWidth);

        // draw line
        canvas.drawLine(x1, y1, x2, y2, paint);

        double deltaY = y2 - y1;
        double deltaX = x2 - x1;
        // alpha is the direction from start to finger, and alpha1 points back along the line; the
        // two head corners lie at plus and minus arrowAngle from alpha1.
        double alpha = Math.atan2(deltaY, deltaX);
        double alpha1 = alpha + Math.PI;
        double alpha2 = alpha1 + arrowAngle;
        double alpha3 = alpha1 - arrowAngle;

        // The corners lie at this distance from the tip, so the gap between them is 2 * wide *
        // sin(arrowAngle), which equals arrowHeadWidth; for example, 15 degrees and a 10 px width
        // give a distance of about 19.3 px.
        double wide = Math.abs(arrowHeadWidth / (2 * Math.sin(arrowAngle)));

        double p1x = x2 + wide * Math.cos(alpha2);
        double p1y = y2 + wide * Math.sin(alpha2);
        double p2x = x2 + wide * Math.cos(alpha3);
        double p2y = y2 + wide * Math.sin(alpha3);

        Path arrow = new Path();
        arrow.setFillType(Path.FillType.EVEN_ODD);
        arrow.moveTo(x2, y2);
        arrow.lineTo((float) p1x, (float) p1y);
        arrow.lineTo((float) p2x, (float) p2y);

        arrow.lineTo(x2, y2);

        arrow.close();

        canvas.drawPath(arrow, paint);
    }

    /**
     * Draws a quadratic curve from start to finger; it bulges sideways by curvedPathCurveFactor
     * times the line length. In the plain curve style it is preceded by a dashed circle around the
     * start point, and in the avatar style it is followed by the avatar, drawn at its own
     * position.
     */
    private void drawCurvedLine(Canvas canvas, boolean showAvatar) {
        float x1 = startX;
        float y1 = startY;
        float x2 = currentX;
        float y2 = currentY;

        if (!showAvatar) {
            // draw start circle
            paint.setStrokeWidth(curvedPathCircleStroke);
            paint.setPathEffect(circleDashEffect);
            canvas.drawCircle(startX, startY, curvedPathCircleRadius, paint);
        }

        // These override the circle stroke and dash, so the start circle has to be drawn before
        // them.
        paint.setStrokeWidth(curvedPathStroke);
        paint.setPathEffect(curveDashEffect);

        double deltaX = x2 - x1;
        double deltaY = y2 - y1;
        double distance = curvedPathCurveFactor * Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        double alpha = Math.atan2(deltaY, deltaX);

        // Adjust curve direction
        double cx = x2 - deltaX / 2;
        double cy = y2 - deltaY / 2;
        if (deltaX > 0) {
            cx += Math.sin(alpha) * distance;
            cy -= Math.cos(alpha) * distance;
        } else {
            cx -= Math.sin(alpha) * distance;
            cy += Math.cos(alpha) * distance;
        }

        Path path = new Path();
        path.moveTo(x1, y1);
        path.quadTo((float) cx, (float) cy,
                x2, y2);
        path.setLastPoint(x2, y2);
        canvas.drawPath(path, paint);

        if (avatarView != null && avatarView.getVisibility() == VISIBLE) {
            // The canvas is moved to the avatar's position so that draw() paints the view at its
            // place in the layout.
            canvas.save();
            canvas.translate(avatarView.getX(), avatarView.getY());
            avatarView.draw(canvas);
            canvas.restore();
        }
    }

    private void drawDirectLine(Canvas canvas) {
        canvas.drawLine(startX, startY, currentX, currentY, paint);
    }

    /**
     * Handles a move event: it updates the hovered target and, once the finger has moved far
     * enough from the touch-down point, starts the drag and advances the line end. A return of
     * true makes onInterceptTouchEvent take the rest of the gesture from the children. Hover
     * tracking runs only once hasMoved is set, so it begins on the move after the one that crosses
     * the threshold.
     */
    public final boolean moveDrag(MotionEvent me) {
        if (touchedView != null) {
            if (hasMoved) {
                previousHoverTarget = hoverTarget;
                hoverTarget = findDropTargetAt(this, (int) me.getRawX(), (int) me.getRawY(), R.id.tag_drag_and_drop);
                // On leaving a MapLifecycle target that is not the source, the target is paused
                // and, outside the avatar style, the target icon fades out.
                if (previousHoverTarget != hoverTarget && (previousHoverTarget instanceof MapLifecycle) && previousHoverTarget != touchedView) {
                    ((MapLifecycle) previousHoverTarget).pause();
                    if (lineStyle != LINE_STYLE_AVATAR) {
                        if (targetIconAnimator != null) {
                            targetIconAnimator.cancel();
                            targetIconAnimator = null;
                        }
                        targetIconAnimator = ViewUtils.fade(targetIcon, false);
                    }
                }
                if (previousHoverTarget != hoverTarget && (hoverTarget instanceof MapLifecycle) && hoverTarget != touchedView) {
                    ((MapLifecycle) hoverTarget).resume();
                    // target icon position
                    if (lineStyle != LINE_STYLE_AVATAR) {
                        int[] screenPosParent = new int[2];
                        getLocationOnScreen(screenPosParent);
                        int[] screenPos = new int[2];
                        hoverTarget.getLocationOnScreen(screenPos);
                        float margin = getResources().getDimension(R.dimen.haf_small);
                        // The target icon is placed at the hovered view's top-right corner, inset
                        // by the margin, after the hovered view's screen position is converted
                        // into this layout's coordinates.
                        targetIcon.setX((screenPos[0] - screenPosParent[0]) + hoverTarget.getWidth() - targetIcon.getWidth() - margin);
                        targetIcon.setY((screenPos[1] - screenPosParent[1]) + margin);
                        if (targetIconAnimator != null) {
                            targetIconAnimator.cancel();
                            targetIconAnimator = null;
                        }
                        targetIconAnimator = ViewUtils.fade(targetIcon, true);
                    }
                }
            }

            // The threshold is 8 dp, converted with AppUtils.dpToPx, measured on either axis
            // separately; smaller moves leave the touch to the children and return false.
            if (Math.abs(me.getX() - downX) > AppUtils.dpToPx(getContext(), 8) || Math.abs(
                    me.getY() - downY) > AppUtils.dpToPx(getContext(), 8)) {

                // On the first move past the threshold, a MapLifecycle source is stopped and the
                // start icon is faded in at its top-left corner, inset by the margin.
                if (touchedView instanceof MapLifecycle && !dragging) {
                    ((MapLifecycle) touchedView).stop();
                    // startIcon position
                    if (lineStyle != LINE_STYLE_AVATAR) {
                        int[] screenPosParent = new int[2];
                        getLocationOnScreen(screenPosParent);
                        int[] screenPos = new int[2];
                        touchedView.getLocationOnScreen(screenPos);
                        float margin = getResources().getDimension(R.dimen.haf_small);
                        startIcon.setX((screenPos[0] - screenPosParent[0]) + margin);
                        startIcon.setY((screenPos[1] - screenPosParent[1]) + margin);
                        if (startIconAnimator != null) {
                            startIconAnimator.cancel();
                            startIconAnimator = null;
                        }
                        startIconAnimator = ViewUtils.fade(startIcon, true);
                    }
                    dragging = true;
                }

                rawX = me.getRawX();
                rawY = me.getRawY();
                currentX = me.getX();
                currentY = me.getY();
                hasMoved = true;

                if (avatarActive) {
                    int[] screenPosParent = new int[2];
                    getLocationOnScreen(screenPosParent);
                    int[] screenPos = new int[2];
                    getAvatarView().getLocationOnScreen(screenPos);
                    // The avatar is centred horizontally on the finger and its bottom edge sits on
                    // the finger; a 40 by 60 avatar at (200,300) is placed at (180,240).
                    getAvatarView().setX(currentX - getAvatarView().getWidth() / 2f);
                    getAvatarView().setY(currentY - getAvatarView().getHeight());
                    getAvatarView().bringToFront();

                    requestLayout();
                    invalidate();
                }

                invalidate();
                return true;
            }

        }
        return false;
    }

    /**
     * Records the tagged view under the finger as the drag source and sets the line origin. A view
     * without the drag tag cancels the drag at once.
     */
    public final void startDrag(MotionEvent me) {
        touchedView = findDropTargetAt(this, (int) me.getRawX(), (int) me.getRawY(), R.id.tag_drag_and_drop);
        if (touchedView != null) {
            sourceTag = touchedView.getTag(R.id.tag_drag_and_drop);
            if (sourceTag == null) {
                touchedView = null;
                return;
            }
            // When snapping, the origin is the centre of the snap target, or of the source if no
            // snap target is found, in this layout's coordinates. A parent at screen (0,100) and a
            // target at (40,300) of size 80 by 60 give an origin of (80,230).
            if (snapToStart || touchedView.getTag(R.id.tag_drag_and_drop_snap_to_view) != null) {
                int[] screenPosParent = new int[2];
                getLocationOnScreen(screenPosParent);
                View snapTarget = SnapViewFinder.findSnapTargetView(touchedView);
                if (snapTarget == null) {
                    snapTarget = touchedView;
                }
                int[] screenPos = new int[2];
                snapTarget.getLocationOnScreen(screenPos);
                startX = screenPos[0] - screenPosParent[0] + snapTarget.getWidth() / 2;
                startY = screenPos[1] - screenPosParent[1] + snapTarget.getHeight() / 2;
            } else {
                startX = me.getX();
                startY = me.getY();
            }
            downX = me.getX();
            downY = me.getY();
            // The line starts with zero length, so nothing is drawn until moveDrag moves its end.
            currentX = startX;
            currentY = startY;
        } else {
            touchedView = null;
            sourceTag = null;
        }
    }

    /**
     * find the visible view at the given screen position that carries the given tag
     *
     * @param x x screen value
     * @param y y screen value
     */
    public static View findDropTargetAt(ViewGroup root, int x, int y, int tagId) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);

            if (v.getVisibility() == GONE) {
                continue;
            }

            int[] coors = new int[2];
            v.getLocationOnScreen(coors);
            Rect vRect = new Rect(coors[0], coors[1], coors[0] + v.getWidth(),
                    coors[1] + v.getHeight());
            boolean isMatch = vRect.contains(x, y) && (tagId == 0 || v.getTag(tagId) != null);
            if (v instanceof ViewGroup && !isMatch) {
                View result = findDropTargetAt((ViewGroup) v, x, y, tagId);
                if (result != null) {
                    return result;
                }
            } else if (isMatch) {
                return v;
            }

        }

        return null;
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch-down over a tagged view, the event is still passed to the children, but
            // true is returned in any case, so this layout keeps receiving the rest of the gesture
            // even if no child consumed the touch.
            View underlyingView = findDropTargetAt(this, (int) ev.getRawX(), (int) ev.getRawY(), R.id.tag_drag_and_drop);
            if (underlyingView != null) {
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While drag is disabled, touches go to the children unchanged.
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down and release are never intercepted, so the children still receive
                // taps; only a move that passes the threshold takes over the gesture.
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return moveDrag(ev);
            case MotionEvent.ACTION_UP:
                finishDrag();
                return false;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Reached once this layout handles the gesture itself, after an intercepted move or a
        // touch-down no child consumed.
        if (!dragEnabled) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return moveDrag(ev);
            case MotionEvent.ACTION_UP:
                finishDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }

        return false;
    }

    /**
     * Pauses each MapLifecycle view involved (the source, the release target and the hovered
     * target), fades the icons out, and clears the drag state so the line disappears.
     */
    public final void cancelDrag() {
        if (touchedView != null && touchedView instanceof MapLifecycle) {
            ((MapLifecycle) touchedView).pause();
        }
        if (releaseTarget != null && releaseTarget instanceof MapLifecycle) {
            ((MapLifecycle) releaseTarget).pause();
        }
        if (hoverTarget != null && hoverTarget instanceof MapLifecycle) {
            ((MapLifecycle) hoverTarget).pause();
        }
        if (avatarActive) {
            resetAvatarPosition();
        }
        if (lineStyle != LINE_STYLE_AVATAR) {
            if (startIconAnimator != null) {
                startIconAnimator.cancel();
                startIconAnimator = null;
            }
            startIconAnimator = ViewUtils.fade(startIcon, false);
            if (targetIconAnimator != null) {
                targetIconAnimator.cancel();
                targetIconAnimator = null;
            }
            targetIconAnimator = ViewUtils.fade(targetIcon, false);
        }
        dragging = false;

        resetDragState();
        invalidate();
    }

    /**
     * Does its main work only when a tagged source exists. The drop is reported only when the drag
     * actually stopped a MapLifecycle source, the release view is a different MapLifecycle, both
     * isRunning() checks return true, and both tags are Location. In any case dragging and
     * hasMoved are cleared at the end.
     */
    public final void finishDrag() {

        if (touchedView != null && sourceTag != null) {
            boolean wasStarted = false;

            if (touchedView instanceof MapLifecycle && dragging) {
                // The source's running state is read after the drag began, that is, after stop()
                // was called on it in moveDrag.
                wasStarted = ((MapLifecycle) touchedView).isRunning();
                if (lineStyle != LINE_STYLE_AVATAR) {
                    if (startIconAnimator != null) {
                        startIconAnimator.cancel();
                        startIconAnimator = null;
                    }
                    startIconAnimator = ViewUtils.fade(startIcon, false);
                }
            }

            // rawX and rawY hold the last position recorded by moveDrag after the threshold; a
            // reset sets them to 0.
            releaseTarget = findDropTargetAt(this, (int) rawX, (int) rawY, R.id.tag_drag_and_drop);
            // Dropping on nothing or back on the source only returns the avatar to its default
            // place.
            if (releaseTarget == null || touchedView == releaseTarget) {
                if (avatarActive) {
                    resetAvatarPosition();
                }
            } else {

                boolean isDone = false;

                if (releaseTarget instanceof MapLifecycle) {
                    isDone = true;
                    // If the source was running, the target's own isRunning() decides whether to
                    // report; otherwise the target is started and nothing is reported.
                    if (wasStarted) {
                        wasStarted = ((MapLifecycle) releaseTarget).isRunning();
                    } else {
                        ((MapLifecycle) releaseTarget).start();
                    }
                    if (lineStyle != LINE_STYLE_AVATAR) {
                        if (targetIconAnimator != null) {
                            targetIconAnimator.cancel();
                            targetIconAnimator = null;
                        }
                        targetIconAnimator = ViewUtils.fade(targetIcon, false);
                    }
                }

                releaseTag = releaseTarget.getTag(R.id.tag_drag_and_drop);

                if (wasStarted && isDone) {
                    if (releaseTag != null && dragAndDropListener != null) {
                        if (sourceTag instanceof Location && releaseTag instanceof Location) {
                            // Records a tracking event before the listener receives the source and
                            // release locations.
                            Webbug.trackEvent("tripplanner-dragdrop-gesture-completed");
                            dragAndDropListener.accept((Location) sourceTag, (Location) releaseTag);
                        }
                    }
                }
            }

            resetDragState();

            invalidate();
        }

        dragging = false;
        hasMoved = false;
    }

    /**
     * Zeroes every coordinate, so dispatchDraw stops drawing, and clears all targets and tags;
     * dragging is left for the caller to clear.
     */
    public final void resetDragState() {
        currentX = rawX = downX = startX = 0;
        currentY = rawY = downY = startY = 0;
        touchedView = null;
        sourceTag = null;
        releaseTarget = null;
        releaseTag = null;
        hoverTarget = null;
        previousHoverTarget = null;
        hasMoved = false;
    }

    /**
     * Needs an inflated avatar view; the callers only call it while avatarActive is true, which
     * guarantees that.
     */
    public final void resetAvatarPosition() {
        getAvatarView().setX(avatarDefaultX);
        getAvatarView().setY(avatarDefaultY);
        getAvatarView().bringToFront();
        requestLayout();
        invalidate();
    }
}
