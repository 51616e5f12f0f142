/*
 * Exposes ConnectionRequestParams as an HAFExternalFavoriteTripSearch, and builds new location
 * wrappers for origin, destination and vias on each call. Custom serialization writes the params
 * as the string returned by serialize, then the external reference id, then the title. It reads
 * them back in that order, turning the string into params with RequestParams2.deserialize.
 */
package de.talnolor.data.history;

import app.core.ConnectionRequestParams;
import app.core.RequestParams2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class VaoExternalRequestParamsWrapper extends HAFExternalFavoriteTripSearch implements Serializable {

    private ConnectionRequestParams requestParams;
    private String externalReferenceId;
    private String title;

    public VaoExternalRequestParamsWrapper(ConnectionRequestParams requestParams) {
        // Params built from an external favorite keep its external id and alias. Other params get
        // an empty id and a title made from the start and target names, for example "Linz - Wels".
        this(requestParams,
            (requestParams instanceof VaoInternalRequestParamsWrapper ?
                ((VaoInternalRequestParamsWrapper) requestParams).getExtID() : ""),
            (requestParams instanceof VaoInternalRequestParamsWrapper ?
                ((VaoInternalRequestParamsWrapper) requestParams).getAlias() :
                requestParams.getStart().getName() + " - " + requestParams.getTarget().getName()));
    }

    public VaoExternalRequestParamsWrapper(ConnectionRequestParams requestParams, String extRefId, String title) {
        this.requestParams = requestParams;
        this.externalReferenceId = extRefId;
        this.title = title;
    }

    /**
     * Must read fields in the same order that writeObject writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        requestParams = RequestParams2.deserialize(ConnectionRequestParams.class, (String) in.readObject());
        externalReferenceId = (String) in.readObject();
        title = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(requestParams.serialize());
        out.writeObject(externalReferenceId);
        out.writeObject(title);
    }

    @Override
    public HAFExternalFavoriteLocation getDestination() {
        return new VaoExternalLocationWrapper(requestParams.getTarget());
    }

    @Override
    public String getExternalReferenceId() {
        return externalReferenceId;
    }

    @Override
    public HAFExternalFavoriteLocation getOrigin() {
        return new VaoExternalLocationWrapper(requestParams.getStart());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<HAFExternalFavoriteLocation> getVias() {
        LinkedList<HAFExternalFavoriteLocation> vias = new LinkedList<>();
        // Checks every via slot up to getMaxViaCount and skips empty ones; slots [X, null, Y] give
        // [X, Y].
        for(int i = 0; i < requestParams.getMaxViaCount(); i++) {
            if(requestParams.getVia(i) != null) vias.add(new VaoExternalLocationWrapper(requestParams.getVia(i)));
        }

        // An empty result becomes null, which the success callback checks for before reading vias.
        if(vias.size() > 0) {
            return vias;
        } else {
            return null;
        }
    }

}
