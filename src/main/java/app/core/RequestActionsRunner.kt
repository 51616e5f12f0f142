/*
 * Action that sets the owner's route start to the current position and then opens destination
 * selection with false.
 */
package app.core

internal class RequestActionsRunner(private val owner: LocationSearchHost) : () -> Unit {

    override fun invoke() {
        owner.requestActions.setStartToCurrentPosition()
        owner.requestActions.openDestinationSelection(false)
    }
}
