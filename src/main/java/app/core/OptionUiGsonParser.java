/*
 * Builds a Gson instance whose adapter for ArrayList<OptionUiDefinition> turns each JSON array of
 * option UI entries into typed definitions and drops the entries the app cannot offer. The list
 * type is keyed by OptionUiDefinitionListType, and the option map passed to the constructor
 * decides which OPTION entries survive. parseOptionUiGroup reads a whole group from a reader with
 * that Gson.
 */
package app.core;

import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonDeserializationContext;
import de.talnolor.gson.JsonDeserializer;
import de.talnolor.gson.JsonElement;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public final class OptionUiGsonParser {
    public final Gson gson;

    public OptionUiGsonParser(RequestOptionMap options) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new OptionUiDefinitionListType().getType(), new OptionUiDeserializer(options));
        this.gson = builder.create();
    }

    public final Gson getGson() {
        return this.gson;
    }

    public final OptionUiGroup parseOptionUiGroup(InputStreamReader reader) {
        return (OptionUiGroup) this.gson.fromJson(reader, OptionUiGroup.class);
    }

    public static final class OptionUiDeserializer implements JsonDeserializer<ArrayList<OptionUiDefinition>> {
        /**
         * Keyed by option key; only membership is checked.
         */
        public final Map<String, RequestOption<?>> optionsByKey;

        public OptionUiDeserializer(RequestOptionMap options) {
            this.optionsByKey = options;
        }

        @Override
        public ArrayList<OptionUiDefinition> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The element must be a JSON array and each entry a JSON object, or Gson's accessors
            // throw.
            JsonArray jsonArray = json.getAsJsonArray();
            ArrayList<OptionUiDefinition> result = new ArrayList<>(jsonArray.size());

            for (JsonElement element : jsonArray) {
                final Class<? extends OptionUiDefinition> typeClass;

                String typeString = JsonUtils.getStringProperty(element.getAsJsonObject(), "type");
                // A missing type or "OPTION" maps to OptionUiElement, "GROUP" maps to
                // OptionUiGroup, and any other string maps to the base OptionUiDefinition.
                if (typeString != null && !typeString.equals("OPTION")) {
                    typeClass = typeString.equals("GROUP") ? OptionUiGroup.class : OptionUiDefinition.class;
                } else {
                    typeClass = OptionUiElement.class;
                }

                boolean filterKey;
                OptionUiDefinition optionUiDefinition = context.deserialize(element, typeClass);
                // The keep decision uses the type reported by the built object, not the raw
                // string.
                switch (optionUiDefinition.getType()) {
                    case OPTION:
                        filterKey = optionsByKey.containsKey(((OptionUiElement) optionUiDefinition).getOptionKey());
                        break;
                    case GROUP:
                        // A group whose children list is empty is dropped, e.g. a GROUP with zero
                        // children never reaches the result.
                        filterKey = ((OptionUiGroup) optionUiDefinition).getChildren().size() > 0;
                        break;
                    case VIA:
                        // VIA and ANTI_VIA entries survive only when the configured maximum is
                        // above zero, e.g. a maximum of 0 vias drops the VIA entry.
                        filterKey = AppConfig.getInstance().getMaxVias() > 0;
                        break;
                    case ANTI_VIA:
                        filterKey = AppConfig.getInstance().getMaxAntiVias() > 0;
                        break;
                    case LINE_FILTER:
                        filterKey = AppConfig.getInstance().getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
                        break;
                    default:
                        // Types with no rule here are always kept.
                        filterKey = true;
                        break;
                }
                if (filterKey) {
                    result.add(optionUiDefinition);
                }
            }
            return result;
        }
    }
}
