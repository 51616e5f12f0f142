/*
 * Holds two location clusters with a weight, and merge combines them into one.
 */
package app.core

class WeightedPair(
    val first: LocationCluster,
    val second: LocationCluster,
    val weight: Int
) {
    /**
     * Index and count become averages weighted by location counts, using integer division: index 2
     * over 3 locations and index 6 over 1 give 12/4 = 3.
     */
    fun merge(index: Int): LocationCluster {
        val firstCount = first.locations.size
        val secondCount = second.locations.size
        return LocationCluster(
            first.locations + second.locations,
            (first.index * firstCount + second.index * secondCount) / (firstCount + secondCount),
            (first.count * firstCount + second.count * secondCount) / (firstCount + secondCount),
            index
        )
    }
}
