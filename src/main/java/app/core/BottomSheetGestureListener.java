/*
 * Lets the user drag a bottom sheet by touch and decides at the end of each gesture whether the
 * sheet collapses. onDown resets the per-gesture state. onScroll moves the sheet view and adds up
 * the distance. onFling decides from the fling velocity and sets flinged, so onUp skips its own
 * decision based on distance. onCancel turns the crosshair off only if a gesture was still being
 * tracked. The result goes to the view model through setCrosshairEnabled and, when the sheet stays
 * open, through a posted sheet event.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.ExtendedGestureDetector;

public final class BottomSheetGestureListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {

    public final MapViewModel viewModel;
    public final View sheetView;

    public float accumulatedDeltaY;
    public boolean flinged;
    public boolean tracking;

    public BottomSheetGestureListener(MapViewModel viewModel, View sheetView) {
        this.sheetView = sheetView;
        this.viewModel = viewModel;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        accumulatedDeltaY = 0;
        flinged = false;
        tracking = true;
        return super.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Collapses only on a downward fling that is at least as fast vertically as horizontally:
        // velocityY 800 with velocityX -300 collapses, velocityY -800 does not.
        boolean collapseSheet = velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX);
        viewModel.setCrosshairEnabled(!collapseSheet);
        if (!collapseSheet) {
            LiveDataExtensionsKt.postEventOnUiThread(viewModel.sheetEvent, true);
        }
        tracking = false;
        flinged = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float translationY = sheetView.getTranslationY();
        // distanceY is positive when the finger moves up, so subtracting it raises the sheet; the
        // clamp keeps translation between minus the view height and 0: height 400, translation
        // -390, distanceY 20 gives -410, clamped to -400.
        translationY -= distanceY;
        if (translationY > 0) {
            translationY = 0;
        } else if (translationY < -sheetView.getHeight()) {
            translationY = -sheetView.getHeight();
        }
        sheetView.setTranslationY(translationY);
        // Net upward drag adds up as a positive sum and net downward drag as a negative one.
        accumulatedDeltaY += distanceY;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onUp(MotionEvent event) {
        tracking = false;
        // A fling has already decided this gesture, so the distance test runs only without one.
        if (!flinged) {
            // Collapses when the net downward drag exceeds half the height (integer division):
            // height 400 gives 200, so a drag of 250 down (sum -250) collapses and 150 down does
            // not.
            boolean collapseSheet = -accumulatedDeltaY > sheetView.getHeight() / 2;
            viewModel.setCrosshairEnabled(!collapseSheet);
            if (!collapseSheet) {
                LiveDataExtensionsKt.postEventOnUiThread(viewModel.sheetEvent, true);
            }
            tracking = false;
        }
        return super.onUp(event);
    }

    @Override
    public void onCancel() {
        // Only a gesture still being tracked turns the crosshair off; a gesture that ended in
        // fling or up has already cleared tracking.
        if (tracking) {
            viewModel.setCrosshairEnabled(false);
            tracking = false;
        }
    }

}
