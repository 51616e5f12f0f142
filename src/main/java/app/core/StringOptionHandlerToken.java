/*
 * TypeToken subclass that keeps the generic type HciOptionHandler<String> available at runtime for
 * deserialization.
 */
package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

class StringOptionHandlerToken extends TypeToken<HciOptionHandler<String>> {
    public StringOptionHandlerToken() {}
}
