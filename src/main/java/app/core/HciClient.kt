/*
 * Builds HCI requests and parses the JSON replies into HCIResult objects. A request is serialized
 * once with a single Gson instance. Its validation, id, client and method parameters are added to
 * the shared UrlBuilder, and the JSON text is appended to the resolved URL. requestSuspend fetches
 * on the IO dispatcher, while sendRequest sends through a session cast to HttpRequestTask. Both
 * first try to replay a recorded result, and after parsing they may store the response. The
 * recording mode of this instance is checked first, then the global HciRecorder mode.
 */
package app.core

import android.content.Context
import de.talnolor.gson.GsonBuilder
import de.talnolor.gson.JsonParseException
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ConfigVariation
import de.talnolor.utils.EncryptionUtils
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Collection
import java.util.Hashtable
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

open class HciClient(context: Context, private val urlFactory: UrlBuilder) {

    companion object {
        /**
         * Captures the text inside the first title element, across line breaks and in any letter
         * case. parseResult uses it to get a readable message from a reply that is not JSON, such
         * as an HTML error page.
         */
        private val TITLE_PATTERN: Pattern =
            Pattern.compile(
                "<title[^>]*>(.*?)</title>",
                Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL
            )

        @JvmStatic
        fun createGsonBuilder(): GsonBuilder {
            // Delegates to GsonFactory, so the instance field gson and any external caller get the
            // same configuration.
            return GsonFactory.createGsonBuilder()
        }

        object GsonFactory {
            @JvmStatic
            fun createGsonBuilder(): GsonBuilder =
                GsonBuilder().apply {
                    // Hierarchy adapters also apply to subclasses and implementations, so every
                    // result frame type and every Collection goes through the custom adapters.
                    registerTypeHierarchyAdapter(
                        HCIServiceResultFrame::class.java,
                        ServiceResultFrameDeserializer()
                    )
                    registerTypeHierarchyAdapter(Collection::class.java, JsonCollectionSerializer())
                    // Without this, Gson would write characters such as < and & as unicode escapes
                    // in the JSON that is appended to the URL.
                    disableHtmlEscaping()
                    excludeDefaultValues()
                    // Fields marked with Gson version annotations are included or skipped
                    // according to hciVersionCode.
                    setVersion(de.talnolor.utils.hciVersionCode.toDouble())
                    // The extension is only registered when the configuration enables it.
                    if (HciConfig.isHciExtEnabled()) {
                        setExtension(HciConfig.getHciExtension())
                    }
                }
        }
    }

    /**
     * The Int argument is ignored; the URL builder comes from the configured HCI URLs.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, deprecated: Int) :
            this(context, HciConfig.getHciUrls())

    constructor(context: Context) :
            this(context, 0)

    /**
     * The application context is kept rather than the passed one, so the client does not hold on
     * to a shorter-lived context.
     */
    val appContext: Context = context.applicationContext
    private val gson = createGsonBuilder().create()
    /**
     * Only sendRequest passes these headers. The table is mutable, so entries can be added after
     * construction.
     */
    val headers = Hashtable<String, String>().apply {
        put("Content-Type", "application/json;charset=UTF-8")
    }

    /**
     * Together with recordMode, this takes precedence over the global HciRecorder mode when set.
     * Mode 3 replays stored results and mode 2 stores responses.
     */
    private var recorder: HciRecorder.FileNamer? = null
    private var recordMode = 0

    fun setRecording(mode: Int, namer: HciRecorder.FileNamer?) {
        recordMode = mode
        recorder = namer
    }

    /**
     * Builds the hci url with the hci parameters, followed by the JSON request.
     *
     * @param request the request
     * @return an HCI url assembled out of request
     */
    fun buildRequestUrl(request: HCIRequest): String {
        // The same JSON string is hashed and appended to the URL, so the checksum always matches
        // the body that is sent.
        val jsonRequestString = gson.toJson(request)
        // Mode 2 adds checksum = md5(json + derived secret). Mode 3 adds mic = md5(json) and mac =
        // md5(mic + derived secret). Any other mode adds no validation parameter.
        if (HciConfig.getHciValidationMode() == 2) {
            urlFactory.addParam(
                "checksum",
                EncryptionUtils.md5(
                    StringBuilderFactory.createBuilder(jsonRequestString)
                        .append(ConfigVariation.output(HciConfig.getHciChecksum())).toString()
                )
            )
        } else if (HciConfig.getHciValidationMode() == 3) {
            val mic = EncryptionUtils.md5(jsonRequestString)
            urlFactory.addParam("mic", mic)
            urlFactory.addParam(
                "mac",
                EncryptionUtils.md5(mic + ConfigVariation.output(HciConfig.getHciChecksum()))
            )
        }

        // Add the requestId if existing in the request
        request.id?.let {
            urlFactory.addParam("requestId", it)
        }

        urlFactory.addParam("hciVersion", request.ver.toString())

        val client = request.client
        urlFactory.addParam("hciClientType", client.type.toString())
        urlFactory.addParam("hciClientVersion", client.v.toString())

        urlFactory.addParam("aid", de.talnolor.utils.nullToEmpty(request.auth.aid))

        // the method is only added if all service requests use the same one
        var debugMeth: String? = null
        // Example: methods [A, A] add hciMethod=A, methods [A, B] add nothing, and an empty list
        // adds nothing.
        if (request.svcReqL.size > 0) {
            val meth = request.svcReqL[0].meth.toString()
            var sameMeth = true
            for (i in 1 until request.svcReqL.size) {
                if (meth != request.svcReqL[i].meth.toString()) {
                    sameMeth = false
                    break
                }
            }
            if (sameMeth) {
                debugMeth = meth
            }
        }
        if (debugMeth != null) {
            urlFactory.addParam("hciMethod", debugMeth)
        }

        // Building the whole URL and return it:
        return UrlBuilder.resolveUrl(appContext, urlFactory.build()) + jsonRequestString
    }

