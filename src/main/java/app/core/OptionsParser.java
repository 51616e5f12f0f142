/*
 * Reads a JSON object of option handlers, keeping only the entries whose key names a known request
 * option. The constructor registers RequestOptionDeserializer for a handler-map type on the
 * client's Gson builder, and parseOptions reads a stream into a Map with the resulting Gson. For
 * each known key, the deserializer reads a string, integer or boolean handler according to the
 * class of the matching RequestOption.
 */
package app.core;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;
import de.talnolor.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.gson.JsonDeserializationContext;
import de.talnolor.gson.JsonDeserializer;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class OptionsParser {

    public final Gson gson;

    /**
     * The options map may be null; the deserializer then returns an empty map.
     */
    public OptionsParser(RequestOptionMap options) {
        GsonBuilder builder = HciClient.createGsonBuilder();
        builder.registerTypeAdapter((new OptionHandlerMapToken()).getType(), new RequestOptionDeserializer(options));
        this.gson = builder.create();
    }

    public final Map parseOptions(InputStreamReader reader) {
        Type type = (new OptionHandlerMapTypeToken()).getType();
        return (Map)this.gson.fromJson(reader, type);
    }

    public static final class RequestOptionDeserializer implements JsonDeserializer {

        public final Map<String, RequestOption<?>> options;

        @Override
        public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            HashMap handlers = new HashMap<>();
            if (this.options != null) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    // only options known to the map are read
                    if (!this.options.containsKey(entry.getKey())) {
                        continue;
                    }

                    JsonObject value = entry.getValue().getAsJsonObject();
                    Type handlerType;
                    if (this.options.get(entry.getKey()) instanceof StringRequestOption) {
                        handlerType = (new StringOptionHandlerToken()).getType();
                    } else if (this.options.get(entry.getKey()) instanceof IntRequestOption) {
                        handlerType = (new OptionHandlerIntegerToken()).getType();
                    } else {
                        // Known keys whose option is not a string, integer or boolean option are
                        // skipped.
                        if (!(this.options.get(entry.getKey()) instanceof BoolRequestOption)) {
                            continue;
                        }
                        handlerType = (new BooleanOptionHandlerToken()).getType();
                    }

                    HciOptionHandler handler = (HciOptionHandler)context.deserialize(value, handlerType);
                    handlers.put(entry.getKey(), handler);
                }
            }

            return handlers;
        }

        public RequestOptionDeserializer(RequestOptionMap options) {
            this.options = options;
        }
    }
}
