/*
 * Runs one HTTP request per call on a separate worker thread while the calling thread blocks, and
 * returns the response body as bytes. executeRequest stores the URL, headers and method in fields,
 * starts a thread on run(), and waits on this object's monitor until run() sets finished or
 * cancel() sets cancelled. Results and failures come back through the result and error fields.
 * performRequest moves POST query parameters into the body, opens one connection per redirect hop,
 * and then reads the last connection with readResponse. cancel() starts a second thread on run()
 * that wakes the waiter and tears the connection down.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ConfigVariation;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StreamUtils;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.logger.RequestLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import lombok.SneakyThrows;

/**
 * Diese Klasse sendet Daten ueber HTTP und gibt die Antwort zurueck.
 */
public final class HttpRequestTask implements Runnable, Configurable {
    /**
     * Written by executeRequest and read by the worker in run(). postData, getRedirectUrl and
     * readResponse put this field into their RequestException2, so they report the URL passed to
     * executeRequest rather than the current redirect hop.
     */
    public String url;
    /**
     * executeRequest stores the caller's table itself, so the User-Agent and Authorization entries
     * written by performRequest end up in the caller's Hashtable.
     */
    public Hashtable<String, String> requestHeaders;
    public HttpURLConnection connection = null;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * error and result hand the worker's outcome back to executeRequest, which clears result after
     * taking it.
     */
    public Exception error = null;
    public byte[] result = null;
    /**
     * When set, readResponse feeds the body into this receiver byte by byte and returns null
     * instead of collecting bytes; executeRequest resets it to null before each run.
     */
    public AtomParser responseSink;
    public Context context;

    /**
     * Set by cancel() and never reset in this class, so every later executeRequest on this
     * instance throws ERROR_KILLME.
     */
    public boolean cancelled = false;
    /**
     * Set by the worker inside the monitor; the wait loop in executeRequest ends on it.
     */
    private boolean finished = false;
    public HttpMethod method = HttpMethod.POST;
    /**
     * Connecting and each read fail after 30 s.
     */
    public int connectTimeout = 30 * 1000;
    public int readTimeout = 30 * 1000;

    public HttpRequestTask(Context context) {
        this.context = context;
    }

    /**
     * Always POST with no extra headers; blocks until done and can throw RequestException2 even
     * though it is not declared.
     */
    public byte[] send(String url) {
        return executeRequest(url, null, HttpMethod.POST);
    }

