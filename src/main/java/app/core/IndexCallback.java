/*
 * Callback interface whose single method receives an int index.
 */
package app.core;

public interface IndexCallback {
    void onIndex(int index);
}
