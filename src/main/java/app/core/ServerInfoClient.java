package app.core;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;

/**
 * HCI-Client für die Abfrage
 * der Serverinformationen.
 */
public final class ServerInfoClient extends HciRequestFactory {

    public ResultStore serverInfoCache;

    /**
     * Konstruktor.
     */
    public ServerInfoClient(String aid, String jcryptionAesSalt, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(aid, jcryptionAesSalt, authentication, configuration, client);
        // Each client owns its own cache.
        serverInfoCache = new ResultStore();
    }

    /**
     * Baut den ServerInfo-Request aus den angegebenen Flags zusammen.
     *
     * @param request die Flags, aus denen der Request aufgebaut wird
     */
    public HCIRequest buildServerInfoRequest(PushChangeFlags request) {

        HCIServiceRequest_ServerInfo serverInfoHci = new HCIServiceRequest_ServerInfo();
        // A copy of request.serverInfo, so later changes to the flags do not alter the built
        // request.
        ArrayList items = new ArrayList<>(request.serverInfo);
        serverInfoHci.setGetContentStyleTpl(request.contentStyleFlag);
        serverInfoHci.setGetProperties(items);
        serverInfoHci.setGetRegions(request.regionFlag);
        serverInfoHci.setGetConGroups(request.conGroupFlag);
        serverInfoHci.setGetEventGroups(request.eventGroupFlag);
        serverInfoHci.setGetMapLayerConfig(request.mapLayerConfigFlag);
        serverInfoHci.setGetNetworkMaps(request.networkMapsFlag);

        // Wrapped into a full HCI request for the SERVER_INFO method.
        return buildServiceRequest(serverInfoHci, HCIServiceMethod.SERVER_INFO);
    }

    public ResultStore getServerInfoCache(){
        return serverInfoCache;
    }
}
