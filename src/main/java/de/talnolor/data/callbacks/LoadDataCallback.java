/*
 * Callback that reports when a data load has finished or failed.
 */
package de.talnolor.data.callbacks;

import app.core.RequestError;

public interface LoadDataCallback {

    void onLoadingComplete();

    void onLoadingError(RequestError error);

}
