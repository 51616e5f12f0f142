package de.talnolor.data

import de.talnolor.proguard.KeepFields
import java.util.LinkedList

/**
 * Provides a list of different map configurations.
 *
 * @constructor default constructor
 * @param configs list of configurations
 */
@KeepFields
class MapConfigs(configs: LinkedList<MapConfig>) {
    private val configs: List<MapConfig> = configs

    /**
     * The first configuration in list order that carries the tag wins. Returns null when no
     * configuration has it.
     */
    fun findConfigByTag(tag: String): MapConfig? = configs.firstOrNull { it.getTags().contains(tag) }
}
