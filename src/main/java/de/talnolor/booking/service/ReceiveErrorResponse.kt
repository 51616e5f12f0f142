/*
 * Turns a failed HTTP response into a ServiceError by decoding its body as an Exception, using
 * type information read from ExceptionResponseType's generic superclass.
 */
package de.talnolor.booking.service

import common.booking.service.api.ServiceResult
import io.ktor.client.call.TypeInfo
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

class ReceiveErrorResponse(
    private val response: HttpResponse, private val service: BookingService, private val e: ResponseException
) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend operator fun invoke(): ServiceResult<Exception> {
        // Read the error body as an Exception, falling back to the original response exception
        val superType = ExceptionResponseType().javaClass.genericSuperclass!!
        // The first type argument of TypeBase<Exception> is the Java type Exception.
        val type = (superType as ParameterizedType).actualTypeArguments.first()!!
        // The Kotlin type is nullable, so a null decode result falls back to e.
        val info = TypeInfo(Exception::class, type, typeOf<Exception?>())
        val received = response.call.receive(info) as Exception?
        return ServiceResult.ServiceError(received ?: e)
    }
}
