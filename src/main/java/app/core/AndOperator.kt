/*
 * Combines two nullable flags, counting null as false.
 */
package app.core

object AndOperator : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(a: Boolean?, b: Boolean?) = a == true && b == true
}
