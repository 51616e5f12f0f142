package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;

import app.core.ExpandingMapScreen;
import app.core.MapTouchHandler;

/**
 * FrameLayout that passes touches to a MapTouchHandler while expanding is enabled and draws a
 * center marker on top of its children. It registers itself for maximize and drag callbacks from
 * that handler.
 */
public class RequestScreenMapInputLayout extends FrameLayout implements MapTouchHandler.MaximizeListener, MapTouchHandler.DragListener {

    public boolean expandingEnabled;
    public MapTouchHandler mapController;

    public boolean mapScrolled = false;
    public boolean hideCenterMarker = false;
    public boolean disableCenterMarker = false;
    public Drawable normalMarker;
    public Drawable selectedMarker;
    public int markerOffsetVertical;
    public int markerOffsetHorizontal;

    public RequestScreenMapInputLayout(Context context) {
        super(context);
        init();
    }

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. It registers this view with the handler, so onDrag and
     * onTapStateChanged are delivered here, and it loads both marker drawables once.
     */
    public final void init() {
        expandingEnabled = false;

        mapController = new MapTouchHandler(getContext());
        mapController.addMaximizeListener(this);
        mapController.addDragListener(this);

        selectedMarker = ContextCompat.getDrawable(getContext(), R.drawable.haf_map_center_selector_selected);
        normalMarker = ContextCompat.getDrawable(getContext(), R.drawable.haf_map_center_selector_normal);
    }

    /**
     * @return true if the expanding map handling is enabled
     */
    public final boolean isExpandingEnabled() {
        return expandingEnabled;
    }

    /**
     * @return true if the map is currently being scrolled by the user,
     * false otherwise
     */
    public final boolean isMapScrolling() {
        return mapController.getTouchState() == 1;
    }

    /**
     * Resets the internal map touch handler and redraws the center marker.
     */
    public final void resetMapState() {
        // Clearing mapScrolled and redrawing makes dispatchDraw choose between the two markers
        // from the tap state again.
        mapController.resetTouchAnimation();
        mapScrolled = false;
        invalidate();
    }

    /**
     * Registers the given animations at the internal map touch handler.
     */
    public final void addListeners(ExpandingMapScreen.RestoreExitAnimation restoreExitAnimation, ExpandingMapScreen.RestoreEnterAnimation restoreEnterAnimation) {
        // This adds to the handler's lists and does not replace them, so repeated calls register
        // the animations again.
        mapController.getTouchViews().add(restoreExitAnimation);
        mapController.getReleaseViews().add(restoreEnterAnimation);
    }

    /**
     * Removes all animations registered at the internal map touch handler.
     */
    public final void clearListeners() {
        // This removes every registered animation, including ones added by other callers.
        mapController.getTouchViews().clear();
        mapController.getReleaseViews().clear();
    }

    /**
     * @return current tap state of the internal map touch handler.
     */
    public final int getMode() {
        return mapController.getTapState();
    }

    /**
     * Sets whether the map expansion should be enabled.
     *
     * @param expandingEnabled whether map expansion should be enabled
     */
    public void setExpandingEnabled(boolean expandingEnabled) {
        if (this.expandingEnabled != expandingEnabled) {
            this.expandingEnabled = expandingEnabled;
            invalidate();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the marker stays on top of the map.
        super.dispatchDraw(canvas);

        if (expandingEnabled && !hideCenterMarker && !disableCenterMarker) {

            // The normal marker is used while tapState is 1 or after any drag with source 1.
            // Otherwise the selected marker is used.
            Drawable marker = (mapController.getTapState() == 1 || mapScrolled) ? normalMarker
                    : selectedMarker;

            // Example: a 48x64 marker on a 1080x1920 canvas with zero offsets gets the bounds
            // 516,928 to 564,992. An odd intrinsic size loses one pixel to the integer halving.
            int halfSelectedWidth = marker.getIntrinsicWidth() / 2 ;
            int halfSelectedHeight = marker.getIntrinsicHeight() / 2 ;
            int horizontalMiddle = canvas.getWidth() / 2;
            int verticalMiddle = canvas.getHeight() / 2;

            int left = horizontalMiddle - halfSelectedWidth + markerOffsetHorizontal;
            int top = verticalMiddle - halfSelectedHeight + markerOffsetVertical;
            int right = horizontalMiddle + halfSelectedWidth + markerOffsetHorizontal;
            int bottom = verticalMiddle + halfSelectedHeight + markerOffsetVertical;

            marker.setBounds(left, top, right, bottom);
            marker.draw(canvas);
        }
    }

    /**
     * Unlike hideCenterMarker, a drag does not reset this flag.
     */
    public void setDisableCenterMarker(boolean disableCenterMarker) {
        this.disableCenterMarker = disableCenterMarker;
        invalidate();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The handler only observes the event here. Returning false lets the children still
        // receive the whole gesture.
        if (expandingEnabled) {
            mapController.onTouch(this, ev);
            return false;
        }
        else
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onDrag(float x, float y, int source) {
        // Only drags with source 1 count. Other sources leave the marker state alone.
        if (source == 1) {
            mapScrolled = true;
            setHideCenterMarker(false);
            invalidate();
        }
    }

    /**
     * Default false. As soon a user drags the map the center marker is always displayed.
     * <p/>
     * Setting this to true temporarily hides that marker.
     * <p/>
     * Draggin the map again will show the marker!
     * <p/>
     *
     * @param hideCenterMarker true only if marker should be hidden
     */
    public void setHideCenterMarker(boolean hideCenterMarker) {
        this.hideCenterMarker = hideCenterMarker;
        invalidate();
    }

    @Override
    public final void onStateChanged(int mapTapState) {
        // The field is set directly so that only the single postInvalidate below redraws.
        // postInvalidate also works when it is called off the UI thread.
        if (mapTapState == 1)
            hideCenterMarker = false;

        postInvalidate();
    }

    public void setMapViewModel(MapViewModel newMapViewModel) {
        // The touch handler reads this view model. Nothing else in this view uses it.
        mapController.mapViewModel = newMapViewModel;
    }

    public void setMarkerOffsetHorizontal(int horizontalOffset) {
        // An unchanged offset skips the redraw. The same applies to the vertical setter.
        if (markerOffsetHorizontal == horizontalOffset)
            return;

        markerOffsetHorizontal = horizontalOffset;
        invalidate();
    }

    public void setMarkerOffsetVertical(int verticalOffset) {
        if (markerOffsetVertical == verticalOffset)
            return;

        markerOffsetVertical = verticalOffset;
        invalidate();
    }
}
