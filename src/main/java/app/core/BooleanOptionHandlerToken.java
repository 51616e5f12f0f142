package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

/**
 * Type token for option handlers with boolean values.
 */
class BooleanOptionHandlerToken extends TypeToken<HciOptionHandler<Boolean>> {
    public BooleanOptionHandlerToken() {}
}
