/*
 * Reports how a request ended: it was cancelled, it failed with a RequestError, or it finished.
 */
package app.core;

import androidx.annotation.NonNull;

public interface ResultCallback3 {

    void onCancel();

    void onError(@NonNull RequestError errorInfo);

    void onFinished();
}
