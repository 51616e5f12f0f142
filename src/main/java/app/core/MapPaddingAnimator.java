/*
 * Builds one animation that slides the view back to zero translation while raising the view
 * model's mapPaddingTop from 0 to the view height minus its transparent parts. Both animations
 * play together for a duration read from resources. ObjectAnimator sets the padding through a
 * setMapPaddingTop setter found by reflection. A view 600 high with 100 transparent pixels
 * animates the padding to 500.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;

public final class MapPaddingAnimator implements AnimatorFactory {

    public final View view;
    public final MapViewModel viewModel;

    public MapPaddingAnimator(MapViewModel viewModel, View view) {
        this.view = view;
        this.viewModel = viewModel;
    }

    @Override
    public Animator createAnimator() {
        int transparentPartsHeight = MapExpandingLayoutHelper.getTransparentPartsHeight(view);
        float startY = view.getTranslationY();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", startY, 0.0F);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(viewModel, "mapPaddingTop", 0, view.getHeight() - transparentPartsHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_enter));
        animatorSet.playTogether(animator1, animator2);
        return animatorSet;
    }

}
