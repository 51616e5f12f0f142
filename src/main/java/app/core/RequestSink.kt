/*
 * Single-method callback for possible-destinations requests; the defaults helper sends one with
 * forceClear and fromMap false, leaving only selectable to choose.
 */
package app.core

fun interface RequestSink {

    fun request(
        params: PossibleDestinationsRequest,
        selectable: Boolean,
        forceClear: Boolean,
        fromMap: Boolean
    )

    object RequestSinkDefaults {
        @JvmStatic
        fun requestWithDefaults(sink: RequestSink, req: PossibleDestinationsRequest, selectable: Boolean) {
            sink.request(req, selectable, false, false)
        }
    }
}
