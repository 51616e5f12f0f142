/*
 * Adapts StationTableViewModel.buildResult to Function2, passing the held receiver as its first
 * argument.
 */
package app.core

import de.talnolor.location.stationtable.entries.StationTableSubset

class StationTableSubsetFunction(val receiver: StationTableViewModel) :
    Function2<Int?, StationTable, StationTableSubset> {
    override fun invoke(p1: Int?, p2: StationTable) =
        StationTableViewModel.buildResult(receiver, p1, p2)
}
