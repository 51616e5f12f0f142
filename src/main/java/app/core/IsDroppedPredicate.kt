/*
 * True only when wasPresent is true and isPresent is false or null.
 */
package app.core

object IsDroppedPredicate : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(wasPresent: Boolean?, isPresent: Boolean?): Boolean =
        wasPresent == true && isPresent != true
}
