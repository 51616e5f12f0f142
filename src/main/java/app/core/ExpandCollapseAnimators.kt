/*
 * Holds the expand and collapse animator creators together and exposes each as an AnimatorFactory.
 */
package app.core

class ExpandCollapseAnimators(
    expandAnimatorCreator: ExpandAnimatorCreator,
    collapseAnimatorCreator: CollapseAnimatorCreator
) {
    val expandAnimator: AnimatorFactory = expandAnimatorCreator
    val collapseAnimator: AnimatorFactory = collapseAnimatorCreator
}
