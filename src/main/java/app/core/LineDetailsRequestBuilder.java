/*
 * Builds the LineDetails request for one line of a product, with a switch that asks for HIM
 * messages to be resolved. It also hands out LineDetailsParser to read the answer.
 */
package app.core;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * Builds the request for the details of one line of a product.
 */
public final class LineDetailsRequestBuilder extends HciRequestFactory {

    public LineDetailsRequestBuilder(String version, String language, HciInterfaceAuthentication authentication,
                                     HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(version, language, authentication, configuration, client);
    }

    public HCIRequest createLineDetailRequest(String lineId, String productId, boolean resolveHimMessages) {
        HCIServiceRequest_LineDetails req = new HCIServiceRequest_LineDetails();
        req.setLineId(lineId);
        req.setPid(productId);
        // The flag is sent unchanged as reslvHimMsgs.
        req.setReslvHimMsgs(resolveHimMessages);
        return buildServiceRequest(req, HCIServiceMethod.LINE_DETAILS);
    }

    public LineDetailsParser getResultParser() {
        // LineDetailsParser is a Kotlin object, so its single instance is reached through
        // INSTANCE; its parseLineDetails throws RequestException3 on a server error or a missing
        // line.
        return LineDetailsParser.INSTANCE;
    }
}
