/*
 * Builds HCI request objects that carry the version, language, authentication, client description
 * and optional extension held by the factory. The constructor checks and copies its inputs once.
 * createBaseRequest then assembles a fresh HCIRequest from them on every call, and both build
 * methods attach service request frames to that base. buildServiceRequest wraps a single method
 * and payload together with a new request config, while buildRequestWithList uses frames that the
 * caller has already assembled.
 */
package app.core;

import android.os.Build;

import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIAuthType;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIClientId;
import de.talnolor.hci.model.HCIClientType;
import de.talnolor.hci.model.HCIExtension;
import de.talnolor.hci.model.HCIPolylineEncoding;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIVersion;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class HciRequestFactory {
    public final HCIAuthType authType;
    public final String aid;
    /**
     * Not final: reassigning it changes the extension used by later requests, because
     * createBaseRequest reads it on every call.
     */
    public HciInterfaceConfiguration configuration;
    public final HciInterfaceClient client;
    public final String hash;
    public final String language;
    public final HCIVersion version;

    public HciRequestFactory(String version, String language, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // The version is converted before any argument is checked; the checks then run in the
        // order language, configuration, authentication, client, and the first null argument
        // raises IllegalArgumentException naming it.
        this.version = HCIVersion.fromValue(version);
        if (language == null) {
            throw new IllegalArgumentException("missing language");
        }
        this.language = language;
        if (configuration == null) {
            throw new IllegalArgumentException("missing configuration");
        }
        this.configuration = configuration;
        if (authentication == null) {
            throw new IllegalArgumentException("missing authentication");
        }
        // Only the type, aid and hash are copied from the authentication object; whether the value
        // the type needs is present is checked later, each time a request is built.
        this.authType = HCIAuthType.fromValue(authentication.getType());
        this.aid = authentication.getAid();
        this.hash = authentication.getHash();
        if (client == null) {
            throw new IllegalArgumentException("missing client");
        }
        this.client = client;
    }

    /**
     * Returns a new config with GPA polyline encoding on every call, so no two frames share a
     * config object.
     */
    public static HCIRequestConfig createRequestConfig() {
        HCIRequestConfig hCIRequestConfig = new HCIRequestConfig();
        hCIRequestConfig.setPolyEnc(HCIPolylineEncoding.GPA);
        return hCIRequestConfig;
    }

    public final HCIRequest buildServiceRequest(HCIServiceRequest hCIServiceRequest, HCIServiceMethod hCIServiceMethod) {
        HCIServiceRequestFrame hCIServiceRequestFrame = new HCIServiceRequestFrame();
        hCIServiceRequestFrame.setCfg(createRequestConfig());
        hCIServiceRequestFrame.setMeth(hCIServiceMethod);
        hCIServiceRequestFrame.setReq(hCIServiceRequest);
        // The request carries exactly one frame, held in an immutable singleton list.
        List<HCIServiceRequestFrame> serviceRequestFrames = Collections.singletonList(hCIServiceRequestFrame);
        HCIRequest request = createBaseRequest();
        request.setSvcReqL(serviceRequestFrames);
        return request;
    }

    /**
     * Frames are passed through as given and no request config is attached here, so each frame
     * must already carry its own config if it needs one.
     */
    public final HCIRequest buildRequestWithList(LinkedList<HCIServiceRequestFrame> serviceRequestFrames) {
        HCIRequest request = createBaseRequest();
        request.setSvcReqL(serviceRequestFrames);

        return request;
    }

    public final HCIRequest createBaseRequest() {
        HCIRequest createBaseRequest = new HCIRequest();
        createBaseRequest.setVer(this.version);
        createBaseRequest.setLang(this.language);

        HCIAuth authentication = new HCIAuth();
        authentication.setType(this.authType);
        authentication.setAid(this.aid);
        authentication.setHash(this.hash);
        // Authentication is checked here rather than in the constructor: HASH needs a non-null
        // hash, AID needs a non-null aid, and any other type passes unchecked; a mismatch throws
        // on every build, not just the first.
        switch (authentication.getType()) {
            case HASH:
                if (this.hash == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            case AID:
                if (this.aid == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            default:
                break;
        }

        createBaseRequest.setAuth(authentication);
        HCIClient client = new HCIClient();
        // The client id string is converted to HCIClientId again on each build.
        client.setId(HCIClientId.fromValue(this.client.getClientID()));
        client.setName(this.client.getAppname());
        client.setUa(this.client.getUseragent());
        client.setType(HCIClientType.AND);
        client.setOs("Android " + Build.VERSION.RELEASE);
        client.setL(this.client.getClientLayout());
        client.setV(this.client.getVersionCode());
        client.setStats(this.client.getStats());
        // Screen size is sent as width, "x", height, so bounds 1080 wide and 1920 high give
        // "1080x1920"; without bounds the field is left unset.
        if (this.client.getBounds() != null) {
            client.setRes(this.client.getBounds().width() + "x" + this.client.getBounds().height());
        }

        createBaseRequest.setClient(client);
        // The extension is optional and is set only when the configuration names one.
        if (this.configuration.getExtension() != null) {
            createBaseRequest.setExt(HCIExtension.fromValue(this.configuration.getExtension()));
        }

        return createBaseRequest;
    }
}
