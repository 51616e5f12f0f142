/*
 * Runs a synchronous one-field location search on the server and returns the parsed results. The
 * search is skipped when the configuration wants local search data or the device is offline. Any
 * failure is converted to a RequestError and passed synchronously to the callback on the UI
 * thread. A skipped or failed search returns an empty list.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.RequestErrorUtilKt;

import java.util.AbstractList;
import java.util.ArrayList;

public final class RemoteLocationLoader {

    public static AbstractList loadRemoteList(Context context, String query, GeoPositioning position, HttpRequestTask socketHandler, InputResultLauncher.SearchCallbackHandler callbackHandler) {
        if (!MainConfig.instance.isSearchUsingLocalData() && AppUtils.isDeviceOnline(context)) {
            Resources res = context.getResources();
            OneFieldSearchRequest oneFieldSearchRequest = new OneFieldSearchRequest(
                    AppUtils.getHciVersion(),
                    res.getString(R.string.haf_config_language_key3),
                    HciConfigFactory.createAuthentication(),
                    HciConfigFactory.createConfiguration(),
                    HciConfigFactory.createClient(context)
            );
            try {
                // A missing position sends no point; the accuracy is still computed from the
                // possibly null position.
                GeoPoint point = position != null ? position.getPoint() : null;
                int accuracy = LocationUtils.getAccuracyInMeters(position);

                HCIRequest request = oneFieldSearchRequest.createOneFieldRequest(query, point, accuracy);
                HciClient hciClient = new HciClient(context);
                HCIResult response = hciClient.sendRequest(socketHandler, request);

                // Blocks the calling thread until the response arrives, so this must not run on
                // the UI thread.
                return new SearchResultParser().parseOneFieldSearch(response);
            } catch (Throwable t) {
                if (callbackHandler != null) {
                    // Every throwable is mapped with the sync-invalid text and UNKNOWN as the
                    // fallback code; without a callback the failure is silent.
                    UiThreadHelper.runOnUiThreadSync(callbackHandler, RequestErrorUtilKt.toRequestError(t, context.getString(R.string.haf_error_code_SYNC_INVALID), RequestError.RequestErrorCode.UNKNOWN));
                }
            }
        }

        // Returned for both a skipped and a failed search, so only the callback tells them apart.
        return new ArrayList(0);
    }
}
