/*
 * Sends a request object to a configured cloud host and parses the reply into a CloudResult. The
 * constructor reads host, gzip state, interface version, application name and hash from AppConfig.
 * It also sets a form-urlencoded content-type header and a Gson that writes only exposed fields.
 * send() turns the request into JSON, optionally gzips and hex-encodes it, and passes it as a
 * query parameter of a GET through the controller. The response is decompressed under the same
 * condition before parsing. Every failure along the way returns null instead of throwing.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public final class CloudClient {
    /**
     * Always "android " followed by the device manufacturer, fixed once per process.
     */
    public static final String USER_AGENT = StringBuilderFactory.createBuilder("android ").append(Build.MANUFACTURER).toString();
    public final String clientId;
    public Context context;
    public final String cloudHost;
    public final String applicationName;
    public final boolean gzipEnabled;
    public final int gzipState;
    public final String hash;
    public Hashtable<String, String> headers = null;
    public final int interfaceVersion;
    public Gson gson;

    public CloudClient(Context context, String clientId) {
        this.context = context;
        AppConfig instance = AppConfig.getInstance();
        this.cloudHost = instance.getStringWithDefault("URL_CLOUD_HOST", null);
        this.gzipState = instance.getInt(0, "URL_CLOUD_GZIP_STATE");
        this.interfaceVersion = instance.getInt(0, "URL_CLOUD_INTERFACE_VERSION");
        this.applicationName = instance.getStringWithDefault("URL_CLOUD_APPLICATION_NAME", null);
        // Compression is on only when the configured state is exactly 1; any other value,
        // including the default 0, leaves it off.
        this.gzipEnabled = this.gzipState == 1;
        this.hash = instance.getStringWithDefault("URL_CLOUD_HASH", null);
        this.clientId = clientId;
        Hashtable<String, String> hashtable = new Hashtable<>();
        this.headers = hashtable;
        hashtable.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Only fields marked for exposure reach the request JSON, and with HTML escaping off
        // characters such as < and = stay literal before URL encoding.
        this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
    }

    public final CloudResult send(CloudRequest cloudRequest) {
        String json = this.gson.toJson(cloudRequest);
        // An empty JSON string ends the call with null before any network work.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // This condition is repeated at the gzip parameter and at decompression; all three
            // must agree, or the reply is parsed as gzip when it is plain or the other way round.
            if (this.gzipEnabled && cloudRequest.isZipable()) {
                json = EncryptionUtils.hex(GzipUtils.compress(json.getBytes(StandardCharsets.UTF_8)));
            }
            Uri.Builder buildUpon = Uri.parse(this.cloudHost).buildUpon();
            buildUpon.appendQueryParameter("cloudInterface", json);
            if (this.gzipEnabled && cloudRequest.isZipable()) {
                buildUpon.appendQueryParameter("gzip", String.valueOf(this.gzipState));
            }
            // responseRenderer is sent only when the key exists, with an empty string if its value
            // is missing.
            if (AppConfig.getInstance().hasKey("URL_CLOUD_RESPONSE_RENDERER")) {
                buildUpon.appendQueryParameter("responseRenderer", AppConfig.getInstance().getStringWithDefault("URL_CLOUD_RESPONSE_RENDERER", ""));
            }
            byte[] response = ControllerFactory.create(this.context).executeRequest(buildUpon.build().toString(), this.headers, TalnolorDataTypes.HttpMethod.GET);
            byte[] decompress = (this.gzipEnabled && cloudRequest.isZipable()) ? GzipUtils.decompress(response) : response;
            InputStreamReader inputStreamReader = null;
            try {
                inputStreamReader = new InputStreamReader(new ByteArrayInputStream(decompress), "UTF-8");
                // A malformed body gives null here, and the reader is closed in the finally block
                // either way.
                return this.gson.fromJson(inputStreamReader, CloudResult.class);
            } catch (Exception unused) {
                return null;
            } finally {
                StreamUtils.closeStream(inputStreamReader);
            }
        } catch (Exception unused) {
            return null;
        }
    }
}
