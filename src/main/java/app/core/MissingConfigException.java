/*
 * JsonParseException whose message names the configuration key reported as missing.
 */
package app.core;

import de.talnolor.gson.JsonParseException;

public final class MissingConfigException extends JsonParseException {
    public MissingConfigException(String key) {
        super("missing configuration for key: " + key);
    }
}
