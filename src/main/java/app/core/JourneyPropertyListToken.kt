/*
 * Subclassing TypeToken keeps JourneyPropertyList<ListEntry>'s full generic type available at
 * runtime.
 */
package app.core

import de.talnolor.data.JourneyPropertyList
import de.talnolor.gson.reflect.TypeToken

class JourneyPropertyListToken : TypeToken<JourneyPropertyList<ListEntry>>()
