package app.core;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonParser;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.gson.ToNumberStrategy;

import java.io.Reader;
import java.util.Map;

/**
 * Reads the connection options file: an object with one entry per option key, each with its
 * "type" (BOOL, INT or STRING, the default), "defaultValue", optional "values", "minValue",
 * "maxValue", "step", "constraint" {option, value}, "trigger" [{triggerValue, option, value}] and
 * "persistDefault". Whole numbers in constraints and triggers are read as Integer.
 */
public final class RequestOptionMapParser {

    private static final ToNumberStrategy INT_OR_DOUBLE = in -> {
        double d = in.nextDouble();
        return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Number) (int) d : (Number) d;
    };

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(INT_OR_DOUBLE).create();

    public RequestOptionMap parse(Reader reader) {
        RequestOptionMap map = new RequestOptionMap();
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            JsonObject json = entry.getValue().getAsJsonObject();
            String type = json.has("type") ? json.get("type").getAsString() : "STRING";
            Class<? extends RequestOption<?>> cls = "BOOL".equals(type) ? BoolRequestOption.class
                    : "INT".equals(type) ? IntRequestOption.class : StringRequestOption.class;
            RequestOption<?> option = GSON.fromJson(json, cls);
            option.setKey(entry.getKey());
            map.put(entry.getKey(), option);
        }
        return map;
    }
}
