/*
 * Reads one value from the cloud data safe for a user token and key, then feeds it into the
 * caller's local data. run() builds a signed request while holding a lock on the shared cloud
 * client and reduces the outcome to a status tag plus the raw string. Then, outside the lock, it
 * parses the new and the previously stored strings, optionally merges them with local data, stores
 * the new raw string, notifies the listener and reports the status.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataReadRequestData;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.merger.Merger;

import java.util.ArrayList;

public final class CloudDataReadTask implements Runnable {

    public final String userToken;
    public final String dataSafeKey;
    /**
     * Declared as ResultHolder, but run() casts it to CloudReadCallback, so it must hold one, as
     * the constructor requires.
     */
    public final ResultHolder callback;

    public CloudDataReadTask(String userToken, String dataSafeKey, CloudReadCallback callback) {
        this.userToken = userToken;
        this.dataSafeKey = dataSafeKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TaggedValue result;
        CloudClient cloudClient = CloudService.cloudClient;

        // The lock on the shared client serializes requests from every task using it. Only
        // building and sending the request happen inside it; the callback work runs after the lock
        // is released.
        synchronized (cloudClient) {
            if (!TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(dataSafeKey)) {
                try {
                    // The auth key is the MD5 of the client hash, the token and the key joined
                    // with '#', which ties the request to this client and these credentials.
                    String authKey = (!TextUtils.isEmpty(dataSafeKey)) ? EncryptionUtils.md5(cloudClient.hash + "#" + userToken + "#" + dataSafeKey) : null;
                    final CloudRequest cloudRequest = new CloudRequest(new DataReadRequestData.Builder().setUserToken(userToken).setDataSafeKey(dataSafeKey).setAuthKey(authKey).setSwVersion(AppUtils.getAppVersionName(true))
                            .setdId(cloudClient.clientId).setInterVersion(cloudClient.interfaceVersion).setSwName(cloudClient.applicationName).setPlatform(CloudClient.USER_AGENT).create());

                    CloudResult cloudResult = cloudClient.send(cloudRequest);
                    if (cloudResult != null) {
                        // An empty value still passes the server status on, paired with a null
                        // value.
                        if (!TextUtils.isEmpty(cloudResult.getDataSafeLookUpResp().getDataSafeValue()))
                            result = new TaggedValue<>(cloudResult.getDataSafeLookUpResp().getStatus(), cloudResult.getDataSafeLookUpResp().getDataSafeValue());
                        else
                            result = new TaggedValue<>(cloudResult.getDataSafeLookUpResp().getStatus(), null);
                    } else {
                        // Status 100 marks every local failure: no reply, an exception while
                        // sending, or a missing token or key.
                        result = new TaggedValue<>(100, null);
                    }

                } catch (Exception e) {
                    result = new TaggedValue<>(100, null);
                }
            } else {
                result = new TaggedValue<>(100, null);
            }
        }

        if (callback != null) {
            // Only status 0 leads to parsing and merging; any other status goes straight to
            // notifyStatus.
            if (result.tag == 0) {
                String value = (String) result.value;
                CloudReadCallback readCallback = (CloudReadCallback) callback;
                try {
                    // A null value yields null data, which is then handed to the merger or the
                    // listener as is.
                    Object data = value == null ? null : CloudDataParser.parse(value);
                    String previousValue = readCallback.dataStore.rawData;
                    // The last stored raw string is parsed as well and passed to the merger as its
                    // third argument.
                    ArrayList previousData = previousValue == null ? null : CloudDataParser.parse(previousValue);
                    Merger merger = readCallback.merger;
                    if (merger != null) {
                        data = merger.merge(readCallback.localData, data, previousData, true, readCallback.mergeOptions);
                    }
                    // rawData is replaced only after parsing and merging succeed; if either
                    // throws, the old raw string is kept.
                    readCallback.dataStore.rawData = value;
                    CloudDataStore.Listener listener = readCallback.listener;
                    if (listener != null) {
                        listener.onDataChanged(data);
                    }
                } catch (Exception e) {
                    // After a parse error, notifyStatus below still reports tag 0, so callers have
                    // to check error as well as the status.
                    readCallback.error = new RequestError(RequestError.RequestErrorCode.CLOUD_PARSE_ERROR, e.getMessage(), null);
                }
            }
            ((CloudReadCallback) callback).notifyStatus(result.tag);
        }
    }
}
