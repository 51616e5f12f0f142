/*
 * Holds a response filled only by deserialization; there are no setters. A part the server did not
 * send stays null.
 */
package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

/**
 * The sign-in server's answer; only the part of the request's kind is set.
 */
public class CloudResult {
    @Expose
    private LoginResp loginResp;
    @Expose
    private LogoutResp logoutResp;

    public LoginResp getLoginResp() {
        return loginResp;
    }

    public LogoutResp getLogoutResp() {
        return logoutResp;
    }

    public static class LoginResp {
        @Expose
        private UserDto userDto;

        public UserDto getUserDto() {
            return userDto;
        }
    }

    public static class LogoutResp {
        @Expose
        private Integer status;

        /**
         * The status is an Integer, so an absent status reads as null, and unboxing it to int
         * would throw.
         */
        public Integer getStatus() {
            return status;
        }
    }
}
