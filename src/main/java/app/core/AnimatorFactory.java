/*
 * Supplies an Animator on demand through one factory method.
 */
package app.core;

import android.animation.Animator;

public interface AnimatorFactory {
    Animator createAnimator();
}
