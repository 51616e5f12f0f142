/*
 * Creates a new ServiceConnectionHandler for the owning helper on every call.
 */
package app.core


internal class ProviderFactoryLambda(private val owner: NetworkMapServiceHelper) : () -> ServiceConnectionHandler {
    override fun invoke(): ServiceConnectionHandler {
        return ServiceConnectionHandler(this.owner)
    }
}
