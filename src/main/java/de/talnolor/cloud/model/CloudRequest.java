package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

/**
 * One request to the sign-in server; the request data goes under the field of its kind.
 */
public class CloudRequest {
    @Expose
    LoginRequestData loginReq;
    @Expose
    LogoutRequestData logoutReq;

    public CloudRequest(BaseRequestData data) {
        if (data instanceof LoginRequestData) {
            loginReq = (LoginRequestData) data;
        } else if (data instanceof LogoutRequestData) {
            logoutReq = (LogoutRequestData) data;
        }
    }

    /** Sign-in requests are small and go out uncompressed. */
    public boolean isZipable() {
        return false;
    }
}
