/*
 * Callback interface that delivers a single ExternalLink result through onResult.
 */
package app.core;

public interface ResultCallback4 {

    void onResult(ExternalLink util);
}
