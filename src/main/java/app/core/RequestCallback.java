/*
 * Receives a request's URL, headers and POST data, then its finish or cancellation.
 */
package app.core;

import java.util.Hashtable;

public interface RequestCallback {
    boolean onRequest(String url, Hashtable headers, String postData);

    void onFinish();

    void onCancel();
}
