package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.gson.reflect.TypeToken;

/**
 * Implementation of {@link TypeToken} for use with Gson for the attribute list.
 */
class AttributeListTypeToken extends TypeToken<JourneyPropertyList<ListEntry>> {
}
