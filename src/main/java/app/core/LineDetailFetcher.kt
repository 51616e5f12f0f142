package app.core

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException

class LineDetailFetcher(val context: Context) {

    suspend fun fetchLineDetail(
        line: String,
        productId: String?,
        resolveHimMessages: Boolean
    ): Result<LineDetail> {
        // Every failure, including from creating the handler and parsing, is returned as
        // Result.failure instead of being thrown; cancellation is rethrown.
        return try {
            val handler = HciConfigFactory.createLineDetailsRequestBuilder(context)
            val requester = HciClient(context, 0)
            val request = handler.createLineDetailRequest(line, productId, resolveHimMessages)
            val result = requester.requestSuspend(request)
            handler.getResultParser()
            val lineDetail = LineDetailsParser.parseLineDetails(result)
            Result.success(lineDetail)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

}
