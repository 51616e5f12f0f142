/*
 * Converts request profiles to and from JSON: a single profile is an object with name, options,
 * createTime and id, and a profile list wraps such objects in a profiles array tagged with
 * dataVersion 3.0. Writing reads each connection option from the profile's params and stores it
 * under a JSON key; reading builds fresh params and sets the same options back. Both directions
 * choose between the fixed and continuous walk and bicycle distance options the same way. Parse
 * failures surface as ConverterException.
 */
package app.core;

import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonParser;
import de.talnolor.gson.JsonPrimitive;
import de.talnolor.utils.TalnolorProductsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A converter to convert request profiles from and to json.
 */
public final class ProfileJsonConverter implements Converter<RequestProfile> {
    /**
     * Takes the major part of the first digits.digits pair anywhere in the string, e.g. "3.0"
     * gives 3 and "v12.5" gives 12; a string without such a pair throws ConverterException.
     */
    public static int parseDataVersionMajor(String dataVersion) {
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(dataVersion);
        if (matcher.find() && matcher.group(1) != null)
            return Integer.parseInt(matcher.group(1));
        String hint = "Unknown data version from server: " + dataVersion;
        throw new Converter.ConverterException(null, hint);
    }

    @Override
    public String formatLocation(RequestProfile element) {
        // Serialises one profile with toJsonObject, without a dataVersion.
        return toJsonObject(element).toString();
    }

