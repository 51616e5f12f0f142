/*
 * Keeps JourneyProperty<String> as a runtime type, which a plain class literal loses to erasure.
 */
package app.core

import de.talnolor.data.JourneyProperty
import de.talnolor.gson.reflect.TypeToken

class JourneyStringPropertyType: TypeToken<JourneyProperty<String>>()
