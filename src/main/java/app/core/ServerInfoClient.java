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

    public ServerInfoParser serverInfoCache;

    /**
     * Konstruktor.
     */
    public ServerInfoClient(String aid, String jcryptionAesSalt, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(aid, jcryptionAesSalt, authentication, configuration, client);
        // Each client owns its own cache.
        serverInfoCache = new ServerInfoParser();
    }

    /**
     * Baut den ServerInfo-Request aus den angegebenen Flags zusammen.
     *
     * @param request die Flags, aus denen der Request aufgebaut wird
     */
    public HCIRequest buildServerInfoRequest(PushChangeFlags request) {

        HCIServiceRequest_ServerInfo serverInfoHci = new HCIServiceRequest_ServerInfo();
        // A copy of request.items, so later changes to the flags do not alter the built
        // request.
        ArrayList items = new ArrayList<>(request.items);
        serverInfoHci.setGetContentStyleTpl(request.flagE);
        serverInfoHci.setGetProperties(items);
        serverInfoHci.setGetRegions(request.flagB);
        serverInfoHci.setGetConGroups(request.flagC);
        serverInfoHci.setGetEventGroups(request.flagD);
        serverInfoHci.setGetMapLayerConfig(request.flagF);
        serverInfoHci.setGetNetworkMaps(request.flagG);

        // Wrapped into a full HCI request for the SERVER_INFO method.
        return buildServiceRequest(serverInfoHci, HCIServiceMethod.SERVER_INFO);
    }

    public ServerInfoParser getServerInfoCache(){
        return serverInfoCache;
    }
}
