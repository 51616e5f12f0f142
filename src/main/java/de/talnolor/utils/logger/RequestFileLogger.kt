/*
 * Records HTTP traffic as files in the app's private files directory, with one subdirectory per
 * request id, and publishes the logged ids as LiveData. logRequest writes the request info and
 * optional body, and logResponse writes the response headers and a body file whose extension comes
 * from Content-Type; both do nothing unless the logging_enabled preference is true (default
 * false). getRequest reads these files back into a RequestLogEntry, which open and share pass to
 * other apps through FileProvider URIs. refreshLogsList rescans the directories, and logRequest
 * calls it after pruning and after writing.
 */
package de.talnolor.utils.logger

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import de.talnolor.app.TalnolorFileProvider
import de.talnolor.utils.async
import de.talnolor.utils.extension.flatten
import de.talnolor.utils.extension.toMap
import app.core.AppConfig
import app.core.CalendarTime
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream

class RequestFileLogger : RequestLogger() {

    companion object {
        const val SHARE_FILE_NAME = "request-response"
        const val SHARE_FILE_EXTENSION = ".txt"
        const val LOGGING_ENABLED = "logging_enabled"
        const val LOG_FILES_DIR_NAME = "hci_logs"
        const val LOGS_CACHE_DIR_NAME = "logs"

        const val LOG_FILE_REQUEST_POSTFIX = "_REQ_INFO.txt"
        const val LOG_FILE_RESPONSE_HEADERS_POSTFIX = "_RES_H.txt"
        const val LOG_FILE_REQUEST_PAYLOAD_POSTFIX = "_REQ_BODY.txt"
        /**
         * The response file is named requestId + "_RES." + extension, so findResponseFile matches
         * on this substring instead of a fixed suffix.
         */
        const val LOG_FILE_RESPONSE_POSTFIX = "_RES."

        const val DEFAULT_EXTENSION = "bin"

        val DEFINED_MIME_TYPE_EXTENSION_MAPPING = mapOf(
                "application/json" to "json",
                "application/xml" to "xml",
        )

        /**
         * Read once when the companion is initialised, with 50 as the default.
         */
        val LOGS_COUNT_LIMIT: Int = AppConfig.getInstance().getInt(50, "LOGS_COUNT_LIMIT")

        /**
         * Returns null when the request directory is missing (listFiles gives null) or holds no
         * response file; if several match, the first in listing order wins.
         */
        fun findResponseFile(context: Context, requestId: String) =
                File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + requestId).listFiles(::isResponseFile)?.firstOrNull()

        private fun isResponseFile(file: File) = file.name.contains(LOG_FILE_RESPONSE_POSTFIX)

