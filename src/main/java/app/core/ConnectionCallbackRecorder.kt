/*
 * Wraps a connection search callback so the outcomes of one request are stored in the helper's
 * resultCache under requestParams. Each outcome is passed on to the delegate only while
 * helper.active is true. onError, onCancel, performWith and performForItem each replace the cache
 * entry for these params, so only the latest outcome is kept. cancel, onFinished and perform are
 * passed on without being stored.
 */
package app.core

class ConnectionCallbackRecorder(
    private val helper: ConnectionSearchHelper,
    private val requestParams: ConnectionRequestParams,
    private val delegate: FavoriteConnectionFragment.SearchCallback
) : ResultController {
    override fun onError(value: RequestError) {
        helper.resultCache[requestParams] =
            ConnectionSearchHelper.CachedResult(ConnectionSearchHelper.CallbackType.OnError, value)
        // The cache is written before the active check, so an outcome that arrives while the
        // helper is inactive is still stored.
        if (helper.active) {
            delegate.onError(value)
        }
    }

    override fun cancel(action: ResultController.Action?) {
        if (helper.active) {
            delegate.cancel(action)
        }
    }

    override fun onCancel() {
        helper.resultCache.put(
            requestParams, ConnectionSearchHelper.CachedResult(
                ConnectionSearchHelper.CallbackType.OnCancel
            )
        )
        if (helper.active) {
            delegate.onCancel()
        }
    }

    override fun onFinished() {
        if (helper.active) {
            delegate.onFinished()
        }
    }

    override fun perform(action: ResultController.Action?) {
        if (helper.active) {
            delegate.perform(action)
        }
    }

    override fun performWith(action: ResultController.Action?, session: ResultItem?) {
        // This is stored as OnConnectionsChanged, and the entry keeps both the action and the
        // session.
        helper.resultCache[requestParams] = ConnectionSearchHelper.CachedResult(
            ConnectionSearchHelper.CallbackType.OnConnectionsChanged, action, session
        )
        if (helper.active) {
            delegate.performWith(action, session)
        }
    }

    override fun performForItem(item: ResultItem?, result: Connection) {
        helper.resultCache[requestParams] = ConnectionSearchHelper.CachedResult(
            ConnectionSearchHelper.CallbackType.OnConnectionFound, result, item
        )
        if (helper.active) {
            delegate.performForItem(item, result)
        }
    }
}
