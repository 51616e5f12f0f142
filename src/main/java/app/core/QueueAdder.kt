/*
 * Callback bound to one origin stop that adds a queue entry for each destination and time it
 * receives.
 */
package app.core

import java.util.PriorityQueue

internal class QueueAdder(private val queue: PriorityQueue<QueueEntry>, private val origin: RouteStop): (RouteStop, Int) -> Unit {
    override fun invoke(dest: RouteStop, time: Int) {
        queue.add(QueueEntry(origin, dest, time))
    }
}