        /**
         * Creates the request directory as a side effect, even for lookups such as getRequest, so
         * refreshLogsList has to skip directories without files.
         */
        fun getLogFile(context: Context, requestId: String, postfix: String): File {
            val dir = File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + requestId)
            dir.mkdirs()
            return File(dir, requestId + postfix)
        }


        /**
         * Looks up the exact key "Content-Type" and keeps only the first media type, e.g.
         * "application/json; charset=utf-8, text/plain" gives "application/json".
         */
        private fun getMimeType(headers: Map<String, String?>?): String? = headers?.get("Content-Type")?.split(',')?.firstOrNull()?.split(';')?.firstOrNull()
    }

    /**
     * Holds the ids from the latest refresh; it stays null until refreshLogsList first runs, and
     * logRequest skips pruning while it is null.
     */
    private val mutableRequestsList: MutableLiveData<Array<String>> = MutableLiveData()

    override val requestsList: LiveData<Array<String>> = mutableRequestsList

    override fun logRequest(context: Context, requestTime: Long, requestId: String, url: String, requestBody: String?, httpMethod: String, headers: Map<String, List<String>>?) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGGING_ENABLED, false)) return
        // Prunes a copy so the background sort does not reorder the array observers already hold;
        // e.g. with limit 50 and 50 entries, copyOfRange(0, 1) deletes the single lowest-sorting
        // directory, making room for the new request.
        mutableRequestsList.value?.copyOf()?.let {
            if (it.size >= LOGS_COUNT_LIMIT) {
                async {
                    it.sort()
                    it.copyOfRange(0, it.size - LOGS_COUNT_LIMIT + 1).forEach { requestId -> File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + requestId).deleteRecursively() }
                    refreshLogsList(context)
                }
            }

        }
        // Header values are joined with commas and null header names become "", so the map matches
        // the one stored for responses.
        async {
            val requestData = RequestInfo(
                    CalendarTime(0).setMillis(requestTime).formatDateTime(true),
                    url,
                    httpMethod,
                    headers?.entries?.associate { (it.key ?: "") to it.value.joinToString(",") })
            requestData.write(getLogFile(context, requestId, LOG_FILE_REQUEST_POSTFIX))
            requestBody?.let {
                FileWriter(getLogFile(context, requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX)).use { writer -> writer.write(requestBody) }
            }
            refreshLogsList(context)
        }
    }

    override fun logResponse(context: Context, requestId: String, data: ByteArray, headers: Map<String, List<String>>?) {
        // The stream overload returns null when logging is off, so nothing is written; use closes
        // the stream once the bytes are written.
        async { logResponse(context, requestId, headers)?.use { it.write(data) } }
    }

    @Throws(IOException::class)
    override fun logResponse(context: Context, requestId: String, headers: Map<String, List<String>>?): OutputStream? {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGGING_ENABLED, false)) return null
        val responseHeaders = headers?.entries?.associate { (it.key ?: "") to it.value.joinToString(",") }.orEmpty()
        val mimeType = getMimeType(responseHeaders)
        val extension = mimeType?.let { DEFINED_MIME_TYPE_EXTENSION_MAPPING[it] ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: DEFAULT_EXTENSION
        val responseFile = getLogFile(context, requestId, LOG_FILE_RESPONSE_POSTFIX + extension)
        FileWriter(getLogFile(context, requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX)).use { it.write(responseHeaders.flatten()) }
        return FileOutputStream(responseFile)
    }

    /**
     * Only the request info file is required, and a missing one raises IllegalArgumentException;
     * the body, response and response headers are null when their files are absent.
     */
    override fun getRequest(context: Context, requestId: String): RequestLogEntry {
        if (!getLogFile(context, requestId, LOG_FILE_REQUEST_POSTFIX).exists()) {
            throw IllegalArgumentException("No logs found with ID = ".plus(requestId))
        }
        val req = RequestInfo.read(getLogFile(context, requestId, LOG_FILE_REQUEST_POSTFIX))
        val body = getLogFile(context, requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX).run {
            if (exists()) readText() else null
        }
        val res = findResponseFile(context, requestId)?.let { FileInputStream(it).use { stream -> stream.readBytes() } }
        val resHeaders = getLogFile(context, requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX).run {
            // Parses the lines written by flatten in logResponse back into a map.
            if (exists()) FileReader(this).use { it.readLines().toMap() } else null
        }
        return RequestLogEntry(
                requestId,
                req.time,
                body,
                req.httpMethod,
                req.headers,
                res,
                resHeaders,
                req.url,
        )

    }

    override fun open(context: Context, entry: RequestLogEntry) {
        // Returns silently when no response file was logged for this entry.
        val responseFile = findResponseFile(context, entry.id) ?: return
        val fileUri: Uri = FileProvider.getUriForFile(context, TalnolorFileProvider.getAuthority(context), responseFile)
        val openIntent = Intent(Intent.ACTION_VIEW)
        entry.responseHeaders?.let { headers -> openIntent.setDataAndType(fileUri, getMimeType(headers)) }
        // The read grant lets the chosen viewer open the FileProvider URI without any storage
        // permission.
        openIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            context.startActivity(Intent.createChooser(openIntent, "Open File"))
        } catch (ignore: ActivityNotFoundException) {
            // No app found to open the file. Nothing to do.
        }
    }

    override fun refreshLogsList(context: Context) {
        // Keeps only directories with at least one file anywhere beneath them, and is null when
        // the log root does not exist; postValue allows the call from async background blocks.
        val directories = File(context.filesDir, LOG_FILES_DIR_NAME).list()?.filter { File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + it).walk().any { it.isFile } }?.toTypedArray()
        mutableRequestsList.postValue(directories)
    }

    override fun share(context: Context, headerText: String, entries: Array<RequestLogEntry>, compact: Boolean) {
        // The first block builds the intent off the main thread, and the second receives that
        // intent and starts the chooser.
        async({
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            val uris = arrayListOf<Uri>()
            // Share files go to a "logs" folder in the external cache; files with the same name
            // are overwritten on each share.
            val logsCacheDir = File(context.externalCacheDir, LOGS_CACHE_DIR_NAME).apply { mkdir() }
            // Compact mode builds one readable text file per entry, while the other mode attaches
            // a runtime-info file plus every raw file from each request directory.
            if (compact) {
                entries.forEach { entry ->
                    val shareFile = File(logsCacheDir, "$SHARE_FILE_NAME-${entry.id}$SHARE_FILE_EXTENSION")
                    FileWriter(shareFile).use { writer ->
                        writer.write(headerText)
                        writer.write("\n")
                        writer.write("## Timestamp ##\n" + entry.time + "\n\n")
                        writer.write("## URL ##\n" + entry.url + "\n\n")
                        writer.write("## Request Body ##\n" + entry.requestBody + "\n\n")
                        // The response bytes are decoded with the platform default charset.
                        entry.response?.let { writer.write("## Response Body ##\n" + String(it)) }
                    }
                    uris.add(FileProvider.getUriForFile(context, TalnolorFileProvider.getAuthority(context), shareFile))
                }
            } else {
                val headerFile = File(logsCacheDir, "$SHARE_FILE_NAME-runtime-info$SHARE_FILE_EXTENSION")
                FileWriter(headerFile).use { it.write(headerText) }
                uris.add(FileProvider.getUriForFile(context, TalnolorFileProvider.getAuthority(context), headerFile))
                entries.map { it.id }.forEach { id ->
                    File(context.filesDir, LOG_FILES_DIR_NAME + File.separator + id).listFiles()?.forEach { file ->
                        uris.add(FileProvider.getUriForFile(context, TalnolorFileProvider.getAuthority(context), file))
                    }
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }

            intent.type = "text/plain"
            // Without the read grant, receiving apps could not open the attached content URIs.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Logs")
        }, { intent ->
            context.startActivity(Intent.createChooser(intent, "Share Logs"))
        })
    }
}
