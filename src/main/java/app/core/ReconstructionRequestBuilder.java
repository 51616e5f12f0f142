/*
 * createReconstructionRequest fills a reconstruction service request from the connection
 * parameters and the interface configuration, then wraps it through the inherited
 * buildServiceRequest. The converter in state is kept alongside for reading the answer.
 */
package app.core;

import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;

/**
 * Builds the request that rebuilds a known connection from its reconstruction context or storage
 * id; {@link #state} turns the answer back into a connection.
 */
public final class ReconstructionRequestBuilder extends HciRequestFactory {

    public final ConnectionResultConverter state = new ConnectionResultConverter();

    public ReconstructionRequestBuilder(String version, String language, HciInterfaceAuthentication authentication,
                                        HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(version, language, authentication, configuration, client);
    }

    /**
     * The context list holds at most one entry, added only when the parameters carry a connection
     * context.
     */
    public HCIRequest createReconstructionRequest(ConnectionRequestParams params, boolean useEAC, Floor comparison) {
        HCIServiceRequest_Reconstruction req = new HCIServiceRequest_Reconstruction();
        if (params.getVHConnectionParameter() != null) {
            HCIReconstruction recon = new HCIReconstruction();
            recon.setCtx(params.getVHConnectionParameter());
            req.setOutReconL(Collections.singletonList(recon));
        }
        // Set in every case; when the context is absent the server can only use this id.
        req.setStorageId(params.reconstructionStorageId);
        // Stops and tariffs are asked for only when the configuration says the server offers them.
        req.setGetPasslist(configuration.isPasslistRequestAvailable());
        req.setGetTariff(configuration.isTariffRequestAvailable());
        return buildServiceRequest(req, HCIServiceMethod.RECONSTRUCTION);
    }
}
