/*
 * Shows three dots that pulse in a staggered wave while the view model's loading value is true,
 * and hides the view otherwise. Every constructor inflates the dot layout and starts the view
 * invisible, and nothing animates until observeViewModel registers the observer. The observer
 * builds one AnimatorSet of three per-dot pulse sets, starts it and stores it in animatorSet. The
 * attach and detach callbacks share that field: detaching cancels the set but keeps the reference,
 * attaching starts it again, and a false or null value cancels the set and clears the field.
 */
package de.talnolor.maps.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel

/**
 * A view with 3 dots, which are animated if necessary.
 */
class LoadingIndicatorView : RelativeLayout {
    /**
     * Assigned in initViews, which every constructor calls, so the dots are set before any
     * observer can run.
     */
    private lateinit var dot1: ImageView
    private lateinit var dot2: ImageView
    private lateinit var dot3: ImageView
    /**
     * Non-null only while loading is true, so it doubles as the "currently pulsing" flag checked
     * by the observer.
     */
    private var animatorSet: AnimatorSet? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the dots become children of this view and the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_default_map_load_indicator, this, true)
        dot1 = findViewById<ImageView>(R.id.map_loading_indicator_1)!!
        dot2 = findViewById<ImageView>(R.id.map_loading_indicator_2)!!
        dot3 = findViewById<ImageView>(R.id.map_loading_indicator_3)!!
        // Stays hidden until the first true loading value arrives.
        visibility = INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a set that was cancelled on detach while loading was still true.
        animatorSet?.start()
    }

    override fun onDetachedFromWindow() {
        // The set is kept so that a later attach can start it again.
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Adds this view as an observer to [viewModel]'s [MapViewModel.trafficLive].
     */
    fun observeViewModel(viewModel: MapViewModel, viewLifecycleOwner: LifecycleOwner) {
        // Shows and pulses the dots while loading, hides them otherwise
        val onLoadingChanged: (Boolean?) -> Unit = { isLoading ->
            if (isLoading == true) {
                // Repeated true values leave the running set alone instead of stacking a second
                // set on the same dots.
                if (animatorSet == null) {
                    visibility = VISIBLE
                    animatorSet = AnimatorSet().apply {
                        playTogether(
                            createPulseAnimator(dot1, 0),
                            createPulseAnimator(dot2, 100),
                            createPulseAnimator(dot3, 200)
                        )
                        start()
                    }
                }
            } else {
                animatorSet?.cancel()
                animatorSet = null
                visibility = INVISIBLE
            }
        }
        // Tied to viewLifecycleOwner, so updates stop when that lifecycle is destroyed.
        viewModel.loading.observe(viewLifecycleOwner, onLoadingChanged)
    }

    /**
     * Creates an [AnimatorSet] with a scaleX/scaleY animator on [imageView] with a start delay of [delay].
     */
    private fun createPulseAnimator(imageView: ImageView, delay: Long): AnimatorSet {
        // With a single value the animator runs from the property's current scale to 1f.
        val scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f)
        // The second control point's y of 1.08 lies above 1, so the curve can overshoot the end
        // value before settling.
        scaleXAnimator.interpolator = PathInterpolator(0.2f, 0.68f, 0.18f, 1.08f)
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        // With INFINITE repeats, each 325 ms pass runs forward and the next runs back, so the dot
        // swells and shrinks without end.
        scaleXAnimator.repeatMode = ValueAnimator.REVERSE
        scaleXAnimator.duration = 325

        val scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1f)
        scaleYAnimator.interpolator = PathInterpolator(0.2f, 0.68f, 0.18f, 1.08f)
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatMode = ValueAnimator.REVERSE
        scaleYAnimator.duration = 325

        return AnimatorSet().apply {
            // Delays of 0, 100 and 200 ms offset the three dots, so the pulse travels across them
            // in sequence.
            startDelay = delay
            playTogether(scaleXAnimator, scaleYAnimator)
        }
    }
}
