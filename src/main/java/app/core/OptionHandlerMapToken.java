/*
 * Type token subclass that keeps the generic Map<String, HciOptionHandler<?>> type available at
 * runtime.
 */
package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

class OptionHandlerMapToken extends TypeToken<Map<String, HciOptionHandler<?>>> {
    public OptionHandlerMapToken() {
    }
}
