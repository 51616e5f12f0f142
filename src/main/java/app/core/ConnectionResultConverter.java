/*
 * Turns a reconstruction service reply into a single TalnolorConnection marked as having a
 * complete tariff, or returns null when the reply does not fit that shape.
 */
package app.core;

import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

public final class ConnectionResultConverter {

    public TalnolorConnection convertReconstruction(HCIResult result) {
        // Only a reply with exactly one service frame whose payload is a reconstruction is
        // accepted. The size test runs first, so an empty list returns null before get(0) is
        // reached.
        if (result.getSvcResL().size() == 1 && ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes() instanceof HCIServiceResult_Reconstruction) {
            HCIServiceResult_Reconstruction reconstruction = (HCIServiceResult_Reconstruction) ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
            if (reconstruction != null && reconstruction.getOutConL().size() > 0) {
                // Only the first outgoing connection is converted; any further ones are ignored.
                TalnolorConnection connection = new TalnolorConnection(reconstruction.getFpB(), reconstruction.getFpE(), (HCIConnection) reconstruction.getOutConL().get(0), reconstruction.getCommon(), reconstruction.getOutGlobMsgL());
                connection.hasCompleteTariff = true;
                return connection;
            }
        }
        return null;
    }
}
