/*
 * Exception that carries a RequestError; its message takes the form "code (technicalMessage):
 * message", built from that error's fields.
 */
package app.core;

public final class RequestException3 extends Exception {

    public final RequestError errorInfo;

    public RequestException3(RequestError errorInfo) {
        super(String.format("%s (%s): %s", errorInfo.code, errorInfo.technicalMessage, errorInfo.message));
        this.errorInfo = errorInfo;
    }

    public RequestException3(RequestError.RequestErrorCode code, String technicalMessage) {
        this(new RequestError(code, technicalMessage));
    }

    public RequestError getErrorInfo() {
        return errorInfo;
    }
}
