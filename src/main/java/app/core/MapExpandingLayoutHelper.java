/*
 * Places an expandable map screen inside a fragment and keeps it aligned with an anchor view that
 * lies over the map. showMapScreen builds the screen and gets its MapViewModel. It then wires exit
 * and padding animations, a gesture detector and a layout listener to the anchor view, and
 * bindMapViewModel repeats this wiring for another view model. The layout listener turns the
 * anchor's visible height into a translation of the anchor or a bottom offset on the map,
 * depending on whether the map is expanded.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import de.talnolor.android.R;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.ExtendedGestureDetector;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MapExpandingLayoutHelper {

    private final View anchorView;
    private final BaseScreenFragment fragment;
    private MapViewModel mapViewModel;
    private boolean translateEnabled = true;
    private final FragmentActivity activity;
    private View.OnLayoutChangeListener layoutChangeListener;

    public MapExpandingLayoutHelper(BaseScreenFragment fragment, View anchorView,
                                    FragmentActivity activity) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.activity = activity;
    }

    /**
     * The returned state carries the screen and its view model, and the view model is also kept in
     * mapViewModel.
     */
    public MapScreenState showMapScreen(String screenKey) {
        ExpandingMapScreen expandingMapScreen = new ExpandingMapScreen();
        Bundle mapScreenArguments = MapScreen.factory.buildKeyArguments(screenKey);
        mapScreenArguments.putBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", true);
        expandingMapScreen.setArguments(mapScreenArguments);

        mapViewModel = MapViewModel.forScreen(activity, expandingMapScreen);
        bindOverlay(mapViewModel);
        setupGestures(mapViewModel);
        fragment.attachSubView(expandingMapScreen);

        attachLayoutListener(mapViewModel);
        return new MapScreenState(expandingMapScreen, mapViewModel);
    }

    private void setupGestures(MapViewModel viewModel) {
        BottomSheetGestureListener listener = new BottomSheetGestureListener(viewModel, anchorView);
        // Clears touchEventLive with null before posting the new detector, and both values go
        // through LiveDataUtils.postOnUiThread.
        LiveDataUtils.postOnUiThread(viewModel.touchEventLive, null);
        ExtendedGestureDetector gestureDetector = new ExtendedGestureDetector(anchorView.getContext(), listener);
        LiveDataUtils.postOnUiThread(viewModel.touchEventLive, gestureDetector);
    }

    private void attachLayoutListener(MapViewModel viewModel) {
        // Keeps a single listener on the anchor by removing the previous one before adding a
        // listener for the new view model.
        if (layoutChangeListener != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }

        layoutChangeListener =
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (v != anchorView) {
                        return;
                    }

                    // translateEnabled starts true and is never set back, so the first layout this
                    // helper sees always runs. After that, only changes in top or bottom trigger
                    // an update.
                    boolean layoutChanged = top != oldTop || bottom != oldBottom;
                    if (!translateEnabled && !layoutChanged) {
                        return;
                    }
                    translateEnabled = false;
                    int transparentPartHeight = getTransparentPartsHeight(anchorView);
                    LiveData<Boolean> expandedState = viewModel.getMapExpanded();
                    // The offset is minus the anchor's height without its transparent parts.
                    // Example: top 100, bottom 600 and 200 transparent pixels give -300. When
                    // expanded, the anchor moves up 300; otherwise the map's bottom offset becomes
                    // 300.
                    int offset = - (bottom - top - transparentPartHeight);
                    if (expandedState.getValue() != null && expandedState.getValue()) {
                        anchorView.setTranslationY(offset);
                    } else {
                        viewModel.setBottomOffset(-offset);
                    }
                };
        anchorView.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void bindMapViewModel(MapViewModel viewModel) {
        attachLayoutListener(viewModel);
        bindOverlay(viewModel);
        setupGestures(viewModel);
    }

    private void bindOverlay(final MapViewModel viewModel) {
        final RequestInputsExitAnimator hideAnimator =
                new RequestInputsExitAnimator(viewModel, anchorView);
        final MapPaddingAnimator paddingAnimator =
                new MapPaddingAnimator(viewModel, anchorView);
        viewModel.addExpandAnimation(hideAnimator, paddingAnimator);
    }

    /**
     * Sums the heights of children tagged tag_expanding_map_trans_part. A view that is not a
     * ViewGroup yields 0.
     */
    static int getTransparentPartsHeight(@NonNull View view) {
        final List<View> transparentPartList;
        if (view instanceof ViewGroup) {
            transparentPartList = ViewUtils.childsTaggedWith(
                    (ViewGroup) view, R.id.tag_expanding_map_trans_part);
        } else {
            transparentPartList = new ArrayList<>();
        }

        int offset = 0;
        for (View v : transparentPartList) {
            offset += v.getHeight();
        }

        return offset;
    }
}
