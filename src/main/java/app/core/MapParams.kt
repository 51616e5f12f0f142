/*
 * Holds a map mode plus an alternative flag that defaults to false. Java callers also get a
 * one-argument constructor.
 */
package app.core

import de.talnolor.maps.pojo.MapMode

data class MapParams @JvmOverloads constructor(val mode: MapMode, private val alternative: Boolean = false)
