/*
 * Subclass of TypeToken that keeps the generic type of a map from String to HciOptionHandler
 * available at runtime.
 */
package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

class OptionHandlerMapTypeToken extends TypeToken<Map<String, HciOptionHandler<?>>> {
    public OptionHandlerMapTypeToken() {
    }
}
