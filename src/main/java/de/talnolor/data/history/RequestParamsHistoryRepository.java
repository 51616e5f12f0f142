/*
 * Specializes the persisted repository for RequestParams2: only favorable requests are accepted,
 * stored items hold copies built per subtype, and keys come from the request's locations plus a
 * masked hash.
 */
package de.talnolor.data.history;

import de.talnolor.utils.ByteArrayTools;
import de.talnolor.data.Location;

import app.core.AppConfig;
import app.core.ConnectionRequestParams;
import app.core.RequestParams2;
import app.core.PossibleDestinationsRequest;

public class RequestParamsHistoryRepository extends PersistedHistoryRepository<RequestParams2> {

    final static public int MASK_STATION_TABLE_HISTORY_KEY = 387;

    public RequestParamsHistoryRepository() {
        this(new RequestParamsHistoryStore());
    }

    public RequestParamsHistoryRepository(RequestParamsHistoryStore historyStore) {
        super(historyStore);
    }

    @Override
    public final boolean isAccepted(RequestParams2 data) {
        return data.isFavorable();
    }

    @Override
    public final MutableHistoryItem<RequestParams2> createItem(RequestParams2 data, HistoryItem<RequestParams2> existingItem) {
        // Copies the data by subtype before storing it. Connection requests are copied with mask
        // 0x38cf, plus 512 when HISTORY_STORE_REQUEST_OPTIONS is false, and any other unlisted
        // subtype throws IllegalArgumentException.
        RequestParams2 clone;
        if (data instanceof VaoInternalRequestParamsWrapper) {
            clone = new VaoInternalRequestParamsWrapper((VaoInternalRequestParamsWrapper) data);
        } else if (data instanceof ConnectionRequestParams) {
            int historyKeyMask = 0x38cf;
            historyKeyMask |= AppConfig.getInstance().getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true) ? 0 :
                    512;
            clone = new ConnectionRequestParams((ConnectionRequestParams) data, historyKeyMask);
        } else if (data instanceof PossibleDestinationsRequest) {
            clone = new PossibleDestinationsRequest((PossibleDestinationsRequest) data);
        } else {
            throw new IllegalArgumentException("RequestParams2 subtype not supported");
        }
        return super.createItem(clone, existingItem);
    }

    @Override
    public final String getKey(RequestParams2 data) {
        // A connection request without a start or target gets the empty key, so all such requests
        // share one map entry; unsupported subtypes throw.
        if (data instanceof ConnectionRequestParams) {
            ConnectionRequestParams crp = (ConnectionRequestParams) data;
            if (crp.getStart() != null && crp.getTarget() != null) {
                return computeConnectionRequestKey(crp);
            }
        } else if (data instanceof PossibleDestinationsRequest) {
            return computePossibleDestinationRequestKey((PossibleDestinationsRequest) data);
        } else {
            throw new IllegalArgumentException("RequestParams2 subtype not supported");
        }
        return "";
    }

    private static String computeConnectionRequestKey(ConnectionRequestParams crp) {
        // With HISTORY_USE_SPECIAL_KEYS set, the key is built only from the start and target
        // names, with current-position locations written as "current pos", so request options do
        // not affect it.
        if (AppConfig.getInstance().getBoolean("HISTORY_USE_SPECIAL_KEYS", false)) {
            return ByteArrayTools.toString(
                    new String[]{
                            crp.getStart().getType() == Location.TYP_CURRENT_POS ? "current pos" : crp.getStart().getName(),
                            crp.getTarget().getType() == Location.TYP_CURRENT_POS ? "current pos" : crp.getTarget().getName(),
                    });
        } else {
            // Otherwise the key has three newline-separated parts: the start history key, the
            // target history key, and a hash of the request under the storage mask plus 0x100.
            StringBuilder key = new StringBuilder().append(crp.getStart().getHistoryKey());
            key.append("\n").append(crp.getTarget().getHistoryKey());
            key.append("\n").append(crp.hashCode(0x38cf | 0x100 |
                    (AppConfig.getInstance().getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true) ? 0 : 512)));
            return key.toString();
        }
    }

    private static String computePossibleDestinationRequestKey(PossibleDestinationsRequest rparams) {
        // Joins the start history key and a hash of the request under
        // MASK_STATION_TABLE_HISTORY_KEY with a newline.
        return rparams.getStart().getHistoryKey() + "\n" + rparams.hashCode(MASK_STATION_TABLE_HISTORY_KEY);
    }
}
