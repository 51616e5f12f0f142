/*
 * Subclasses TypeToken so the generic type JourneyPropertyList<String> stays available at runtime.
 */
package app.core

import de.talnolor.data.JourneyPropertyList
import de.talnolor.gson.reflect.TypeToken

class JourneyPropertyListTypeToken : TypeToken<JourneyPropertyList<String>>()
