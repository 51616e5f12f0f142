package de.talnolor.utils.flow

import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

fun <T : Any?> SharedPreferences.sharedPreferencesFlow(preferenceKey: String, readPreference: (preferences: SharedPreferences) -> T): Flow<T> {
    return flow {
        // Conflated: changes that come while the loop is busy are kept as one pending change.
        val changes = Channel<SharedPreferences>(Channel.CONFLATED)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (key == preferenceKey) {
                changes.trySend(prefs)
            }
        }

        try {
            // The listener is registered before the first value is read.
            registerOnSharedPreferenceChangeListener(listener)

            emit(readPreference(this@sharedPreferencesFlow))

            // The loop only ends through cancellation or an exception, which both pass through the
            // finally block.
            while (true) {
                // Suspend until the listener reports a change of the watched key
                val prefs = changes.receive()
                // Re-reads run on Dispatchers.Default, while the first read above runs in the
                // collector's context.
                val value = withContext(Dispatchers.Default) {
                    readPreference(prefs)
                }
                emit(value)
            }
        } finally {
            // This also runs when the collector cancels, so the listener never outlives the
            // collection.
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