    /**
     * @param url Ziel-URL; Redirects werden verfolgt.
     * @return Antwort
     * @throws RequestException2
     */
    public byte[] performRequest(String url) throws RequestException2 {
        // Keeps the URL as passed in, because url is rewritten below by the query split and by
        // redirects; used for the cancel exception and the first-hop auth check.
        final String requestUrl = url;
        // Log
        if (AppUtils.isDebug())
            Log.e("URL " + Thread.currentThread().getId(), url);
        MainConfig config = MainConfig.getInstance();
        String post = null;
        int q = url.indexOf('?');
        if (method == HttpMethod.POST && q > 0) {
            post = url.substring(q + 1);
            url = url.substring(0, q);
        }

        Vector<String> getParams = null;

        long currentTimeMillis = System.currentTimeMillis();
        String idMiddle = "_" + Thread.currentThread().getId();
        // Log key of the form "millis_threadId" that ties the request entry to its response entry
        // in RequestLogger.
        String identifier = currentTimeMillis + idMiddle;

        if (!TextUtils.isEmpty(post) && !post.startsWith("<")) {
            String getParamNames = config.getStringWithDefault("GETPARAMS", null);
            if (getParamNames != null) {
                getParams = new Vector<>();
                String[] getarray = ByteArrayTools.toArray(getParamNames, ",");
                for (String getParam : getarray) {
                    getParams.addElement(getParam.trim());
                }

                String[] byteArray = ByteArrayTools.toArray(post, "&");
                StringBuilder newGet = new StringBuilder();
                StringBuilder newPost = new StringBuilder();
                for (String element : byteArray) {
                    // Empty pieces, as from "a=1&&b=2", are dropped; a piece without '=' is
                    // matched by its whole text.
                    if (!TextUtils.isEmpty(element.trim())) {
                        int i = element.indexOf('=');
                        String leftString;
                        if (i >= 0)
                            leftString = element.substring(0, i);
                        else
                            leftString = element;

                        if (getParams.contains(leftString)) {
                            newGet.append(element);
                            newGet.append('&');
                        } else {
                            newPost.append(element);
                            newPost.append('&');
                        }
                    }
                }
                // Drops the trailing '&'. If every parameter moved to the query, post becomes null
                // and no body is written.
                if (newPost.length() > 0) {
                    newPost.setLength(newPost.length() - 1);
                    post = newPost.toString();
                } else {
                    post = null;
                }

                if (newGet.length() > 0) {
                    newGet.setLength(newGet.length() - 1);
                    url += "?" + newGet.toString();
                }
            }
        }

        // Daten senden
        try {
            // Request / Redirects
            boolean logHeaders = true;
            boolean authAdded = false;
            // One iteration per hop: each hop gets a fresh connection with the same method,
            // headers and body, and the loop ends when getRedirectUrl returns null.
            while (url != null) {
                // User-Agent Feld
                requestHeaders.put("User-Agent", UserAgentUtils.getUserAgent(context));

                // On the first hop logHeaders is still true, so the caller's original URL is
                // tested; later hops test the redirect target.
                String baseAuth = config.getStringWithDefault("BASE_AUTH_URL", null);
                // Checked against the URL of each hop, so redirect targets outside BASE_AUTH_URL
                // get no credentials.
                if (!TextUtils.isEmpty(baseAuth) && (logHeaders ? requestUrl : url).contains(baseAuth)
                        && config.hasKey("BASE_AUTH_USER") && config.hasKey("BASE_AUTH_PW")) {
                    // The header value is "Basic " plus Base64 of "user:password", taken after
                    // ConfigVariation.output and encoded without line breaks.
                    final String enc = Base64.encodeToString((ConfigVariation.output(config.getString(
                            "BASE_AUTH_USER"))
                            + ":" + ConfigVariation.output(config.getString("BASE_AUTH_PW")))
                            .getBytes(), Base64.NO_WRAP);
                    requestHeaders.put("Authorization",
                            "Basic " + enc);
                    authAdded = true;
                } else if (authAdded) {
                    // Removes the header added on an earlier hop once the current hop no longer
                    // matches.
                    requestHeaders.remove("Authorization");
                    authAdded = false;
                }

                // Logged only on the first hop, with the URL and body as they are after the split.
                if (logHeaders) {
                    Map<String, List<String>> headers = new HashMap<>();
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        headers.put(entry.getKey(), Collections.singletonList(entry.getValue()));
                    }
                    RequestLogger.getInstance().logRequest(context, currentTimeMillis, identifier, url, post, TalnolorTextUtils.nullToEmpty(method.toString()), headers);
                    logHeaders = false;
                }

                // Server anfragen
                openConnection(url);

                // Checked after the connection is opened and before any body is written.
                if (cancelled)
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", requestUrl);

                // Parameter senden
                outputStream = postData(post);

                // Non-null only for 301, 302, 303 or 307 responses; the loop then repeats with the
                // new URL.
                url = getRedirectUrl();
            }

            // Only the last hop's connection is read; redirect responses are not.
            byte[] response = readResponse();
            RequestLogger.getInstance().logResponse(context, identifier, response, connection.getHeaderFields());

            return response;
        } finally {
            StreamUtils.closeStream(outputStream);
            outputStream = null;
            StreamUtils.closeStream(inputStream);
            inputStream = null;
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception enfe) {
            }
            connection = null;
        }
    }

    /**
     * Every new connection gets the method and both timeouts; any failure, including one from
     * UrlBuilder, becomes ERROR_CONN_OPEN with this hop's URL.
     */
    public void openConnection(String url) throws RequestException2 {
        try {
            connection = (HttpURLConnection) UrlBuilder.openConnection(context, url);
            connection.setRequestMethod(method.toString());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
        } catch (Exception e) {
            throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_CONN_OPEN.value(), e.toString(), url);
        }
    }

    public OutputStream postData(String post) throws RequestException2 {
        // Header senden
        try {
            // All headers are copied onto each hop's connection before anything is sent.
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Defaultwert der Headers fuer ein Post setzen
            if (connection.getRequestProperties() != null
                    && !connection.getRequestProperties().containsKey("Content-Type")) {
                // Applied only when requestHeaders supplied no Content-Type.
                connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            }

        } catch (Exception props) {
            throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_PROPERTIES.value(), props, url);
        }

        // Post
        if (!TextUtils.isEmpty(post)) {
            // Runs only when there is a body, which is written as UTF-8; SSLException maps to
            // ERROR_CERTIFICATE and any other failure to ERROR_POSTING_DATA.
            try {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();
                byte[] b;
                try {
                    b = post.getBytes(StandardCharsets.UTF_8);
                } catch (Exception exp2) {
                    b = ByteArrayTools.codeStringToByteArray(post);
                }
                outputStream.write(b);
            } catch (SSLException sse) {
                if (AppUtils.isDebug())
                    sse.printStackTrace();
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_CERTIFICATE.value(), sse, url);
            } catch (Exception exp) {
                if (AppUtils.isDebug())
                    exp.printStackTrace();
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_POSTING_DATA.value(), exp, url);
            }
        }
        return outputStream;
    }

    public String getRedirectUrl() throws RequestException2 {
        String retUrl;
        int responseCode;

        try {
            responseCode = connection.getResponseCode();
        } catch (Exception e) {
            // A failure whose message contains "certificate" becomes ERROR_CERTIFICATE, any other
            // ERROR_RESPONSE; Throwables that are not Exceptions are caught as well.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("certificate"))
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_CERTIFICATE.value(), e, url);
            else
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_RESPONSE.value(), e, url);
        } catch (Throwable t) {
            throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_RESPONSE.value(), t.toString(), url);
        }

        try {
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Neue URL holen
                retUrl = connection.getHeaderField("Location");
                if (retUrl != null) {
                    if (retUrl.startsWith("/")) {
                        retUrl = connection.getURL().getProtocol() + "://" + connection.getURL().getHost()
                                + (connection.getURL().getPort() != -1 ? ":" + connection.getURL().getPort() : "") + retUrl;
                    }
                    // The loop replaces connection with the next hop, so this one is closed here.
                    connection.disconnect();
                } else {
                    // A redirect status without a Location header fails with
                    // ERROR_FOLLOW_REDIRECT.
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_FOLLOW_REDIRECT.value(), "redirect is null", url);
                }
            } else {
                retUrl = null;
            }
        } catch (Exception e) {
            throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_FOLLOW_REDIRECT.value(), e, url);
        }

        return retUrl;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Branch taken by the thread that cancel() starts: it wakes the caller waiting in
        // executeRequest and closes the streams and connection the worker may still be using.
        if (this.cancelled) {
            synchronized (this) {
                notify();
            }
            StreamUtils.closeStream(outputStream);
            outputStream = null;
            StreamUtils.closeStream(inputStream);
            inputStream = null;
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception enfe) {
            }
            connection = null;
        } else {
            // Worker branch: an exception from performRequest is stored, not thrown, and finished
            // is set inside the monitor so executeRequest sees it once wait() returns.
            try {
                this.result = this.performRequest(url);
            } catch (Exception exp) {
                this.error = exp;
            }
            synchronized (this) {
                this.finished = true;
                this.notify();
            }
        }
    }

    public byte[] sendWithHeaders(String url, Hashtable<String, String> requestHeaders) {
        return executeRequest(url, requestHeaders, HttpMethod.POST);
    }

    /**
     * Synchronized, so an instance runs one request at a time; wait() releases the monitor, which
     * lets run() and cancel() enter their synchronized parts while the caller blocks.
     */
    @SneakyThrows
    public synchronized byte[] executeRequest(String url, Hashtable<String, String> requestHeaders, HttpMethod method) {
        try {
        byte[] local = null;

        synchronized (this) {
            // Internetstatus prüfen
            if (!AppUtils.isDeviceOnline(context)) {
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_DEVICE_OFFLINE.value(), "offline", url);
            }

            if (this.cancelled) {
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", url);
            }

            this.method = method;
            this.url = url;
            this.error = null;
            this.finished = false;
            // A null table is replaced by an empty one so performRequest can add headers to it.
            this.requestHeaders = requestHeaders != null ? requestHeaders : new Hashtable<>();
            this.responseSink = null;

            Thread t = new Thread(this);
            t.start();
            try {
                // Looping on both flags keeps a wake-up before either flag is set from ending the
                // wait.
                while (!this.finished && !this.cancelled)
                    wait();
            } catch (InterruptedException exp) {
                // Restores the interrupt flag before reporting the interrupt as ERROR_KILLME.
                Thread.currentThread().interrupt();
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "interrupted", url);
            }
            // Cancellation is checked first, so it wins even if the worker also stored a result or
            // error. RequestException2 and IllegalArgumentException are rethrown as they are; any
            // other error is wrapped in IllegalArgumentException.
            if (this.cancelled) {
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", url);
            } else if (this.error != null) {
                if (this.error instanceof RequestException2)
                    throw (RequestException2) this.error;
                else if (this.error instanceof IllegalArgumentException)
                    throw (IllegalArgumentException) this.error;
                else
                    throw new IllegalArgumentException(this.error);
            } else if (this.result != null) {
                // The bytes are handed over and the field cleared, so the task keeps no reference
                // to the last response.
                local = this.result;
                this.result = null;
            } else if (this.responseSink != null) {
                // With a receiver set, the body already went to it and null is returned.
                this.responseSink = null;
            } else {
                // Reached only if the worker finished with neither a result nor an error while no
                // receiver is set.
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_UNKNOWN.value(), "unknown state", url);
            }
        }

        return local;
        } catch (RequestException2 e) {
            // RequestException2 is checked but not declared, so sneakyThrow lets it leave
            // unchanged; callers of send and sendWithHeaders get it without the compiler asking
            // them to catch it.
            throw HttpRequestTask.<RuntimeException>sneakyThrow(e);
        }
    }

    /** What @SneakyThrows generates: rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> E sneakyThrow(Throwable t) throws E {
        // The cast to E is unchecked and erased, so t is thrown as its own runtime type.
        throw (E) t;
    }

    @SneakyThrows
    public byte[] readResponse() {
        try {
        try {
            try {
                // Integer division groups by status class: 200 or 204 give 2 and pass, while 304
                // or 404 give 3 or 4 and throw with the HTTP code and message after the error body
                // is drained.
                if (connection.getResponseCode() / 100 != 2) {
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    String url = this.url;
                    readErrorStream();
                    throw new RequestException2(responseCode, responseMessage, url);
                }
                inputStream = connection.getInputStream();
            } catch (RequestException2 re) {
                throw re;
            } catch (FileNotFoundException fnf) {
                try {
                    inputStream = connection.getErrorStream();
                } catch (Exception exp) {
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_OPEN.value(), fnf.toString(), url);
                }
            } catch (Exception exp) {
                throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_OPEN.value(), exp.toString(), url);
            }

            if (responseSink == null) {
                int contentLength;
                try {
                    contentLength = connection.getContentLength();
                } catch (Exception exp) {
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH.value(), exp.toString(), url);
                }
                // the declared length does not match the unzipped data
                if (inputStream instanceof GZIPInputStream) {
                    contentLength = 0;
                }

                // A positive length is read into a buffer of exactly that size; 0, or -1 for an
                // unknown length, is read in 1024-byte chunks until end of stream.
                if (contentLength > 0) {
                    try {
                        byte[] buffer = new byte[contentLength];

                        int bytesRead = 0;
                        int rest;
                        // read() may return fewer bytes than asked, so each call continues at
                        // bytesRead: a length of 5000 might come as 4096 and then 904. End of
                        // stream stops the loop early.
                        while (bytesRead < contentLength && (rest = inputStream.read(buffer, bytesRead, contentLength - bytesRead)) != -1) {
                            bytesRead += rest;
                        }

                        // A stream that ends before the declared length is treated as a failure
                        // rather than returned as a partly filled buffer.
                        if (bytesRead != contentLength) {
                            throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH_WRONG.value(), "Wrong download length: got " + bytesRead + ", expected " + contentLength, url);
                        }
                        return buffer;
                    } catch (OutOfMemoryError oom) {
                        // An OutOfMemoryError, as from allocating a buffer of the declared size,
                        // is reported as ERROR_OUT_OF_MEMORY.
                        throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY.value(), oom.toString(), url);
                    } catch (Exception exp) {
                        throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH_READ.value(), exp.toString(), url);
                    }
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[1024];

                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }
                        // done
                        byte[] b = baos.toByteArray();
                        baos.close();
                        return b;
                    } catch (OutOfMemoryError oom) {
                        throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY.value(), oom.toString(), url);
                    } catch (Exception exp) {
                        throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_READ.value(), exp.toString(), url);
                    }
                }
            } else {
                // IllegalArgumentException from the receiver is rethrown as it is, other
                // RuntimeExceptions become IllegalArgumentException with only their message,
                // OutOfMemoryError becomes ERROR_OUT_OF_MEMORY, and anything else
                // ERROR_STREAM_READ.
                try {
                    byte[] buffer = new byte[1024];

                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        for (int i = 0; i < bytesRead; i++) {
                            responseSink.consume(buffer[i]);
                        }
                    }
                    return null;

                } catch (IllegalArgumentException iae) {
                    if (AppUtils.isDebug())
                        iae.printStackTrace();
                    throw iae;
                } catch (RuntimeException rte) {
                    throw new IllegalArgumentException(rte.getMessage());
                } catch (OutOfMemoryError oom) {
                    if (AppUtils.isDebug())
                        oom.printStackTrace();
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY.value(), oom.toString(), url);
                } catch (Exception exp) {
                    if (AppUtils.isDebug())
                        exp.printStackTrace();
                    throw new RequestException2(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_READ.value(), exp.toString(), url);
                }
            }
        } finally {
            // Closes whichever stream was opened, including the error stream that readErrorStream
            // stored in inputStream.
            StreamUtils.closeStream(inputStream);
            inputStream = null;
        }
        } catch (RequestException2 e) {
            throw HttpRequestTask.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Reads the error body to its end and discards it. The stream is kept in inputStream so the
     * finally block in readResponse closes it; a missing error stream or a read failure is
     * ignored.
     */
    public void readErrorStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            inputStream = connection.getErrorStream();
            byte[] buffer = new byte[1024];

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.toByteArray();
        } catch (Exception e) {
            // the error body is only drained
        } finally {
            StreamUtils.closeStream(baos);
        }

    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Can run while executeRequest waits, since wait() releases the monitor; the extra thread runs
     * run() in its cancelled branch, which notifies the waiter and disconnects.
     */
    public synchronized void cancel() {
        this.cancelled = true;
        Thread t = new Thread(this);
        t.start();
    }

}
