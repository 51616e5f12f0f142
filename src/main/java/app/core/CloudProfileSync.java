package app.core;

import android.text.TextUtils;

import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.Merger;

import java.util.List;

/**
 * Helper class which syncs certain preferences with the cloud.
 */
public abstract class CloudProfileSync<T> {

    public String profileKey;
    public final Merger<T> merger;
    public final String cloudKey;

    /**
     * The merger is cast without a check. The cloud key is fixed for every instance.
     */
    public CloudProfileSync(MobilityProfileSync.ProfileMerger merger) {
        this.merger = (Merger<T>) merger;

        cloudKey = "hfsMobilityProfiles";
    }

    public interface SyncCallback<T> {
        void onSuccess(T newValue);

        void onError(RequestError error);
    }

    /**
     * Fetch preferences from cloud and merge them with the given values, if the user is logged in.
     *
     * @param oldValue           the local values
     * @param callback           a callback receiving the result
     * @param conflictResolution the strategy to apply in case of conflicts
     */
    public final void mergeFromCloud(List oldValue, CloudFavoriteManager.SyncCallback callback, ConflictResolutionStrategy conflictResolution) {
        // When the user is not logged in, neither callback is ever invoked.
        CloudWriteCallback resultCallback = new CloudWriteCallback((MobilityProfileSync) this, callback);
        Merger<T> merger = this.merger;

        if (CloudService.isLoggedIn()) {
            try {
                String cloudKey = this.cloudKey;
                CloudDataReadCallback readCallback = new CloudDataReadCallback(this, resultCallback, merger, oldValue, conflictResolution);
                // An uninitialised service is reported as CLOUD_READ_ERROR through the result
                // callback.
                if (!CloudService.initialized) {
                    throw new RequestException("CloudService not initialized");
                }
                String userToken;
                if (CloudService.isLoggedIn()) {
                    userToken = CloudService.properties.get("cloud.userToken");
                } else {
                    userToken = null;
                }
                // With an empty token nothing is fetched and no callback runs.
                if (!TextUtils.isEmpty(userToken)) {
                    // The fetch runs on a newly started thread, not on the caller's thread.
                    new Thread(new PreferenceFetchRunnable(userToken, cloudKey, readCallback)).start();
                }
            } catch (RequestException e) {
                resultCallback.onError(new RequestError(RequestError.RequestErrorCode.CLOUD_READ_ERROR, e.getMessage(), null));
            }
        }
    }

}
