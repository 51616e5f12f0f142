/*
 * Sends one HTTP request built from the given URL, method and optional body plus the service's
 * default headers, and wraps the decoded UsageListDto as a success.
 */
package de.talnolor.booking.service

import common.booking.service.api.ServiceResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

class ExecuteRequest(
    private val service: BookingService, private val url: String, private val method: HttpMethod, private val body: Any?
) {
    suspend operator fun invoke(): ServiceResult<UsageListDto> {
        val client = service.client
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = method
        service.defaultHeaders(builder)
        if (body != null) {
            builder.body = body
        }
        val statement = HttpStatement(builder, client)
        // Any request or decoding exception propagates to the caller; this path only ever builds
        // success results.
        return ServiceResult.ServiceSuccess(statement.receive<UsageListDto>())
    }
}
