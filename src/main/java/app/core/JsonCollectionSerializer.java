/*
 * Gson serializer that writes a Collection as a JSON array. Each element is handed back to the
 * serialization context in iteration order, so the adapters registered for its type are used.
 */
package app.core;

import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonSerializationContext;
import de.talnolor.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

public final class JsonCollectionSerializer implements JsonSerializer {

    @Override
    public final JsonElement serialize(Object value, Type type, JsonSerializationContext context) {
        JsonArray array = null;
        // The value must be a Collection or null; any other type causes a ClassCastException.
        Collection collection = (Collection) value;
        // empty collections are left out of the output
        if (collection != null && !collection.isEmpty()) {
            array = new JsonArray();
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
                array.add(context.serialize(iterator.next()));
            }
        }

        // For a null or empty collection this returns null, not an empty array.
        return array;
    }
}
