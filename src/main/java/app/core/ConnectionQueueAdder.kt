/*
 * Function object that adds each (cluster, weight) it receives to the queue as a pair starting at
 * origin.
 */
package app.core

import java.util.PriorityQueue

class ConnectionQueueAdder(
    private val queue: PriorityQueue<WeightedPair>,
    private val origin: LocationCluster,
) : (LocationCluster, Int) -> Unit {

    override fun invoke(p: LocationCluster, weight: Int) {
        queue.add(WeightedPair(origin, p, weight))
    }
}
