/*
 * Builds the exit animation for a request-inputs view. It slides the view up by its own height
 * while shrinking the map's top padding to zero, and both animations run together for a duration
 * taken from a resource.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;

public final class RequestInputsExitAnimator implements AnimatorFactory {

    public final View view;

    public final MapViewModel mapViewModel;

    public RequestInputsExitAnimator(MapViewModel mapViewModel, View target) {
        this.view = target;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public final Animator createAnimator() {
        int transparentHeight = MapExpandingLayoutHelper.getTransparentPartsHeight(view);
        int elementHeight = view.getHeight();

        float translation = view.getTranslationY();
        // Moves the view up by its full height from wherever it currently is. For example,
        // translation 0 and height 300 animate from 0 to -300.
        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(view, "translationY",
                translation, translation - elementHeight);
        // The padding starts at the view's opaque height, the full height minus its transparent
        // parts, for example 300 - 40 = 260, and ends at 0. ObjectAnimator finds a
        // setMapPaddingTop(int) on the view model by this property name.
        ObjectAnimator paddingTransAnimation = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop",
                elementHeight - transparentHeight, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_exit))
                .playTogether(translationAnimation, paddingTransAnimation);
        return animatorSet;
    }
}
