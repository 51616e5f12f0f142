/*
 * Forwards the result of a cloud list request to an optional listener. When the cloud service is
 * available, it then serializes the resulting list and uploads it on a new thread under the
 * store's key. The upload's outcome goes to a CloudWriteResultHandler that holds the store, the
 * serialized data and the same listener. Failures while preparing the upload reach the listener as
 * CLOUD_WRITE_ERROR.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class CloudWriteCallback implements CloudStore.CloudSyncCallback<Object> {
    @Nullable
    public final CloudStore.CloudSyncCallback callback;

    @NonNull
    public final CloudStore request;

    public CloudWriteCallback(@NonNull CloudListStore listStore, @Nullable CloudSync.Listener syncCallback) {
        this.request = listStore;
        this.callback = syncCallback;
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        // The listener hears of the success before any upload is attempted, so it gets the data
        // even when no upload follows.
        CloudStore.CloudSyncCallback syncCallback = this.callback;
        if (syncCallback != null) {
            syncCallback.onSuccess(obj);
        }
        CloudStore store = this.request;
        CloudStore.CloudSyncCallback writeCallback = this.callback;
        if (CloudService.isAvailable()) {
            try {
                // The result must be a List; a null result is uploaded as null data rather than
                // skipped.
                List list = (List) obj;
                String data;
                if (list == null) {
                    data = null;
                } else {
                    data = CloudListSerializer.serialize(list);
                }
                String key = store.key;
                CloudWriteResultHandler resultHandler = new CloudWriteResultHandler(store, data, writeCallback);
                // This check sits inside the try, so an uninitialized service is reported to the
                // listener as a write error instead of escaping.
                if (!CloudService.initialized) {
                    throw new CloudException("CloudService not initialized");
                }
                String userToken;
                if (CloudService.isAvailable()) {
                    userToken = CloudService.settings.get("cloud.userToken");
                } else {
                    userToken = null;
                }
                // Without a stored user token nothing is uploaded and the listener gets no further
                // call.
                if (!TextUtils.isEmpty(userToken)) {
                    new Thread(new CloudUploadTask(userToken, key, data, resultHandler)).start();
                }
            } catch (CloudException e) {
                if (writeCallback != null) {
                    writeCallback.onError(new RequestError(RequestError.RequestErrorCode.CLOUD_WRITE_ERROR, e.getMessage(), null));
                }
            }
        }
    }

    @Override
    public final void onError(@NonNull RequestError requestError) {
        // Errors whose isError() is false are dropped and not passed on.
        if (this.callback != null && requestError.isError()) {
            this.callback.onError(requestError);
        }
    }
}
