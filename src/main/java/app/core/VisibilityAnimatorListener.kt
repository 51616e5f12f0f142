/*
 * Toggles the flyout's recenter button around an animation. When visible is true, the button is
 * shown at the start. Otherwise it is hidden only when the animation ends, so it stays visible for
 * the whole animation.
 */
package app.core

import android.animation.Animator

import de.talnolor.utils.ViewUtils

internal class VisibilityAnimatorListener(private val visible: Boolean, private val target: QuickWalkFlyout) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        if (visible) {
            ViewUtils.setVisible(target.recenterButton, visible)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!visible) {
            ViewUtils.setVisible(target.recenterButton, visible)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}

}
