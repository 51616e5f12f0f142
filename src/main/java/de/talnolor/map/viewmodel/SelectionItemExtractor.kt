package de.talnolor.map.viewmodel

import androidx.arch.core.util.Function
import app.core.MobilityMapState

/**
 * Maps a [MobilityMapState] to its feature groups.
 */
internal class SelectionItemExtractor : Function<MobilityMapState?, Any?> {

    /**
     * A null state maps to null.
     */
    override fun apply(input: MobilityMapState?): Any? =
        input?.featureGroups

}
