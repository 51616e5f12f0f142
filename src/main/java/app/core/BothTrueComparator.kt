package app.core

/**
 * Returns true only when both values are true. Null counts as false.
 */
object BothTrueComparator : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(p1: Boolean?, p2: Boolean?): Boolean {
        return p1 == true && p2 == true
    }
}
