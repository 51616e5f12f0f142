/*
 * Answers a connection search in one of two ways. It can replay a cached callback outcome stored
 * under the request parameters, or it can start a fresh provider request. Live results go through
 * a ConnectionCallbackRecorder, which is given this helper, the caller's original params and the
 * callback.
 */
package app.core

import android.content.Context

class ConnectionSearchHelper {
    /**
     * Lookups rely on the equality of ConnectionRequestParams, because entries are found with the
     * exact params object the caller passes.
     */
    var resultCache: LinkedHashMap<ConnectionRequestParams, CachedResult> = LinkedHashMap()
    @Volatile
    var active = true

    enum class CallbackType {
        OnError,
        OnCancel,
        OnConnectionsChanged,
        OnConnectionFound
    }

    class CachedResult(
        val methodType: CallbackType,
        vararg val params: Any?
    )

    fun request(
        params: ConnectionRequestParams,
        callback: FavoriteConnectionFragment.SearchCallback,
        context: Context?,
        fromCache: Boolean
    ) {
        /**
         * A null context forces the cache path even when fromCache is false. If no entry exists
         * for params, the method returns without calling the callback at all.
         */
        if (fromCache || context == null) {
            val it = resultCache[params]
            val type = it?.methodType ?: return
            val cached = resultCache[params] ?: return
            val args = cached.params
            when (type) {
                CallbackType.OnError -> {
                    // If the first argument is missing or is not a RequestError, the callback gets
                    // a RequestError built from an empty string instead.
                    val err = args.firstOrNull() as? RequestError ?: RequestError("")
                    callback.onError(err)
                }
                CallbackType.OnCancel -> callback.onCancel()
                CallbackType.OnConnectionsChanged -> {
                    // Missing or wrongly typed arguments reach performWith as null rather than
                    // failing.
                    val action = args.getOrNull(0) as? ResultController.Action
                    val session = args.getOrNull(1) as? ResultItem
                    callback.performWith(action, session)
                }
                CallbackType.OnConnectionFound -> {
                    // The cached values are only cast; the callback is not notified here
                    val connection = args.getOrNull(0) as Connection
                    val session = args.getOrNull(1) as? ResultItem
                }
            }
            return
        }
        /**
         * The request is copied and narrowed to one forward connection with no polyline or pass
         * list. The recorder still receives the caller's unmodified params.
         */
        val checkedParams = ConnectionRequestParams(params).apply {
            numberConnectionsBack = 0
            numberConnectionsForward = 1
            isGetPolyline = false
            isGetPasslist = false
        }
        val provider = ProviderFactory3.createProvider(context, checkedParams)
        provider.addListener(ConnectionCallbackRecorder(this, params, callback))
        provider.refresh()
    }
}
