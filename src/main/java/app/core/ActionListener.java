/*
 * Callback with one no-argument method, run when an action fires.
 */
package app.core;

public interface ActionListener {

    void onAction();

}
