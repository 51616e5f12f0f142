/*
 * Builds a server-info request from push change flags, sends it on Dispatchers.Default and feeds
 * the response into the server-info cache. Failures come back as a Result, and a blocking wrapper
 * exposes the same call to Java.
 */
package app.core

import android.content.Context
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// 요청 생성 후 Default 디스패처에서 전송, 결과를 서버 정보 캐시에 반영
object RequestSender {
    suspend fun send(context: Context, params: PushChangeFlags): Result<Unit> {
        val ioAccess = HciConfigFactory.createIoAccess(context)
        val request = ioAccess.buildServerInfoRequest(params)
        return withContext(Dispatchers.Default) {
            // Exceptions thrown by execute or by parsing become Result.failure instead of
            // propagating.
            runCatching {
                val serverInfoStore = ioAccess.getServerInfoCache()
                val result = execute(context, request)
                serverInfoStore.parseServerInfo(result, context)
            }
        }
    }

    /** 동기 전송 */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun sendBlocking(context: Context, params: PushChangeFlags) {
        // The Result from send is dropped, so failures do not reach the caller here.
        runBlocking { send(context, params) }
    }

    @JvmStatic
    suspend fun execute(context: Context, request: HCIRequest): HCIResult {
        val client = HciClient(context, 0)
        return client.requestSuspend(request)
    }
}
