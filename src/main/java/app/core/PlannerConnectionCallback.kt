/*
 * Passes a connection tracker's outcome on to the alternatives loader: success loads alternatives
 * for the found connection, and failure falls back to the controller's own loadAlternatives.
 */
package app.core

class PlannerConnectionCallback(
    private val controller: PushAboDetailsController,
    private val listener: PushAboDetailsController.AlternativesCallback
) : ConnectionAboTracker.Callback {
    override fun onSuccess(connection: Connection, requestParams: ConnectionRequestParams) {
        PushAboDetailsController.loadAlternativesFor(controller, connection, listener)
    }

    override fun onFailure() {
        controller.loadAlternatives(listener)
    }
}
