/*
 * Function object that hands each received result list to the owning camera screen's updateList.
 */
package app.core

internal class ListUpdateHandler(private val owner: CameraInputScreen) : (List<*>) -> Unit {
    override fun invoke(results: List<*>) {
        owner.updateList(results)
    }
}
