/*
 * Shows or hides a LoadingIndicatorView from a boolean and keeps one pulse AnimatorSet stored on
 * the view. Later calls pause and resume that set instead of building a new one. The first show
 * builds the set from whichever dots exist and starts it. A hide pauses the set and makes the view
 * invisible.
 */
package app.core

import android.animation.AnimatorSet
import android.view.View

import de.talnolor.maps.view.LoadingIndicatorView

class LoadingIndicatorToggle(private val view: LoadingIndicatorView) : (Boolean) -> Unit {

    override fun invoke(showLoadingIndicator: Boolean) {
        val animatorSet = LoadingIndicatorView.getAnimatorSet(view)
        if (showLoadingIndicator && animatorSet == null) {
            view.visibility = View.VISIBLE
            // The three dots pulse with a staggered start delay
            val set = AnimatorSet()
            set.playTogether(
                LoadingIndicatorView.getDot1(view)?.let { LoadingIndicatorView.createPulseAnimator(view, it, 0L) },
                LoadingIndicatorView.getDot2(view)?.let { LoadingIndicatorView.createPulseAnimator(view, it, 120L) },
                LoadingIndicatorView.getDot3(view)?.let { LoadingIndicatorView.createPulseAnimator(view, it, 240L) }
            )
            set.start()
            LoadingIndicatorView.setAnimatorSet(view, set)
        } else if (showLoadingIndicator) {
            view.visibility = View.VISIBLE
            LoadingIndicatorView.getAnimatorSet(view)?.resume()
        } else {
            LoadingIndicatorView.getAnimatorSet(view)?.pause()
            // INVISIBLE rather than GONE keeps the view's layout space, so hiding the indicator
            // does not shift neighbouring views.
            view.visibility = View.INVISIBLE
        }
    }

}
