package de.talnolor.cloud.model;

/**
 * How the sign-in server rates a login.
 */
public enum ValidType {
    TRUE, FALSE, WARNING, LOGIN_LIMIT_REACHED, PASSWORD_EXPIRED, SOFTWARE_EXPIRED
}