    /**
     * If replay yields null, the request goes to the network on the IO dispatcher. A parse failure
     * surfaces as RequestException2 from parseResult.
     */
    suspend fun requestSuspend(request: HCIRequest): HCIResult {

        // The instance recorder is checked before the global recorder mode, the same order
        // recordRequest uses.
        var result: HCIResult? = when {
            recorder != null && recordMode == 3 -> HciRecorder.loadOnIo(appContext, gson, request, recorder!!)
            HciRecorder.recorderMode == 3 -> HciRecorder.loadResult(appContext, request, gson)
            else -> null
        }
        if (result != null) {
            return result
        }

        val url = buildRequestUrl(request)
        val rawResult = withContext(Dispatchers.IO) {
            NetworkRequestCoroutine(this@HciClient, url).execute() as ByteArray
        }
        result = parseResult(rawResult)
        recordResponse(url, request, result)
        return result
    }

    /**
     * Send HciRequest to server and parses the result.
     * @return the HCIResult
     */
    fun sendRequest(session: Configurable?, request: HCIRequest): HCIResult? {
        // runBlocking blocks the calling thread until the replay lookup finishes. A replayed
        // result is returned without needing a session.
        var hciResult: HCIResult? = runBlocking { recordRequest(request) }
        if (hciResult != null) {
            return hciResult
        }
        // A null session only fails here, after replay found nothing, and throws
        // IllegalArgumentException.
        requireNotNull(session) { "missing NetworkSession" }
        try {
            val url = buildRequestUrl(request)
            // If the session is not an HttpRequestTask, the ClassCastException falls into the
            // generic catch, and the method returns null.
            val data = (session as HttpRequestTask).sendWithHeaders(url, headers)
            val result = parseResult(data)
            runBlocking { recordResponse(url, request, result) }
            hciResult = result
        } catch (exception: RequestException2) {
            throw exception
        } catch (e: Exception) {
            // any other exception is ignored and no result is returned
        }
        return hciResult
    }

    private suspend fun recordRequest(request: HCIRequest): HCIResult? {
        return when {
            recorder != null && recordMode == 3 -> HciRecorder.loadOnIo(appContext, gson, request, recorder!!)
            HciRecorder.recorderMode == 3 -> HciRecorder.loadResult(appContext, request, gson)
            else -> null
        }
    }

    /**
     * The stored name is the URL cut at the first "{", which drops the appended JSON. For example,
     * base?aid=1{"ver":…} becomes base?aid=1. A URL without "{" is used whole.
     */
    private suspend fun recordResponse(url: String, request: HCIRequest, hciResult: HCIResult) {
        if (recordMode == 2 && recorder != null) {
            var name = url
            val index = url.indexOf("{")
            if (index >= 0) {
                name = url.substring(0, index)
            }
            HciRecorder.storeOnIo(appContext, gson, request, hciResult, recorder!!, name)
        } else if (HciRecorder.recorderMode == 2) {
            var name = url
            val index = url.indexOf("{")
            if (index >= 0) {
                name = url.substring(0, index)
            }
            HciRecorder.storeRequest(appContext, name, request, hciResult, gson)
        }
    }

    /**
     * On success, client info derived from the result is saved as a side effect. On
     * JsonParseException, it throws RequestException2 with code 2908, the page title or else the
     * Gson message, and the URL resolved from the current builder.
     */
    fun parseResult(data: ByteArray): HCIResult {
        InputStreamReader(ByteArrayInputStream(data), StandardCharsets.UTF_8).use { reader ->
            try {
                return gson.fromJson(reader, HCIResult::class.java).apply {
                    ServerClientInfoStore.saveServerClientInfo(
                        appContext,
                        HciUtils.toClientInfo(this)
                    )
                }
            } catch (e: JsonParseException) {
                // try to get a useful error message
                val errorMessage: String? = try {
                    val utf8String = ByteArrayTools.getUTF8String(data)
                    val titleMatcher = TITLE_PATTERN.matcher(utf8String)
                    if (titleMatcher.find()) {
                        titleMatcher.group(1)
                    } else {
                        null
                    }
                } catch (t: Throwable) {
                    null
                }
                throw RequestException2(
                    2908,
                    errorMessage ?: e.message,
                    UrlBuilder.resolveUrl(appContext, urlFactory.build())
                )
            }
        }
    }
}
