package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

/**
 * Type token for option handlers with integer values.
 */
class OptionHandlerIntegerToken extends TypeToken<HciOptionHandler<Integer>> {
    /**
     * Subclassing keeps the generic argument of HciOptionHandler available at runtime despite
     * erasure.
     */
    public OptionHandlerIntegerToken() {}
}
