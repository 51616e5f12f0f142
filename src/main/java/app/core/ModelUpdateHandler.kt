/*
 * Forwards each OrderWrapper it receives to the owner fragment's view model through submitOrder.
 */
package app.core

private class ModelUpdateHandler(private val owner: NextBikeUnlockFragment) : Function1<OrderWrapper, Unit> {
    override fun invoke(t: OrderWrapper) {
        owner.viewModel.submitOrder(t)
    }
}
