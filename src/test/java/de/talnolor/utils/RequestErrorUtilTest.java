/*
 * Checks how RequestErrorUtilKt turns failures into a RequestError and a message key: HTTP
 * failures, wrapped RequestErrors and any other exception each take their own path.
 */
package de.talnolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.core.RequestError;
import app.core.RequestException2;
import app.core.RequestException3;

public class RequestErrorUtilTest {

    @Test
    public void httpFailureBecomesConnectionErrorKeyedByStatus() {
        // An HTTP failure with status 503 becomes a connection error whatever the message or URL.
        RequestError error = RequestErrorUtilKt.toRequestError(new RequestException2(503, "unavailable", "http://localhost:18080/hci/gate?x=1"));
        assertEquals(RequestError.RequestErrorCode.SERVER_CONNECTION_ERROR, error.code);
        // The status code is added to the key after the error code name.
        assertEquals("haf_error_code_SERVER_CONNECTION_ERROR_503", RequestErrorUtilKt.getMessageIdentifierForRequestError(error));
    }

    @Test
    public void requestErrorIsPassedOnAndOtherFailuresGetTheFallback() {
        RequestError inner = new RequestError(RequestError.RequestErrorCode.CGI_FAIL, "bad answer");
        // A RequestException3 hands back the very RequestError it carries, so it is not copied or
        // wrapped again.
        assertSame(inner, RequestErrorUtilKt.toRequestError(new RequestException3(inner)));

        // An exception of a type the util has no case for falls back to CGI_FAIL.
        RequestError other = RequestErrorUtilKt.toRequestError(new IllegalStateException("boom"));
        assertEquals(RequestError.RequestErrorCode.CGI_FAIL, other.code);
        // The fallback key has no status suffix, unlike the HTTP case.
        assertEquals("haf_error_code_CGI_FAIL", RequestErrorUtilKt.getMessageIdentifierForRequestError(other));
    }
}
