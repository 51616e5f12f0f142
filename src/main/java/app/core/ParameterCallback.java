/*
 * Callback receiving a connection together with an error title.
 */
package app.core;

public interface ParameterCallback {
    void onParameter(Connection connection, String errorTitle);
}
