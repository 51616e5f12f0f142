package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Dieses Hilfsobjekt verwaltet den Relativteil einer Adresse.
 * Mittels Funktionen koennen Parameter zur Adresse hinzugefuegt werden und
 * Zugriff auf die eigentliche Adresse verschafft werden.
 *
 */
public final class UrlBuilder {
    public final String host;
    public final String path;
    /**
     * A Hashtable rejects null keys and values. Parameters appear in the URL in its iteration
     * order, not in insertion order.
     */
    public final Hashtable<String, String> params = new Hashtable<>();

    /**
     * Instantiiert ein neues Objekt und nimmt einen Pfad als Parameter entgegen.
     *
     * @param host mit dem der Pfad beginnen soll (z.B. google.de o.Ae.)
     * @param path mit dem der Pfad beginnen soll (z.B. talnolor, o.Ae.)
     */
    public UrlBuilder(String host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * When SSL_PINNING_ENABLED is set, HTTPS connections get a TlsPinningHostnameVerifier. Other
     * connections are returned unchanged.
     */
    public static URLConnection openConnection(Context context, String url) throws IOException {
        URL endpoint = new URL(url);
        URLConnection conn = endpoint.openConnection();
        if ((MainConfig.getInstance().getBoolean("SSL_PINNING_ENABLED", false)) && (conn instanceof HttpsURLConnection))
            ((HttpsURLConnection) conn).setHostnameVerifier(new TlsPinningHostnameVerifier(context));

        return conn;
    }

    /**
     * Fuegt der Adresse einen Parameter hinzu.
     *
     * @param key   Key des Parameters.
     * @param value Der Wert des Parameters als String. Es werden nur Strings unterstuetzt.
     * @throws IllegalArgumentException Falls der Value <code>null</code> ist.
     */
    public void addParam(String key, String value) {
        if (value == null)
            throw new IllegalArgumentException("Incomplete URI parameter: " + key + "=" + value);
        else
            params.put(key, value);
    }

    /**
     * Liefert die Adresse zurueck, die sich aus Pfad und Parametern zusammensetzt.
     *
     * @return die Adresse.
     */
    public String build() {
        // The scheme is always https.
        StringBuilder sb = new StringBuilder("https");
        sb.append("://");
        if (!TextUtils.isEmpty(host)) {
            sb.append(host);
            // Wenn wir ein host angegeben haben und der Pfad domit beginnen soll, so
            // muss ein "/" dazwischen geschaltet werden. Dies geschied hier nur dann, wenn der
            // Pfad NICHT mit / anfängt.
            if (path != null) {
                // When a host is set, path must not be empty, because charAt(0) is read here.
                if (path.charAt(0) != '/')
                    sb.append("/");
            }
        }
        if (path != null)
            sb.append(path);

        // Gegebenenfalls muss das '?' oder '&' vor dem Hinzufuegen der Parameter eingesetzt werden.
        if (params.size() > 0 && sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&')
            sb.append((sb.indexOf("?") >= 0) ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(Uri.encode(entry.getKey()));
            // A parameter with an empty value is written as a bare key, for example "a&".
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append('=');
                sb.append(Uri.encode(entry.getValue()));
            }
            sb.append('&');
        }

        return sb.toString();
    }

    public static String resolveUrl(Context context, String url) {
        Uri uri = Uri.parse(url);

        if ("haf_res_url".equals(uri.getScheme())) {
            String resName = uri.getHost();
            url = TalnolorTextUtils.getResourceStringByName(context, resName, -1);
            if (url == null)
                throw new IllegalArgumentException("resource for URL " + uri.getHost() + "cannot be found");
        }

        int start;
        // Only the first occurrence of each placeholder is replaced. The numbers 6, 7 and 11 are
        // the placeholder lengths.
        if ((start = url.indexOf("<LANG>")) > -1) {
            String lang = context.getString(R.string.haf_config_language_key);
            url = url.substring(0, start) + lang + url.substring(start + 6);
        }
        if ((start = url.indexOf("<LANG2>")) > -1) {
            String lang = context.getString(R.string.haf_config_language_key2);
            url = url.substring(0, start) + lang + url.substring(start + 7);
        }
        // This is the percent-encoded, lower-case form of <LANG2>.
        if ((start = url.indexOf("%3cLANG2%3e")) > -1) {
            String lang = context.getString(R.string.haf_config_language_key2);
            url = url.substring(0, start) + lang + url.substring(start + 11);
        }
        if ((start = url.indexOf("<LANG3>")) > -1) {
            String lang = context.getString(R.string.haf_config_language_key3);
            url = url.substring(0, start) + lang + url.substring(start + 7);
        }

        return BaseUrlConfig.resolveUrl(url);
    }

}
