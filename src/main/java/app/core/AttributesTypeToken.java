package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.gson.reflect.TypeToken;

/**
 * The TypeToken implementation for the {@link JourneyPropertyList}
 * with the generic parameter {@link ListEntry}.
 */
class AttributesTypeToken extends TypeToken<JourneyPropertyList<ListEntry>> {
}
