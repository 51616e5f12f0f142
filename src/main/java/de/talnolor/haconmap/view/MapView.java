/*
 * Shows a tiled map as a ViewGroup whose scroll position is the map position in world pixels,
 * measured from the world centre. scrollTo clamps that position to the world size at the current
 * zoom, recomputes the visible rect and centre point, and marks the camera dirty.
 * notifyCameraChange reports to the listener once the finger is up and the scroller is idle, and
 * only when centre, zoom or rotation changed. onDraw draws tile layers first, then the other
 * overlays under a scale, rotate and scroll transform whose inverse is kept in viewState.matrix
 * for mapping touches. Touches pass through a two-finger classifier, an optional rotation
 * detector, a long-press dispatcher, the scale detector and the gesture detector. Zoom changes go
 * through applyZoom, and animateTo pairs a scroller pan with a zoom animation whose end applies
 * targetZoom.
 */
package de.talnolor.haconmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.Scroller;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.utils.AppUtils;

import app.core.BitmapCache2;
import app.core.CameraChangeListener;
import app.core.CustomOverlayClickListener;
import app.core.OverlayClickListener;
import app.core.EmptyMarker;
import app.core.GestureClassifier;
import app.core.IntArrays;
import app.core.MapClickListener;
import app.core.MapGestureListener;
import app.core.MapLayerBase;
import app.core.MapLongPressHandler;
import app.core.MapOverlay;
import app.core.MapPositionBuilder;
import app.core.MapSelectionView;
import app.core.MapConfig2;
import app.core.MapViewState;
import app.core.MapZoomGestureListener;
import app.core.OfflineTileOverlay;
import app.core.OsmTileSource;
import app.core.ResultCallback;
import app.core.SortedItemList;
import app.core.TileOverlayDrawer;
import app.core.WorldProjection;
import app.core.ZoomAnimation;
import app.core.ZoomPositionCameraEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MapView extends ViewGroup {

    /**
     * As an ARGB int, the constructor's -1 is opaque white; onDraw fills the canvas with this
     * colour before any layer.
     */
    public int backgroundColor;
    public CameraChangeListener cameraChangeListener;
    public MapSelectionView rotationDetector;
    public MapClickListener mapClickListener;
    public OverlayClickListener overlayClickListener;
    public CustomOverlayClickListener customOverlayClickListener;
    public ResultCallback geometryClickListener;
    public EmptyMarker markerClickListener;
    public app.core.TouchTarget mapLongClickListener;
    public MapViewState rotationHandler;
    public MapLongPressHandler eventDispatcher;
    public GestureClassifier pointerTracker;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public MapLayerBase tileProvider;
    public TileOverlayDrawer tileOverlay;
    public SortedItemList overlayManager;
    public MapProjection projection;
    public MapConfig2 viewState;
    public Scroller scroller;
    public GeoPoint center;
    public GeoPoint lastCenter;
    public Rect visibleRect;
    public ZoomAnimation zoomAnimation;
    public MapAnimationCallback animationCallback;
    /**
     * Zoom level the running zoom animation leads to; getEffectiveZoom(true) returns it while
     * animating is set, and onAnimationEnd applies it.
     */
    public final AtomicInteger targetZoom;
    /**
     * Set by animateTo and onAnimationStart, cleared in onAnimationEnd; it decides whether
     * zoomLevel or targetZoom counts as the current zoom.
     */
    public final AtomicBoolean animating;
    /**
     * Set by scrollTo and when a rotation gesture ends; notifyCameraChange clears it, so each
     * batch of changes produces at most one report.
     */
    public boolean cameraDirty;
    public boolean redrawPending;
    /**
     * True from ACTION_DOWN until the last pointer goes up or the gesture is cancelled; camera
     * reports are held back meanwhile.
     */
    public boolean touchDown;
    public boolean multiTouch;
    public boolean rotationEnabled;
    /**
     * Last clamped scroll passed to super.scrollTo, kept so scrollTo can detect a call that does
     * not move the view.
     */
    public int clampedScrollX;
    public int clampedScrollY;
    public int zoomLevel;
    public int pointerDownCount;
    /**
     * Together with lastCenter and lastRotation, the camera state last seen by notifyCameraChange,
     * used to suppress reports that would repeat it.
     */
    public int lastZoom;
    public float lastRotation;
    /**
     * Time the last gesture ended; a camera report less than 300 ms later is flagged as user
     * interaction.
     */
    public long lastTouchTime;
    /**
     * 3 means the gesture is not classified yet; it latches the classifier's first other result
     * and goes back to 3 when the gesture ends.
     */
    public int gestureMode;

    public MapView(Context context) {
        super(context);
        this.backgroundColor = -1;
        this.zoomLevel = 0;
        this.clampedScrollX = 0;
        this.clampedScrollY = 0;
        this.targetZoom = new AtomicInteger();
        this.animating = new AtomicBoolean(false);
        this.multiTouch = false;
        this.pointerDownCount = 0;
        this.rotationEnabled = false;
        this.lastTouchTime = 0L;
        this.gestureMode = 3;
        // Defaults must be set before init, because init builds helpers that receive this view.
        this.init(context);
    }

    /**
     * Order matters here: the scroller must exist before viewState, and viewState before the tile
     * drawer and the gesture listeners that all share it.
     */
    public final void init(Context context) {
        this.projection = new MapProjection(this.getContext(), this);
        this.scroller = new Scroller(context);
        this.viewState = new MapConfig2(this, this.scroller);

        // The tile provider is enabled for filesystem, zip file and download sources in that
        // order.
        this.tileProvider = new OfflineTileOverlay(context, new OsmTileSource(context), this);
        this.tileProvider.setSource(MapLayerBase.TileSource.FILESYSTEM);
        this.tileProvider.setSource(MapLayerBase.TileSource.ZIPFILE);
        this.tileProvider.setSource(MapLayerBase.TileSource.DOWNLOAD);

        // This drawer becomes the overlay manager's source, which onDraw draws before the list
        // items, and whose zoom range bounds getMinZoom and getMaxZoom.
        this.tileOverlay = new TileOverlayDrawer(this.tileProvider, this.viewState);
        this.overlayManager = new SortedItemList(this.tileOverlay);

        this.gestureDetector = new GestureDetector(context, new MapGestureListener(this, this.viewState));
        this.scaleDetector = new ScaleGestureDetector(context, new MapZoomGestureListener(this, this.viewState));
        this.rotationHandler = new MapViewState(this, this.viewState);
        this.rotationDetector = new MapSelectionView(context, this.rotationHandler);
        this.eventDispatcher = new MapLongPressHandler(this);
        this.pointerTracker = new GestureClassifier();
        this.zoomAnimation = new ZoomAnimation();

        // Duration of the zoom animation comes from the TILES_ANIMATION_DURATION setting, with 500
        // passed to getInt alongside the key.
        long anim = MainConfig.getInstance().getInt(500, "TILES_ANIMATION_DURATION");
        this.zoomAnimation.setDuration(anim);
        // A ViewGroup skips onDraw by default; without this the map would never paint.
        this.setWillNotDraw(false);
    }

    /**
     * Returns early while a finger is down, while the scroller still runs, or when nothing is
     * dirty, so a pan or fling yields one report once it comes to rest.
     */
    public final void notifyCameraChange() {
        if (!this.cameraDirty || this.touchDown || !this.scroller.isFinished()) {
            return;
        }
        GeoPoint center = this.getCenterPoint();
        long delta = System.currentTimeMillis() - this.lastTouchTime;
        // Counts as user interaction when the last touch ended less than 300 ms ago, e.g. a fling
        // settling right after release.
        boolean userInteraction = delta < 300L;
        if (this.cameraChangeListener != null && center != null) {
            int zoom = this.getEffectiveZoom(false);
            float rotation = this.viewState.rotation;

            // Despite its name, this flag is true when any of centre, zoom or rotation differs
            // from the last report, or when nothing was reported yet.
            boolean zoomChanged = this.lastCenter == null || !this.lastCenter.equals(center) || this.lastZoom != zoom || this.lastRotation != rotation;

            if (zoomChanged) {
                CameraChangeListener listener = this.cameraChangeListener;
                int lat = center.getLatitudeE6();
                int lon = center.getLongitudeE6();
                // The listener has to be a HaconMapComponent.CameraChangeHandler, because the
                // event is built from that handler's component.
                HaconMapComponent.CameraChangeHandler handler = (HaconMapComponent.CameraChangeHandler) listener;
                MapView mapView = handler.component.mapView;
                float angle = rotation;

                GeoPoint geoPoint = null;
                Rect rect = new Rect();
                Rect visible = mapView.visibleRect;
                // Before the first scrollTo there is no visible rect yet, so one is created from
                // the view's own size.
                if (visible == null) {
                    int width = mapView.getWidth();
                    int height = mapView.getHeight();
                    mapView.visibleRect = new Rect(0, 0, width, height);
                }
                rect.set(mapView.visibleRect);
                // Holds only when the rect is not symmetric around 0 on either axis; a rect from
                // scrollTo with an even width of 1080 at scroll x 0 gives left -540 and right 540,
                // which blocks the event.
                boolean valid = rect.left != -rect.right && rect.top != -rect.bottom;
                // skip points at (0, 0), which stand for an unset position
                if ((Math.abs((double) lat) >= 5.0 || Math.abs((double) lon) >= 5.0) && valid) {
                    geoPoint = new GeoPoint(lat, lon);
                }
                if (geoPoint != null) {
                    MapPositionBuilder positionBuilder = new MapPositionBuilder();
                    positionBuilder.component4 = new GeoPoint(lat, lon);
                    // The reported bearing is the view rotation negated, e.g. a rotation of 30 is
                    // sent as bearing -30; tilt is always 0 and the event is marked not animated.
                    ZoomPositionBuilder builder = positionBuilder.setZoomValue((float) zoom);
                    builder = builder.setBearingValue(-angle);

                    builder = builder.setTiltValue(0.0F);
                    builder = builder.setIsAnimated(false);
                    builder = builder.setBoundsValue(handler.component.getBounds());
                    builder = builder.setUserInteractionValue(userInteraction);
                    ZoomPositionCameraEvent event = new ZoomPositionCameraEvent(geoPoint, builder);
                    if (handler.component.callback != null) {
                        handler.component.callback.onCameraChange(event);
                    }
                }
            }
            // Last state is updated even when no event was sent, so the same camera is not
            // reported again later.
            this.lastCenter = center;
            this.lastZoom = zoom;
            this.lastRotation = rotation;
        }
        // Cleared even when no listener is set or the centre is unknown, so stale changes are not
        // reported later.
        this.cameraDirty = false;
    }

    public final MapConfig2 getViewState() {
        return this.viewState;
    }

    /**
     * Runs during drawing; each scroller step goes through this class's scrollTo, so fling and
     * animateTo frames get clamping, a new centre and camera reports too.
     */
    @Override
    public final void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
        }
    }

    /**
     * Returns a new GeoPoint built from the stored coordinates, or null before the first scrollTo.
     */
    public final GeoPoint getCenterPoint() {
        if (this.center == null) {
            return null;
        }
        return new GeoPoint(this.center.getLatitudeE6(), this.center.getLongitudeE6());
    }

    /**
     * Starts from the base layer's maximum; only when the base drawer is hidden is it lowered to
     * the smallest maximum among tile drawers in the list, e.g. base 18, overlays 16 and 20 give
     * 16.
     */
    public final int getMaxZoom() {
        int overlay = this.tileOverlay.layer.getMaxZoomLevel();
        if (!this.tileOverlay.visible) {
            for (MapOverlay item : this.overlayManager.items) {
                if (item instanceof TileOverlayDrawer) {
                    TileOverlayDrawer drawer = (TileOverlayDrawer) item;
                    if (drawer.layer.getMaxZoomLevel() < overlay) {
                        overlay = drawer.layer.getMaxZoomLevel();
                    }
                }
            }
        }
        return overlay;
    }

    /**
     * Mirror of getMaxZoom: with the base drawer hidden, the highest minimum among listed tile
     * drawers wins, e.g. base 0, overlays 3 and 5 give 5.
     */
    public final int getMinZoom() {
        int overlay = this.tileOverlay.layer.getMinZoomLevel();
        if (!this.tileOverlay.visible) {
            for (MapOverlay item : this.overlayManager.items) {
                if (item instanceof TileOverlayDrawer) {
                    TileOverlayDrawer drawer = (TileOverlayDrawer) item;
                    if (drawer.layer.getMinZoomLevel() > overlay) {
                        overlay = drawer.layer.getMinZoomLevel();
                    }
                }
            }
        }
        return overlay;
    }

    public final SortedItemList getOverlayManager() {
        return this.overlayManager;
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT for both width and height.
        return new LayoutParams(-1, -1);
    }

    public final MapProjection getProjection() {
        return this.projection;
    }

    /**
     * While a zoom animation runs, this reports the zoom being animated to, not the one still
     * drawn.
     */
    public final int getCurrentZoom() {
        return this.getEffectiveZoom(true);
    }

    /**
     * Resets the pinch scale and offset used in onDraw so the next frame draws at identity, then
     * commits targetZoom, which rescrolls around the centre.
     */
    @Override
    public final void onAnimationEnd() {
        // Cleared before applyZoom so getEffectiveZoom(true) returns the committed zoom again.
        this.animating.set(false);
        this.viewState.scale = 1.0f;
        this.viewState.offsetX = 0;
        this.viewState.offsetY = 0;
        this.clearAnimation();
        this.applyZoom(this.targetZoom.get(), true);
        super.onAnimationEnd();
    }

    @Override
    public final void onAnimationStart() {
        this.animating.set(true);
        super.onAnimationStart();
    }

    /**
     * The base tile drawer is attached first, then each overlay from reversedCopy().
     */
    @Override
    public final void onAttachedToWindow() {
        SortedItemList overlayManager = this.overlayManager;
        TileOverlayDrawer tileOverlay = overlayManager.source;
        if (tileOverlay != null) {
            tileOverlay.onAttach();
        }
        for (MapOverlay item : overlayManager.reversedCopy()) {
            item.onAttach();
        }
        super.onAttachedToWindow();
    }

    /**
     * Releases the base tile drawer first, then each overlay from reversedCopy(), the reverse of
     * what onAttachedToWindow sets up.
     */
    @Override
    public final void onDetachedFromWindow() {
        SortedItemList overlayManager = this.overlayManager;
        TileOverlayDrawer tileOverlay = overlayManager.source;
        if (tileOverlay != null) {
            tileOverlay.onRecycle();
        }
        for (MapOverlay item : overlayManager.reversedCopy()) {
            item.onRecycle();
        }
        // The garbage collection request runs on a separate new thread, not on the thread that
        // detaches the view.
        new Thread(System::gc).start();
        super.onDetachedFromWindow();
    }

    /**
     * Two save levels are kept: the outer save is balanced by restore at the end, the inner
     * saveCount undoes the transform before it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawColor(this.backgroundColor);
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            SortedItemList overlayManager = this.overlayManager;
            int saveCount = canvas.save();
            // Origin moves to the view centre, matching scroll coordinates measured from the world
            // centre.
            canvas.translate(this.getWidth() / 2, this.getHeight() / 2);
            TileOverlayDrawer tileOverlay = overlayManager.source;
            if (tileOverlay != null && tileOverlay.visible) {
                tileOverlay.draw(canvas, this);
            }
            // Sorting a copy leaves the manager's list order as it was while still drawing by the
            // comparator's order.
            ArrayList<MapOverlay> overlays = new ArrayList<>(overlayManager.items);
            Collections.sort(overlays, overlayManager.comparator);
            // tile layers are drawn before the view transform is applied
            for (MapOverlay item : overlays) {
                if (item.visible && item instanceof TileOverlayDrawer) {
                    item.draw(canvas, this);
                }
            }
            MapConfig2 viewState = this.viewState;
            float scale = viewState.scale;
            // Scale and offsets carry the pinch-zoom preview; onAnimationEnd resets them to 1 and
            // 0.
            canvas.scale(scale, scale, viewState.offsetX, viewState.offsetY);
            // Without a centre pixel the map is drawn unrotated even if rotation is non-zero.
            Point rotationCenter = viewState.centerPixel;
            if (rotationCenter != null) {
                canvas.rotate(viewState.rotation, rotationCenter.x, rotationCenter.y);
            }
            canvas.translate(-this.getWidth() / 2, -this.getHeight() / 2);
            canvas.translate(this.getScrollX(), this.getScrollY());
            // The inverse of the full transform is kept so onTouchEvent can map touch points back
            // into unrotated map coordinates.
            canvas.getMatrix().invert(this.viewState.matrix);
            for (MapOverlay item : overlays) {
                if (item.visible && !(item instanceof TileOverlayDrawer)) {
                    item.draw(canvas, this);
                }
            }
            // drawTop runs in a separate pass after every overlay's draw, so each overlay's top
            // layer lies above all overlays' main layers.
            for (MapOverlay item : overlays) {
                if (item.visible && !(item instanceof TileOverlayDrawer)) {
                    item.drawTop(canvas, this);
                }
            }
            canvas.restoreToCount(saveCount);
        }
        canvas.restore();
        // Cleared after each frame so whoever set it can tell a redraw has happened since.
        this.redrawPending = false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        for (MapOverlay item : this.overlayManager.reversedCopy()) {
            // no overlay consumes key events
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        for (MapOverlay item : this.overlayManager.reversedCopy()) {
            // no overlay consumes key events
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * No child views are positioned; all map content is painted in onDraw.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size each spec carries, regardless of its mode.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any scroll change, including ones made by super.scrollTo, marks the shared view state
        // dirty.
        this.viewState.dirty = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // touchDown is set on ACTION_DOWN only, so camera reports wait until the matching final up
        // or cancel below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDown = true;
        }
        GestureClassifier tracker = this.pointerTracker;
        // Both pointers' histories grow each two-finger event; classification starts once each
        // history holds at least 14 samples.
        if (ev.getPointerCount() == 2) {
            tracker.record(0, ev);
            tracker.record(1, ev);
            List<MotionEvent.PointerCoords> path0 = tracker.pointerHistory.get(GestureClassifier.FIRST_POINTER);
            List<MotionEvent.PointerCoords> path1 = tracker.pointerHistory.get(GestureClassifier.SECOND_POINTER);
            boolean paths = path0 != null && path0.size() >= 14 && path1 != null && path1.size() >= 14;
            if (paths) {
                int size0 = path0.size();
                int size1 = path1.size();
                // Compares the first sample with the last index both histories share, so unequal
                // lengths are handled.
                int last = Math.min(size1, size0) - 1;
                double angleStart = GestureClassifier.angle(path0.get(0), path1.get(0));
                double angleEnd = GestureClassifier.angle(path0.get(last), path1.get(last));
                double distanceStart = GestureClassifier.distance(path0.get(0), path1.get(0));
                double distanceEnd = GestureClassifier.distance(path0.get(last), path1.get(last));
                // A rotation needs an angle change above 4, in the units GestureClassifier.angle
                // returns, and a distance ratio within 0.75 to 1.25, e.g. 200 to 180 gives 1.11;
                // otherwise type 1.
                double distanceRatio = Math.abs(distanceStart) / Math.abs(distanceEnd);
                // a rotation turns the fingers while their distance stays about the same
                if (Math.abs(angleStart - angleEnd) > 4.0
                    && !(distanceRatio < 0.75)
                    && !(distanceRatio > 1.25)) {
                    tracker.gestureType = 2;
                } else {
                    tracker.gestureType = 1;
                }
            }
        }
        int detect = tracker.gestureType;
        // The gesture mode takes the classifier's result only while still undecided, so a gesture
        // keeps its first classification until the final up resets it.
        if (!IntArrays.isEqualNonNull(detect, 3)) {
            if (IntArrays.isEqualNonNull(this.gestureMode, 3)) {
                this.gestureMode = detect;
            }
        }
        if (this.rotationEnabled) {
            // Rotation is applied only when the gesture was classified as type 2.
            this.rotationHandler.active = IntArrays.isEqualNonNull(this.gestureMode, 2);
            MapSelectionView det = this.rotationDetector;
            int action = ev.getAction();
            int type = action & MotionEvent.ACTION_MASK;
            boolean selecting = det.active;
            if (!selecting) {
                if (type != MotionEvent.ACTION_MOVE) {
                    // A second finger starts a new rotation: old events are recycled and a copy of
                    // this one becomes the baseline.
                    if (type == MotionEvent.ACTION_POINTER_DOWN) {
                        if (det.downEvent != null) {
                            det.downEvent.recycle();
                            det.downEvent = null;
                        }
                        if (det.lastEvent != null) {
                            det.lastEvent.recycle();
                            det.lastEvent = null;
                        }
                        det.active = false;
                        det.selected = false;
                        MotionEvent copy = MotionEvent.obtain(ev);
                        det.downEvent = copy;
                        det.updateEvent(ev);
                        // A finger near the screen edge only marks the detector selected;
                        // activation waits for a move away from the edge.
                        boolean edge = det.isNearScreenEdge(ev);
                        det.selected = edge;
                        MapViewState listener;
                        if (!edge) {
                            listener = (MapViewState) det.listener;
                            // The pending flag makes the first move after activation update
                            // nothing but the baseline.
                            listener.pending = true;
                            det.active = true;
                        }
                    }
                } else {
                    if (det.selected) {
                        boolean edge = det.isNearScreenEdge(ev);
                        det.selected = edge;
                        if (!edge) {
                            MapViewState listener = (MapViewState) det.listener;
                            listener.pending = true;
                            det.active = true;
                        }
                    }
                }
            } else {
                if (type != MotionEvent.ACTION_MOVE) {
                    if (type != MotionEvent.ACTION_CANCEL) {
                        // Ends the rotation. A rotation that really started marks the camera
                        // dirty; with touchDown still set, notifyCameraChange returns early, and
                        // the report comes at the final up.
                        if (type == MotionEvent.ACTION_POINTER_UP) {
                            det.updateEvent(ev);
                            if (!det.selected) {
                                MapViewState listener = (MapViewState) det.listener;
                                MapView mapView = listener.mapView;
                                mapView.cameraDirty = true;
                                mapView.notifyCameraChange();
                                listener.mapView.postInvalidate();
                            }
                            if (det.downEvent != null) {
                                det.downEvent.recycle();
                                det.downEvent = null;
                            }
                            if (det.lastEvent != null) {
                                det.lastEvent.recycle();
                                det.lastEvent = null;
                            }
                            det.active = false;
                            det.selected = false;
                        }
                    } else {
                        if (!det.selected) {
                            MapViewState listener = (MapViewState) det.listener;
                            MapView mapView = listener.mapView;
                            mapView.cameraDirty = true;
                            mapView.notifyCameraChange();
                            listener.mapView.postInvalidate();
                        }
                        if (det.downEvent != null) {
                            det.downEvent.recycle();
                            det.downEvent = null;
                        }
                        if (det.lastEvent != null) {
                            det.lastEvent.recycle();
                            det.lastEvent = null;
                        }
                        det.active = false;
                        det.selected = false;
                    }
                } else {
                    det.updateEvent(ev);
                    float current = det.currentPressure;
                    float start = det.startPressure;
                    double threshold = current / start;
                    // Only moves where det.currentPressure divided by det.startPressure exceeds
                    // 0.67 rotate the map and advance the baseline.
                    if (threshold > 0.67f) {
                        MapViewState listener = (MapViewState) det.listener;
                        if (listener.active) {
                            if (listener.pending) {
                                listener.pending = false;
                            } else {
                                MapConfig2 calc = listener.config;
                                double startAngle = Math.atan2(det.startDeltaY, det.startDeltaX);
                                double currentAngle = Math.atan2(det.currentDeltaY, det.currentDeltaX);
                                // Difference of the two finger vectors' angles in degrees; e.g. a
                                // vector at 30 degrees moving to 40 gives -10, so rotation grows
                                // by 10.
                                double delta = (startAngle - currentAngle) * 180.0 / Math.PI;
                                calc.rotation -= (float) delta;
                                calc.dirty = true;
                                listener.mapView.postInvalidate();
                            }
                        }
                        // Replacing the baseline each time makes every step incremental instead of
                        // measured from the first touch.
                        det.downEvent.recycle();
                        MotionEvent copy = MotionEvent.obtain(ev);
                        det.downEvent = copy;
                    }
                }
            }
        }
        try {
            MapLongPressHandler dispatcher = this.eventDispatcher;
            MapConfig2 vs = this.viewState;
            MotionEvent event = null;
            // With the map rotated, a copy of the event is mapped through the inverse draw matrix
            // so the long-press handler sees unrotated positions; the copy is recycled after use.
            if (vs.rotation != 0.0f) {
                MotionEvent cp = MotionEvent.obtain(ev);
                cp.transform(this.viewState.matrix);
                event = cp;
            } else {
                event = MotionEvent.obtain(ev);
            }
            dispatcher.handleTouch(event, this.mapLongClickListener);
            event.recycle();
            // The scale detector only ever receives events with more than one pointer.
            if (ev.getPointerCount() != 1) {
                this.scaleDetector.onTouchEvent(ev);
            }
            // While a pinch is in progress the gesture detector gets no events, so pans and flings
            // do not compete with the zoom.
            boolean consumed = this.scaleDetector.isInProgress();
            if (!consumed) {
                consumed = this.gestureDetector.onTouchEvent(ev);
            } else {
                this.multiTouch = false;
            }
            MapConfig2 vs2 = this.viewState;
            MotionEvent event2 = null;
            if (vs2.rotation != 0.0f) {
                MotionEvent cp = MotionEvent.obtain(ev);
                cp.transform(this.viewState.matrix);
                event2 = cp;
            } else {
                event2 = MotionEvent.obtain(ev);
            }
            boolean d = super.onTouchEvent(event2);
            event2.recycle();
            // Non-short-circuit | makes handlePointerEvent run on every event, whatever the
            // earlier results.
            consumed = consumed | d | this.handlePointerEvent(ev);
            int action = ev.getAction();
            // Read as (UP with one pointer) or CANCEL, since && binds tighter than ||; either ends
            // the gesture, sends the held-back camera report and resets classification to 3.
            if (action == MotionEvent.ACTION_UP && ev.getPointerCount() == 1 || action == MotionEvent.ACTION_CANCEL) {
                this.touchDown = false;
                this.lastTouchTime = System.currentTimeMillis();
                this.notifyCameraChange();
                GestureClassifier tr = this.pointerTracker;
                tr.pointerHistory.clear();
                tr.gestureType = 3;
                this.gestureMode = 3;
            }
            return consumed;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent ev) {
        for (MapOverlay item : this.overlayManager.reversedCopy()) {
            // no overlay consumes trackball events
        }
        // Each trackball unit moves the map by 25 pixels, through the clamping scrollTo.
        this.scrollBy((int) (ev.getX() * 25.0f), (int) (ev.getY() * 25.0f));
        return super.onTrackballEvent(ev);
    }

    @Override
    public final void scrollTo(int x, int y) {
        int width = this.getWidth();
        WorldProjection proj = this.projection;
        // World width is tileSize << zoom and scroll is measured from the world centre, so x is
        // kept within ±half the gap between view and world; e.g. tile 256, zoom 4, width 1080
        // gives (4096 - 1080) / 2 = 1508.
        int magnitude = Math.abs(width - (proj.tileSize << this.zoomLevel)) / 2;
        int height = this.getHeight();
        proj = this.projection;
        int magnitude2 = Math.abs(height - (proj.tileSize << this.zoomLevel)) / 2;
        int clampedX = (x < -magnitude) ? -magnitude : x;
        clampedX = (clampedX > magnitude) ? magnitude : clampedX;
        int clampedY = (y < -magnitude2) ? -magnitude2 : y;
        clampedY = (clampedY > magnitude2) ? magnitude2 : clampedY;
        // super.scrollTo does not redraw when the position is unchanged, so an explicit invalidate
        // is needed here.
        if (clampedX == this.clampedScrollX && clampedY == this.clampedScrollY) {
            this.invalidate();
        }
        this.clampedScrollX = clampedX;
        this.clampedScrollY = clampedY;
        super.scrollTo(clampedX, clampedY);
        int halfWidth = this.getWidth() / 2;
        int halfHeight = this.getHeight() / 2;
        // Visible area in world pixels, centred on the scroll position, e.g. scroll (100, 0) on a
        // 1080-wide view spans x from -440 to 640.
        this.visibleRect = new Rect(clampedX - halfWidth, clampedY - halfHeight, this.getWidth() + clampedX - halfWidth, this.getHeight() + clampedY - halfHeight);
        this.center = this.projection.pixelToGeoPoint(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getEffectiveZoom(false));
        // The callback fires only once the scroller is idle, so intermediate animateTo frames do
        // not trigger it; it is then cleared, so it fires once.
        if (this.animationCallback != null && this.scroller.isFinished()) {
            this.animationCallback.animationFinished();
            this.animationCallback = null;
        }
        this.cameraDirty = true;
        this.notifyCameraChange();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.invalidate();
    }

    public void setMapAnimationCallback(MapAnimationCallback callback) {
        this.animationCallback = callback;
    }

    public void setOnCameraChangeListener(CameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnGeometryClickListener(ResultCallback listener) {
        this.geometryClickListener = listener;
    }

    public void setOnMapClickListener(MapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(app.core.TouchTarget listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(EmptyMarker listener) {
        this.markerClickListener = listener;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    /**
     * The new drawer becomes the manager's source, so onDraw and the zoom range now use this
     * provider.
     */
    public void setTileProvider(MapLayerBase provider) {
        this.tileProvider = provider;
        this.tileOverlay = new TileOverlayDrawer(provider, this.viewState);
        this.overlayManager.source = this.tileOverlay;
    }

    /**
     * Releases every layer, passes the new source to the tile provider and builds a fresh
     * projection; tile drawers are then taken out of the list and detached, leaving only the base
     * layer for zoom limits.
     */
    public void setTileSource(BitmapCache2 source) {
        SortedItemList overlayManager = this.overlayManager;
        TileOverlayDrawer tileOverlay = overlayManager.source;
        if (tileOverlay != null) {
            tileOverlay.onRecycle();
        }
        for (MapOverlay item : overlayManager.reversedCopy()) {
            item.onRecycle();
        }
        this.tileProvider.setOwner(source);
        this.projection = new MapProjection(this.getContext(), this);
        SortedItemList manager = this.overlayManager;
        for (MapOverlay item : manager.reversedCopy()) {
            if (item instanceof TileOverlayDrawer) {
                manager.items.remove(item);
                item.onDetach();
            }
        }
    }

    public final void setZoomLevel(int zoom) {
        this.applyZoom(zoom, true);
    }

    /**
     * Clamps to the allowed range, e.g. min 2, max 18 and request 20 give 18. With animate false
     * only the field changes and the scroll is left as is.
     */
    public final int applyZoom(int zoom, boolean animate) {
        int minZoom = this.getMinZoom();
        int maxZoom = this.getMaxZoom();
        int clamped = Math.max(minZoom, Math.min(maxZoom, zoom));
        int previous = this.zoomLevel;
        this.zoomLevel = clamped;
        if (!animate) {
            return clamped;
        }
        GeoPoint centerPoint;
        // Zooming in keeps the centre in place: the geo point under the view centre at the old
        // zoom is converted to pixels at the new zoom and scrolled to, with (0, 0) used when no
        // point is found.
        if (clamped > previous) {
            centerPoint = this.projection.pixelToGeoPoint(this.getWidth() / 2, this.getHeight() / 2, previous);
            if (centerPoint == null) {
                centerPoint = new GeoPoint(0, 0);
            }
            Point target = this.projection.geoToPixel(centerPoint, clamped);
            this.scrollTo(target.x, target.y);
        } else if (clamped < previous) {
            // Zooming out halves the centre-based scroll once per level, e.g. 800 from zoom 5 to 3
            // gives 800 >> 2 = 200; negative values shift the same way.
            int shift = previous - clamped;
            this.scrollTo(this.getScrollX() >> shift, this.getScrollY() >> shift);
        }
        return this.zoomLevel;
    }

    /**
     * False always gives the committed zoom; true gives targetZoom while a zoom animation runs.
     */
    public final int getEffectiveZoom(boolean fallback) {
        if (!fallback) return this.zoomLevel;
        if (!this.animating.get()) return this.zoomLevel;
        return this.targetZoom.get();
    }

    public final boolean canZoomIn() {
        int maxZoom = this.getMaxZoom();
        if (this.zoomLevel >= maxZoom) return false;
        // Also refuses when a running animation already targets the maximum zoom; & evaluates both
        // operands.
        if (this.animating.get() & this.targetZoom.get() >= maxZoom) return false;
        return true;
    }

    /**
     * Counts extra pointers per gesture; multiTouch becomes true once a second ACTION_POINTER_DOWN
     * arrives in the same gesture, and an up ending such a gesture outside animation is reported
     * consumed.
     */
    public final boolean handlePointerEvent(MotionEvent event) {
        if (event.getPointerCount() > 0) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.pointerDownCount = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!this.animating.get() && this.multiTouch) {
                        this.multiTouch = false;
                        this.pointerDownCount = 0;
                        return true;
                    }
                    this.multiTouch = false;
                    this.pointerDownCount = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    ++this.pointerDownCount;
                    boolean enabled = this.pointerDownCount > 1;
                    this.multiTouch = enabled;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    --this.pointerDownCount;
                    break;
            }
        }
        return false;
    }

    /**
     * Pans from the current scroll to the target's pixel at the effective zoom; the callback runs
     * from scrollTo once the scroller finishes.
     */
    public final boolean animateTo(GeoPoint targetPoint, int targetZoom, MapAnimationCallback callback) {
        int startX = this.getScrollX();
        int startY = this.getScrollY();
        // The pixel is computed at the current zoom; when a zoom animation follows,
        // onAnimationEnd's applyZoom rescales the scroll around the centre.
        Point scrollPoint = this.projection.geoToPixel(targetPoint, this.getEffectiveZoom(true));
        this.setMapAnimationCallback(callback);
        this.viewState.scroller.startScroll(startX, startY, scrollPoint.x - startX, scrollPoint.y - startY);
        this.postInvalidate();
        // The zoom is animated only when zooming in is possible, no animation runs and the target
        // differs; returns true only when an animation was started, with the target capped at the
        // maximum.
        boolean zoomChange = this.canZoomIn() && !this.animating.get() && targetZoom != this.getEffectiveZoom(true);
        if (zoomChange) {
            this.targetZoom.set(Math.min(this.getMaxZoom(), targetZoom));
            this.animating.set(true);
            this.startAnimation(this.zoomAnimation);
            return true;
        }
        return false;
    }

    /**
     * Projection sized with a tile edge of 256 dp converted to pixels, reading the view's visible
     * rect and committed zoom.
     */
    public final class MapProjection extends WorldProjection {
        public final MapView mapView;

        public MapProjection(Context context, MapView mapView) {
            super(AppUtils.dpToPx(context, 256.0f));
            this.mapView = mapView;
        }

        @Override
        public final Rect computeViewRect(Rect visibleRect) {
            Rect result;

            if (visibleRect != null) {
                result = visibleRect;
            } else {
                result = new Rect();
            }

            if (this.mapView.visibleRect == null) {
                int minX = 0;
                int maxY = 0;
                int width = this.mapView.getWidth();
                int height = this.mapView.getHeight();
                this.mapView.visibleRect = new Rect(minX, maxY, width, height);
            }

            result.set(this.mapView.visibleRect);

            return result;
        }

        @Override
        public final int getZoomLevel() {
            return this.mapView.getEffectiveZoom(false);
        }
    }
}
