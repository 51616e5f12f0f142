/*
 * Subclassing keeps the full generic type JourneyProperty<EntityKey> readable at runtime.
 */
package app.core

import de.talnolor.data.JourneyProperty
import de.talnolor.gson.reflect.TypeToken

internal class JourneyPropertyToken : TypeToken<JourneyProperty<EntityKey>>()
