/*
 * Reports a request's outcome: a position, one of five error kinds, or a timeout.
 */
package de.talnolor.positioning;

/**
 * Receives the result of a location request.
 */
public interface ILocationServiceListener {

    enum ErrorType {
        ERR_NO_SERVICE,
        ERR_NO_PROVIDER,
        ERR_NOT_AVAILABLE,
        PERMISSION_DENIED,
        SERVICE_DISCONNECTED
    }

    void onLocationFound(GeoPositioning pos);

    void onError(ErrorType error);

    void onTimeout();
}
