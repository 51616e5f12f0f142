package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import kotlin.sequences.SequenceScope

/**
 * Yields the [RssEvent]s of a [channel] that are known to [source].
 */
suspend fun SequenceScope<RssEvent>.yieldEvents(source: ResourceLookup, channel: RssChannel, repository: RssRepository) {
    // A count of zero or less yields no events. Events are created only as the sequence is
    // iterated.
    val num = source.getIndex(channel.pushId)
    for (i in 0 until num) yield(RssRepository.createPushEvent(repository, source, channel.pushId, channel.id, i))
}
