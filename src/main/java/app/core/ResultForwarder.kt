/*
 * Adapts a RequestHandler into a function by passing each request to RequestHandler.handle.
 */
package app.core

class ResultForwarder(
    private val handler: RequestHandler
) : (ForwardedRequest) -> Any? {
    override fun invoke(request: ForwardedRequest): Any? = RequestHandler.handle(handler, request)
}
