/*
 * Holds what one cloud profile read was started with (owning sync, callback, merger, the local
 * pushes and a conflict strategy) and reports how the request ended. onResult sends exactly one
 * RequestError to the callback's onError. For status 0 it sends the stored result field, and for
 * any other status it sends a new CLOUD_READ_ERROR. If no callback was given, the outcome is
 * dropped.
 */
package app.core;

import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.Merger;

import java.util.List;

public final class CloudReadCallback implements CloudRequestListener<String> {
    public final CloudProfileSync syncOwner;
    public final CloudProfileSync.SyncCallback callback;
    public final Merger merger;

    public final Object items;
    public final ConflictResolutionStrategy conflictStrategy;

    public RequestError result;

    public CloudReadCallback(CloudProfileSync cloudProfileSync, CloudProfileSync.SyncCallback syncCallback, Merger merger, List localPushes, ConflictResolutionStrategy conflictResolutionStrategy) {
        syncOwner = cloudProfileSync;
        callback = syncCallback;
        this.merger = merger;
        this.items = localPushes;
        conflictStrategy = conflictResolutionStrategy;
        // The stored result starts as a NONE error, so a zero status reports no failure unless
        // this public field is replaced first.
        this.result = new RequestError(RequestError.RequestErrorCode.NONE, null);
    }

    @Override
    public final void onResult(int status) {
        if (callback != null) {
            // Both outcomes go through onError. For example, status 404 builds a CLOUD_READ_ERROR
            // whose message is the text "404".
            RequestError error = status == 0
                    ? result
                    : new RequestError(RequestError.RequestErrorCode.CLOUD_READ_ERROR, String.valueOf(status), null);
            callback.onError(error);
        }
    }
}
