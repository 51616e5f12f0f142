package app.core;

/**
 * Source of connection request parameters.
 */
public interface RequestParamsProvider {
    ConnectionRequestParams getReqParams();
}
