/*
 * A TypeToken subclass that keeps the full generic type JourneyProperty<ListEntry?>? available at
 * runtime.
 */
package app.core

import de.talnolor.data.JourneyProperty
import de.talnolor.gson.reflect.TypeToken

class JourneyPropertyToken2 : TypeToken<JourneyProperty<ListEntry?>?>()
