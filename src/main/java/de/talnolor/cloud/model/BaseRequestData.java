/*
 * Client fields shared by every sign-in request, each marked @Expose. The Builder writes straight
 * into the data object a subclass builder hands it. create therefore returns that same object, not
 * a copy, and setters called after create still change it.
 */
package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

/**
 * What every request to the sign-in server says about the client.
 */
public class BaseRequestData {
    @Expose
    Boolean mobile;
    @Expose
    String clientName;
    @Expose
    String swVersion;
    @Expose
    String dId;
    @Expose
    Integer interVersion;
    @Expose
    String swName;
    @Expose
    String platform;

    public static class Builder {
        protected final BaseRequestData data;

        /**
         * Protected so only subclass builders supply the instance; LoginRequestData.Builder passes
         * a new LoginRequestData, for example.
         */
        protected Builder(BaseRequestData data) {
            this.data = data;
        }

        /**
         * The base setters return BaseRequestData.Builder, so a chain that needs subclass setters
         * such as setUser must call them first.
         */
        public Builder setMobile(Boolean mobile) {
            data.mobile = mobile;
            return this;
        }

        public Builder setClientName(String clientName) {
            data.clientName = clientName;
            return this;
        }

        public Builder setSwVersion(String swVersion) {
            data.swVersion = swVersion;
            return this;
        }

        public Builder setdId(String dId) {
            data.dId = dId;
            return this;
        }

        /**
         * Takes an int that is boxed into the Integer field, so the builder cannot set it back to
         * null.
         */
        public Builder setInterVersion(int interVersion) {
            data.interVersion = interVersion;
            return this;
        }

        public Builder setSwName(String swName) {
            data.swName = swName;
            return this;
        }

        public Builder setPlatform(String platform) {
            data.platform = platform;
            return this;
        }

        /**
         * Returns the shared instance itself; a second create call gives back the same object.
         */
        public BaseRequestData create() {
            return data;
        }
    }
}
