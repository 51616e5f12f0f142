package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import de.talnolor.android.R;

/**
 * Magic layout to switch between two layouts, animates transitions between different scenes
 */
public class MagicalTransitionLayout extends FrameLayout {

    /**
     * Values accepted by setCurrentLayout and getLayout.
     */
    public static final int LAYOUT_ONE = 1;
    public static final int LAYOUT_TWO = 2;

    public Scene firstScene;
    public Scene secondScene;

    public View firstLayout;
    public View secondLayout;
    
    public int layoutOneId = 0;
    public int layoutTwoId = 0;
    public int transitionId = 0;

    public Transition transition = null;

    public MagicalTransitionLayout(Context context) {
        super(context);
        initLayouts(context, null);
    }

    public MagicalTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayouts(context, attrs);
    }

    public MagicalTransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayouts(context, attrs);
    }

    /**
     * Inflates the given layouts, both must be defined
     * @param context context
     * @param attrs attributes
     */
    public final void initLayouts(Context context, AttributeSet attrs) {
        // Both layout attributes are required. Without attrs the ids stay 0 and the checks below
        // throw IllegalArgumentException.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MagicalTransitionLayout, 0, 0);
            layoutOneId = typedArray.getResourceId(R.styleable.MagicalTransitionLayout_layoutOne, 0);
            layoutTwoId = typedArray.getResourceId(R.styleable.MagicalTransitionLayout_layoutTwo, 0);
            transitionId = typedArray.getResourceId(R.styleable.MagicalTransitionLayout_transition, 0);
            typedArray.recycle();
        }
        // Inflated with attachToRoot false; the scenes add the views to this layout when switched.
        View firstScene = layoutOneId != 0 ? LayoutInflater.from(getContext()).inflate(layoutOneId, this, false) : null;
        if (firstScene == null) throw new IllegalArgumentException("Two Layouts must be defined with app:layoutIdOne and app:layoutIdTwo!");
        this.firstLayout = firstScene;

        View secondScene = layoutTwoId != 0 ? LayoutInflater.from(getContext()).inflate(layoutTwoId, this, false) : null;
        if (secondScene == null) throw new IllegalArgumentException("Two Layouts must be defined with app:layoutIdOne and app:layoutIdTwo!");
        this.secondLayout = secondScene;

        // Optional. Without it, setCurrentLayout uses TransitionManager's default transition.
        if (transitionId != 0) {
            transition = TransitionInflater.from(getContext()).inflateTransition(transitionId);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (firstLayout != null) {
            firstScene = new Scene(this, firstLayout);
        } else {
            firstScene = Scene.getSceneForLayout(this, layoutOneId, getContext());
        }
        if (secondLayout != null) {
            secondScene = new Scene(this, secondLayout);
        } else {
            secondScene = Scene.getSceneForLayout(this, layoutTwoId, getContext());
        }
    }

    /**
     * Gets the layout of the given layoutId
     * @param layoutId id of the layout
     * @return the layout to the given id
     */
    public final View getLayout(final int layoutId) {
        // Any value other than LAYOUT_TWO returns the first layout.
        return layoutId == LAYOUT_TWO ? secondLayout : firstLayout;
    }

    /**
     * Set the current layout of {@link MagicalTransitionLayout}, children will automatically animated
     * off and the new current layout will be animated on
     * @param layoutId id of the new current layout, expects {@link #LAYOUT_ONE} or {@link #LAYOUT_TWO}
     */
    public void setCurrentLayout(final int layoutId) {
        // Values other than LAYOUT_ONE or LAYOUT_TWO leave the current layout unchanged.
        Scene scene = null;
        if (layoutId == LAYOUT_ONE) {
            scene = firstScene;
        } else if (layoutId == LAYOUT_TWO){
            scene = secondScene;
        }

        if (scene != null) {
            if (transition != null) {
                TransitionManager.go(scene, transition);
            } else {
                TransitionManager.go(scene);
            }

            // wait for the next layout pass of the scene root
            scene.getSceneRoot().getViewTreeObserver().addOnGlobalLayoutListener(new SceneLayoutListener(scene));
        }
    }

    /**
     * Listener waiting for the next layout pass of the scene root
     */
    private class SceneLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private Scene scene;

        SceneLayoutListener(Scene scene) {
            this.scene = scene;
        }

        /**
         * Unregisters itself once the scene root was laid out
         */
        @Override
        public void onGlobalLayout() {
            scene.getSceneRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
