package app.core;

/**
 * Stores the given key in the settings when the cloud write succeeded
 * and reports the result to the callback.
 */
public final class CloudSaveCallback implements ResultCodeListener {

    public final CloudProfileSync settings;
    public final String key;
    public final CloudProfileSync.SyncCallback callback;

    public CloudSaveCallback(CloudProfileSync settings, String key, CloudProfileSync.SyncCallback callback) {
        this.settings = settings;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onComplete(int resultCode) {
        RequestError error = new RequestError(RequestError.RequestErrorCode.NONE, null, null);

        // Result code 0 is success, and only then is the key stored.
        if (resultCode == 0) {
            settings.profileKey = key;
        } else {
            error = new RequestError(RequestError.RequestErrorCode.CLOUD_WRITE_ERROR, String.valueOf(resultCode), null);
        }

        if (callback != null) {
            // Called on success too, with ErrorCode.NONE, so the callback must check the code.
            callback.onError(error);
        }
    }
}
