/*
 * Looks up the channel id for a key through the shared RSS repository.
 */
package app.core

class KeyLookupCoroutine(private val key: String) {
    suspend fun lookup() = RssRepository.getInstance().findChannelId(key)
}
