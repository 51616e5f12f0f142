/*
 * Sign-out request data carrying a token. Its Builder gives the base builder a fresh instance and
 * casts it back to set the token.
 */
package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

public class LogoutRequestData extends BaseRequestData {
    @Expose
    String token;

    public static class Builder extends BaseRequestData.Builder {
        public Builder() {
            super(new LogoutRequestData());
        }

        public Builder setToken(String token) {
            ((LogoutRequestData) data).token = token;
            return this;
        }
    }
}