    @Override
    public RequestProfile parseLocation(String jsonString) {
        // Any failure, including non-object JSON or a missing required field, becomes a
        // ConverterException with the message Parse error.
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
            return fromJsonObject(jsonObject);
        } catch (Exception e) {
            throw new Converter.ConverterException(e, "Parse error");
        }

    }

    public static String toJsonList(List<RequestProfile> profileList) {
        JsonObject jsonObject = new JsonObject();
        // Version 3.0 is within the highest major that parseProfileList accepts.
        jsonObject.addProperty("dataVersion", "3.0");

        JsonArray profilesArray = new JsonArray();
        for (RequestProfile profile : profileList) {
            JsonObject profileObject = toJsonObject(profile);
            profilesArray.add(profileObject);
        }
        jsonObject.add("profiles", profilesArray);
        return jsonObject.toString();
    }

    public static JsonObject toJsonObject(RequestProfile profile) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", profile.getName());
        // Each optional value is written only when it is non-null; bikeCarriage is always written.
        ConnectionRequestParams params = profile.getParams();

        JsonObject options = new JsonObject();
        // Products are stored as the integer form returned by TalnolorProductsUtils; a null result
        // leaves the key out.
        Integer productsInt = TalnolorProductsUtils.getProductSetAsInt(params.getProducts());
        if (productsInt != null)
            options.addProperty("products", productsInt);

        // Speed options are read as Strings and distance and change options as Integers; a value
        // of another type throws ClassCastException.
        String footSpeedMetaFilter = (String) params.getOption("walkSpeed");
        if (footSpeedMetaFilter != null)
            options.addProperty("footSpeedMetaFilter", footSpeedMetaFilter);
        String bikeSpeedMetaFilter = (String) params.getOption("bicycleSpeed");
        if (bikeSpeedMetaFilter != null)
            options.addProperty("bikeSpeedMetaFilter", bikeSpeedMetaFilter);
        String carSpeedMetaFilter = (String) params.getOption("carSpeed");
        if (carSpeedMetaFilter != null)
            options.addProperty("carSpeedMetaFilter", carSpeedMetaFilter);

        // Distances
        String walkMaxPathOption = params.getAvailableOptions().get("walkMaxPath") != null ?
                "walkMaxPath" : "walkMaxPathContinuous";
        // The JSON key stays maximumDistanceFoot whichever option backs it: walkMaxPath when the
        // params list it as available, otherwise walkMaxPathContinuous.
        Integer maximumDistanceFoot = (Integer) params.getOption(walkMaxPathOption);
        if (maximumDistanceFoot != null)
            options.addProperty("maximumDistanceFoot", maximumDistanceFoot);
        String birycleMaxPathOption = params.getAvailableOptions().get("bicycleMaxPath") != null ?
                "bicycleMaxPath" : "bicycleMaxPathContinuous";
        // Bicycle distance uses the same fixed-or-continuous choice.
        Integer maximumDistanceBike = (Integer) params.getOption(birycleMaxPathOption);
        if (maximumDistanceBike != null)
            options.addProperty("maximumDistanceBike", maximumDistanceBike);
        Integer maximumDistanceCar = (Integer) params.getOption("carMaxPath");
        if (maximumDistanceCar != null)
            options.addProperty("maximumDistanceCar", maximumDistanceCar);

        // Changetime and changes
        Integer maximumChanges = (Integer) params.getOption("maxChangeCount");
        if (maximumChanges != null)
            options.addProperty("maximumChanges", maximumChanges);
        Integer minimumChangeTime = (Integer) params.getOption("minChangeTime");
        if (minimumChangeTime != null)
            options.addProperty("minimumChangeTime", minimumChangeTime);

        // Bicycle carriage
        options.addProperty("bikeCarriage", params.getOptionBool("bicycleCarriage"));

        // Generic options
        JsonObject genericOptions = new JsonObject();
        // genericUserOptions is added only when it has an entry, which here means barrierFree was
        // set.
        String barrierFree = (String) params.getOption("baim");
        if (barrierFree != null)
            genericOptions.addProperty("barrierFree", barrierFree);

        // Add generic options
        if (!genericOptions.entrySet().isEmpty())
            options.add("genericUserOptions", genericOptions);

        jsonObject.add("options", options);
        // createTime and id are written last, outside options.
        jsonObject.addProperty("createTime", profile.getTimestamp());
        jsonObject.addProperty("id", profile.getId());
        return jsonObject;
    }

    /**
     * Returns an empty list for null input. The dataVersion major must be at most 3, so "3.9"
     * passes and "4.0" is rejected; one unreadable profile fails the whole list.
     */
    public static ArrayList<RequestProfile> parseProfileList(String jsonString) {
        ArrayList<RequestProfile> resultList = new ArrayList<>();
        if (jsonString == null)
            return resultList;
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            String dataVersion = jsonObject.getAsJsonPrimitive("dataVersion").getAsString();
            if (parseDataVersionMajor(dataVersion) > 3) {
                throw new Converter.ConverterException(null, "Unknown data version from server: " + dataVersion);
            }

            JsonArray jsonArray = jsonObject.getAsJsonArray("profiles");
            for (JsonElement element : jsonArray) {
                RequestProfile profile = fromJsonObject(element.getAsJsonObject());
                resultList.add(profile);
            }

        } catch (Converter.ConverterException e) {
            // ConverterException is rethrown as is so the version message is kept; other
            // exceptions are wrapped as Parse error.
            throw e;
        } catch (Exception e) {
            throw new Converter.ConverterException(e, "Parse error");
        }
        return resultList;
    }

    public static RequestProfile fromJsonObject(JsonObject profileObject) {
        // name, options, options.products and id are required here; a missing one fails the call,
        // while the other fields are optional.
        String name = profileObject.getAsJsonPrimitive("name").getAsString();
        JsonObject options = profileObject.getAsJsonObject("options");
        // Params start empty, so options absent from the JSON keep whatever defaults these params
        // have.
        ConnectionRequestParams params = new ConnectionRequestParams(null, null, null);

        // The stored product integer is turned back into the params' string form.
        params.setProducts(TalnolorProductsUtils.getProductSetAsString(options.getAsJsonPrimitive("products").getAsInt()));
        String footSpeedMetaFilter = JsonUtils.optString(options, "footSpeedMetaFilter");
        if (footSpeedMetaFilter != null)
            params.setOptionIgnoringTriggers("walkSpeed", footSpeedMetaFilter);
        String bikeSpeedMetaFilter = JsonUtils.optString(options, "bikeSpeedMetaFilter");
        if (bikeSpeedMetaFilter != null)
            params.setOptionIgnoringTriggers("bicycleSpeed", bikeSpeedMetaFilter);
        String carSpeedMetaFilter = JsonUtils.optString(options, "carSpeedMetaFilter");
        if (carSpeedMetaFilter != null)
            params.setOptionIgnoringTriggers("carSpeed", carSpeedMetaFilter);

        // Distances
        String walkMaxPathOption = params.getAvailableOptions().get("walkMaxPath") != null ?
                "walkMaxPath" : "walkMaxPathContinuous";
        // The distance option name is picked exactly as toJsonObject picks it, so the value goes
        // back into the option it came from, provided the available options are the same.
        if (options.get("maximumDistanceFoot") != null)
            params.setOptionIgnoringTriggers(walkMaxPathOption,
                    options.getAsJsonPrimitive("maximumDistanceFoot").getAsInt());
        String birycleMaxPathOption = params.getAvailableOptions().get("bicycleMaxPath") != null ?
                "bicycleMaxPath" : "bicycleMaxPathContinuous";
        if (options.get("maximumDistanceBike") != null)
            params.setOptionIgnoringTriggers(birycleMaxPathOption,
                    options.getAsJsonPrimitive("maximumDistanceBike").getAsInt());


        if (options.get("maximumDistanceCar") != null)
            params.setOptionIgnoringTriggers("carMaxPath",
                    options.getAsJsonPrimitive("maximumDistanceCar").getAsInt());
        //Changetime and changes
        if (options.get("maximumChanges") != null)
            params.setOptionIgnoringTriggers("maxChangeCount",
                    options.getAsJsonPrimitive("maximumChanges").getAsInt());
        if (options.get("minimumChangeTime") != null)
            params.setOptionIgnoringTriggers("minChangeTime",
                    options.getAsJsonPrimitive("minimumChangeTime").getAsInt());
        //Bicycle carriage
        params.setOptionIgnoringTriggers("bicycleCarriage", JsonUtils.optBoolean(options, "bikeCarriage"));

        // Generic options
        JsonObject genericOptions = options.getAsJsonObject("genericUserOptions");
        // genericUserOptions may be absent; barrierFree is read only if it exists.
        if (genericOptions != null) {
            String barrierFree = JsonUtils.optString(genericOptions, "barrierFree");
            if (barrierFree != null)
                params.setOptionIgnoringTriggers("baim", barrierFree);
        }

        JsonPrimitive stamp = profileObject.getAsJsonPrimitive("createTime");
        // A missing or non-numeric createTime yields 0.
        long createTime = stamp != null && stamp.isNumber() ? stamp.getAsLong() : 0;
        // The profile is rebuilt with its stored id, so a round trip keeps its identity.
        String id = profileObject.getAsJsonPrimitive("id").getAsString();
        return new RequestProfile(id, name, params, createTime);
    }
}
