/*
 * Turns RequestError values into message keys and Result failures, and turns throwables back into
 * RequestError, with RequestException3 as the wrapper between the two.
 */
package de.talnolor.utils

import app.core.RequestError
import app.core.RequestException3
import app.core.RequestException2

/**
 * For example, SERVER_CONNECTION_ERROR with technicalMessage "503" gives
 * "haf_error_code_SERVER_CONNECTION_ERROR_503", and CGI_FAIL gives "haf_error_code_CGI_FAIL".
 */
public fun RequestError.getMessageIdentifierForRequestError(): String {
    val extendedKey = when (code) {
        RequestError.RequestErrorCode.SERVER_CONNECTION_ERROR -> "_${technicalMessage}"
        else -> ""
    }

    return "haf_error_code_${code.name}$extendedKey"
}

/**
 * Returns null when isError is false, so callers can go on without a failure.
 */
public fun <T> RequestError.toFailure(): Result<T>? = if (isError) {
    Result.failure(RequestException3(this))
} else {
    null
}

/**
 * When localizedMessage is null, the default fallback message is the empty string.
 */
@JvmOverloads
public fun Throwable.toRequestError(
    fallbackMessage: String = localizedMessage ?: "",
    fallbackErrorCode: RequestError.RequestErrorCode = RequestError.RequestErrorCode.CGI_FAIL
): RequestError {
    // A RequestException2's code becomes the technical message used for the error key. The
    // fallback message and code apply only to other throwables.
    return when (this) {
        is RequestException2 -> RequestError(RequestError.RequestErrorCode.SERVER_CONNECTION_ERROR, code.toString())
        is RequestException3 -> errorInfo
        else -> RequestError(
            fallbackErrorCode,
            fallbackMessage
        )
    }
}

public fun <T> RequestError.RequestErrorCode.toFailure() : Result<T> = Result.failure(RequestException3(this, null))
