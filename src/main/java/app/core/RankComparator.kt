/*
 * Orders queue entries by ascending rank, returning the difference of their ranks.
 */
package app.core

object RankComparator : (QueueEntry, QueueEntry) -> Int {
    override fun invoke(o1: QueueEntry, o2: QueueEntry): Int {
        return o1.rank - o2.rank
    }
}
