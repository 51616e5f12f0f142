package app.core;

import android.content.Context;

public interface ConsentHandler {

    /**
     * Consent is queried per key, while save and reset take no key.
     */
    boolean hasConsent(Context context, String consentKey);

    void save();

    void reset();

}
