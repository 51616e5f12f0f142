package app.core;

import android.content.Context;

import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonIOException;
import de.talnolor.gson.JsonNull;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class JsonUtils {

    /**
     * Only adds the property, if the value is not null.
     * If value is null, method does nothing.
     *
     * @param object    where property should be added
     * @param name      property name
     * @param value     property value
     */
    public static void addStringProperty(JsonObject object, String name, String value) {
        if (value != null) {
            object.addProperty(name, value);
        }
    }

    public static String getStringProperty(JsonObject jb, String key) {
        // A missing key and an explicit JSON null both yield null; any other value must be a
        // primitive.
        return (jb.get(key) == null || jb.get(key) instanceof JsonNull) ?  null : jb.getAsJsonPrimitive(key).getAsString();
    }

    public static StyledProductIcon getStyledProductIcon(JsonObject ob, String key) {
        // Missing or JSON null gives null; otherwise the member must be an object and is mapped
        // with the shared Gson.
        if (ob.get(key) == null || (ob.get(key) instanceof JsonNull)) {
            return null;
        } else {
            return JsonConverters.getGson().fromJson(ob.getAsJsonObject(key), StyledProductIcon.class);
        }
    }

    public static TransportLine getTransportLine(JsonObject ob, String key) {
        // Returns null only when the key is missing; a present member is read as an object.
        return (ob.get(key) == null) ? null : JsonConverters.getGson().fromJson(ob.getAsJsonObject(key), TransportLine.class);
    }

    /**
     * Adds json element only, if element is not null.
     *
     * @param object        where property should be added
     * @param memberName    property name
     * @param element       property value
     */
    public static void addElement(JsonObject object, String memberName, JsonElement element) {
        if (element != null) {
            object.add(memberName, element);
        }
    }


    /**
     * Adds or removes property, depending on the value.
     *
     * @param object        where property should be added
     * @param memberName    property name
     * @param value         if value is <code>true</code> property will be added,
     *                      otherwise it will be removed, if it was present before
     */
    public static void putBooleanOrRemove(JsonObject object, String memberName, boolean value) {
        // False removes the key instead of storing false, so an absent key means false, as
        // getBooleanProperty reads it.
        if (value) {
            object.addProperty(memberName, Boolean.TRUE);
        } else {
            object.remove(memberName);
        }
    }

    public static boolean getBooleanProperty(JsonObject ob, String key) {
        // A missing key reads as false; a present value must be a primitive.
        return (ob.get(key) != null) && (ob.getAsJsonPrimitive(key).getAsBoolean());
    }

    public static <T> T getObjectProperty(Gson gson, JsonObject jb, String key, Class<T> classOfT) {
        // Missing key or JSON null gives null; otherwise the given Gson does the mapping.
        return (jb.get(key) == null || jb.get(key) instanceof JsonNull) ?  null : gson.fromJson(jb.get(key), classOfT);
    }

    /**
     * Extracts an int value from a json object. Can take a default value, if
     * such a property does not exist. For possible number conversions have a look at
     * {@link de.talnolor.gson.JsonPrimitive#getAsInt()}
     */
    public static int getIntProperty(JsonObject jb, String key, int defValue) {
        int result;
        // Only a missing key falls back to defValue.
        if (jb.get(key) != null) {
            result = jb.getAsJsonPrimitive(key).getAsInt();
        } else {
            result = defValue;
        }
        return result;
    }

    public static <T> void saveToFile(Context context, T objectToSave, String filename) {
        // Writes through the application context in private mode, replacing earlier content; write
        // errors are swallowed, so callers get no signal.
        try (OutputStreamWriter writer = new OutputStreamWriter(context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE))){
            new Gson().toJson(objectToSave, writer);
        } catch (IOException | JsonIOException ignore) {
        }
    }

    public static <T> T loadFromFile(Context context, Class<T> saveClass, String filename) {
        T loadResult = null;

        // Returns null when the file is missing, unreadable or not valid JSON for saveClass.
        try (InputStreamReader reader = new InputStreamReader(context.openFileInput(filename))) {
            loadResult = new Gson().fromJson(reader, saveClass);
        } catch (IOException | JsonIOException | JsonSyntaxException ignore) {
        }
        return loadResult;
    }
}
