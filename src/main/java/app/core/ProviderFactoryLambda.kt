package app.core

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ProviderFactoryLambda(private val owner: NetworkMapServiceHelper) : Lambda<ServiceConnectionHandler>(0),
    Function0<ServiceConnectionHandler> {
    /**
     * Each call creates a new handler bound to the owner.
     */
    override fun invoke(): ServiceConnectionHandler {
        return ServiceConnectionHandler(this.owner)
    }
}
