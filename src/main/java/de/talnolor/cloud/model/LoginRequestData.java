/*
 * Sign-in request data that adds user and password to the base fields. Its Builder gives the base
 * builder a fresh LoginRequestData and casts the shared data back to set these two fields.
 */
package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

public class LoginRequestData extends BaseRequestData {
    @Expose
    String user;
    @Expose
    String passwd;

    public static class Builder extends BaseRequestData.Builder {
        public Builder() {
            super(new LoginRequestData());
        }

        public Builder setUser(String user) {
            ((LoginRequestData) data).user = user;
            return this;
        }

        public Builder setPasswd(String passwd) {
            ((LoginRequestData) data).passwd = passwd;
            return this;
        }
    }
}
