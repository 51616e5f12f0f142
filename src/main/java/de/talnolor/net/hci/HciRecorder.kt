package de.talnolor.net.hci

import android.content.Context
import android.util.Log
import de.talnolor.app.MainConfig
import de.talnolor.gson.Gson
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.proguard.KeepFields
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.StreamUtils
import app.core.HciRecorderMode
import app.core.IllegalRequestException
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciRecorder {
    @KeepFields
    class FileContent(
        val url: String?,
        val request: HCIRequest?,
        val result: HCIResult,
    )

    class FileNamer(
        var namePattern: String,
        var uniqueNames: Boolean,
        val extension: String = ".json"
        ) {

        // used for uniqueNames=true
        private val counts = HashMap<String, Int>()

        fun buildFileName(request: HCIRequest, parser: Gson): String {
            // filename
            // %h use the first 8 chars of the request hash as name
            // %H use the request hash as name
            // %R use the main request in the query as name (if there are multiple meths, the first is used)
            val requestStr = parser.toJson(request.svcReqL)
            // The hash covers only svcReqL, so requests that differ only in other fields map to
            // the same file name.
            val hash = EncryptionUtils.sha(requestStr)

            var fileName = namePattern
            fileName = fileName.replace("%H", hash)
            fileName = fileName.replace("%h", hash.substring(0, 8))
            // An empty svcReqL makes %R empty, so the default pattern "hci_%R_%h" then yields
            // "hci__" followed by the 8-character hash prefix.
            fileName =  fileName.replace(
                "%R",
                request.svcReqL.firstOrNull()?.meth?.toString()
                    ?: ""
            )

            if (uniqueNames) {
                // The first use of a name gets count 0 and no suffix. Later uses get "_1", "_2"
                // and so on. The counter lives only in this instance and is shared by storing and
                // loading, since both build names here.
                val count = counts[fileName]?.plus(1) ?: 0
                counts[fileName] = count
                if (count > 0) {
                    fileName += "_$count"
                }
            }
            // The extension goes after any suffix, for example "name_1.json".
            return fileName + extension
        }
    }

    companion object {
        var recorderMode = 1

        // Option: HCI_RECORDER_NAME_PATTERN
        // Examples:
        //  #default: hci_%R_%h
        // Possible placeholders are:
        // #r%h use the first 8 chars of the request hash as name
        // #r%H use the request hash as name
        // #r%R use the main request in the query as name (if there are multiple meths, the first is used)
        val nameProviders = Stack<FileNamer>()

        init {
            // Any exception from reading or parsing the option falls back to mode 1.
            recorderMode = try {
                val modeStr = MainConfig.getInstance().getString("HCI_RECORDER_MODE", "OFF")
                HciRecorderMode.parseMode(modeStr)
            } catch (e: Exception) {
                1
            }
            // Option: HCI_RECORDER_USE_UNIQUE_NAMES
            // Example: #default: false
            // stores files with unique names, meaning each request results in a new file.

            nameProviders.clear()
            val pattern = MainConfig.getInstance().getString("HCI_RECORDER_NAME_PATTERN", "hci_%R_%h")
            val uniqueNames = MainConfig.getInstance().getBoolean("HCI_RECORDER_USE_UNIQUE_NAMES", false)
            // Storing and loading both use the top of this stack. With an empty stack, peek throws
            // EmptyStackException.
            nameProviders.push(FileNamer(pattern, uniqueNames))
        }

        suspend fun storeRequest(context: Context, url: String, request: HCIRequest, result: HCIResult, parser: Gson) {
            storeOnIo(context, parser, request, result, nameProviders.peek(), url)
        }

        suspend fun storeOnIo(context: Context, parser: Gson, request: HCIRequest, result: HCIResult, fileNamer: FileNamer, url: String) {
            withContext(Dispatchers.IO) {
                try {
                    val fileName = fileNamer.buildFileName(request, parser)
                    val content = FileContent(url, request, result)
                    // Write file
                    val str = parser.toJson(content)
                    val bytes: ByteArray = str.toByteArray(Charsets.UTF_8)
                    // MODE_PRIVATE replaces an existing file, so without unique names the latest
                    // result overwrites the earlier one.
                    context.openFileOutput(fileName, Context.MODE_PRIVATE).use { os -> os.write(bytes) }
                } catch (ex: Exception) {
                    // Recording errors are only logged and never reach the caller.
                    Log.d("HciRecorder", "HciRecorder: Error while recording request.")
                }
            }
        }

        suspend fun loadResult(
            context: Context,
            request: HCIRequest,
            parser: Gson
        ): HCIResult {
            return loadOnIo(context, parser, request, nameProviders.peek())
        }

        suspend fun loadOnIo(
            context: Context,
            parser: Gson,
            request: HCIRequest,
            fileNamer: FileNamer
        ): HCIResult = withContext(Dispatchers.IO) {
                    val path = fileNamer.buildFileName( request, parser)
                    parser.toJson(request)
                    // A missing file is reported to the caller as IllegalRequestException.
                    val inputStream = openResultStream(context, path)
                        ?: throw IllegalRequestException("HciRecorder: no result stored for this request")
                    val inputStreamReader = InputStreamReader(inputStream)
                    try {
                        // Parse JSON as FileContent
                        val fileContent = parser.fromJson(
                            inputStreamReader,
                            FileContent::class.java
                        )
                        fileContent.result
                    } catch (e: Exception) {
                        // Parse and read failures are rethrown as IllegalRequestException with the
                        // original message.
                        throw IllegalRequestException("HciRecorder: Error reading result: " + e.message);
                    } finally {
                        // Both are closed in finally, on success and on failure.
                        StreamUtils.closeStream(inputStream)
                        StreamUtils.closeStream(inputStreamReader)
                    }
            }

        fun openResultStream(
            context: Context,
            path: String
        ): InputStream? {
            // try to load from assets
            var inputStream = HciRecorder::class.java.classLoader
                ?.getResourceAsStream("assets/$path")
            // Packaged assets take precedence over files in app storage.
            if (inputStream != null) {
                return inputStream
            }

            // try to load from files
            try {
                inputStream = context.openFileInput(path)
            } catch (ex: FileNotFoundException) {
                // error handled below
            }
            // openFileInput signals a missing file by throwing, so this null check also covers the
            // caught case.
            if (inputStream == null) {
                Log.e("HciRecorder", "result file not found: $path")
                return null
            }
            return inputStream
        }
    }
}
