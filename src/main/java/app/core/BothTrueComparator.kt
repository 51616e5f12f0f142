/*
 * Yields true only when both nullable flags are true; null counts as false.
 */
package app.core

object BothTrueComparator : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(first: Boolean?, second: Boolean?): Boolean {
        return first == true && second == true
    }
}
