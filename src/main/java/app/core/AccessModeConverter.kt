package app.core

/**
 * The HCI recording mode for a cache mode: off records nothing (1), store records (2), load
 * replays recorded answers (3).
 */
object AccessModeConverter {
    @JvmStatic
    fun convert(mode: ListenerBroadcaster.CacheMode): Int = when (mode) {
        ListenerBroadcaster.CacheMode.OFF -> 1
        ListenerBroadcaster.CacheMode.STORE -> 2
        ListenerBroadcaster.CacheMode.LOAD -> 3
    }
}
