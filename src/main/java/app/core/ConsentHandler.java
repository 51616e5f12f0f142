package app.core;

import android.content.Context;

public interface ConsentHandler {

    /**
     * Opens the URL; false when it could not be opened.
     */
    boolean openUrl(Context context, String url);

    void bind();

    void unbind();

}
