/*
 * Serializable base for web view data, with a height hook that does nothing and a reconstruction
 * key that defaults to null.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.Serializable;

public abstract class WebViewDataBase implements Serializable {

    public void changeWebviewHeight(int height) {
    }

    @Nullable
    public String getReconstructionKey() {
        return null;
    }
}
