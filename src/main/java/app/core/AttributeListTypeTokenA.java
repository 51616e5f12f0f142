/*
 * TypeToken subclass that keeps the generic type JourneyPropertyList<ListEntry> at runtime;
 * JsonBackedLeg uses it to write attributes.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.gson.reflect.TypeToken;

class AttributeListTypeTokenA extends
TypeToken<JourneyPropertyList<ListEntry>> {
    public AttributeListTypeTokenA() {}
}
