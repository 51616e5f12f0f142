package app.core

import de.talnolor.data.JourneyPropertyList
import de.talnolor.gson.reflect.TypeToken

/**
 * Keeps the EntityKey element type of the operation-days list at runtime for Gson.
 */
class EntityKeyListToken : TypeToken<JourneyPropertyList<EntityKey>>()
