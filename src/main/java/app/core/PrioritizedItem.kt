/*
 * Items compare only by their JobType priority, and compareTo is final, so subclasses keep that
 * order.
 */
package app.core

open class PrioritizedItem(val priority: JobType) : Comparable<PrioritizedItem> {
    final override fun compareTo(other: PrioritizedItem): Int = priority.compareTo(other.priority)
}
