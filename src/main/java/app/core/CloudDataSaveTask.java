/*
 * Saves one key and value for a user token through the shared CloudService.cloudClient and hands
 * the resulting status code to the listener. The whole request, including the send, runs while
 * holding the cloudClient monitor, so concurrent tasks go out one at a time. The listener is
 * called only after that lock is released. Missing input, a null reply or any exception all yield
 * status 100.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataSaveRequestData;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.EncryptionUtils;

public final class CloudDataSaveTask implements Runnable {
    public final String userToken;
    public final String dataSafeKey;
    public final String dataSafeValue;
    public final ValueListener listener;

    public CloudDataSaveTask(String userToken, String dataSafeKey, String dataSafeValue, CloudSaveCallback listener) {
        super();
        this.userToken = userToken;
        this.dataSafeKey = dataSafeKey;
        this.dataSafeValue = dataSafeValue;
        this.listener = listener;
    }

    @Override
    public void run() {
        ResultBase result = null;
        synchronized (CloudService.cloudClient) {
            // An empty token or key, or a null value, is rejected without a request. An empty
            // value string is still sent.
            if (TextUtils.isEmpty(this.userToken) || TextUtils.isEmpty(this.dataSafeKey) || this.dataSafeValue == null) {
                result = new FixedSpecification(100);
            } else {
                try {
                    String authKey = null;
                    if (!TextUtils.isEmpty(this.dataSafeKey)) {
                        // The auth key is the MD5 of the client hash, the token and the key joined
                        // with '#'. For example, hash h, token t and key k give the MD5 of
                        // "h#t#k".
                        authKey = EncryptionUtils.md5(new StringBuilder()
                                .append(CloudService.cloudClient.hash)
                                .append("#")
                                .append(this.userToken)
                                .append("#")
                                .append(this.dataSafeKey)
                                .toString());
                    }
                    CloudRequest cloudRequestData = new CloudRequest(new DataSaveRequestData.Builder()
                            .setUserToken(this.userToken)
                            .setDataSafeKey(this.dataSafeKey)
                            .setDataSafeValue(this.dataSafeValue)
                            .setAuthKey(authKey)
                            .setSwVersion(AppUtils.getAppVersionName(true))
                            .setdId(CloudService.cloudClient.clientId)
                            .setInterVersion(CloudService.cloudClient.interfaceVersion)
                            .setSwName(CloudService.cloudClient.applicationName)
                            .setPlatform(CloudClient.USER_AGENT)
                            .create());
                    CloudResult cloudResult = CloudService.cloudClient.send(cloudRequestData);
                    if (cloudResult != null) {
                        // Only the status of the deposit response is kept; the rest of the reply
                        // is dropped.
                        result = new FixedSpecification(cloudResult.getDataSafeDepositResp().getStatus());
                    }
                } catch (Exception e) {
                }
            }
            if (result == null) {
                result = new FixedSpecification(100);
            }
        }
        // result cannot be null here, so a present listener always receives a status.
        if (listener != null) {
            this.listener.onPositionSelected(result.value);
        }
    }
}
