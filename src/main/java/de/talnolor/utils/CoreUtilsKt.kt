@file:JvmName("CoreUtilsKt")

package de.talnolor.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.time.Duration

/**
 * Executes the provided callback with the result when done.
 * @param deferredHolder the [Deferred] to be awaited
 * @param callback the callback to be executed
 * @param lifecycleOwner the [LifecycleOwner] for the scope to be used
 * @return the launched [Job]
 */
fun <T> awaitDeferred(
    deferredHolder: Deferred<T>,
    callback: DeferredCallback<T>,
    lifecycleOwner: LifecycleOwner
): Job {
    // The job is tied to the owner's lifecycleScope. If the owner is destroyed before the deferred
    // completes, the job is cancelled and the callback never runs.
    return lifecycleOwner.lifecycleScope.launch {
        // A failure of the deferred is rethrown here, in the lifecycle scope, and the callback is
        // skipped.
        callback.run(deferredHolder.await())
    }
}

/**
 * Executes specified block repeatedly until block() call returns true or expected amount of tries are over.
 * The block is executed at least once; there is no sleep after the last try.
 *
 * @param maxTries dictate expected amount of tries.
 * @param napBetweenRetries amount of sleep time between tries.
 * @param block the code block that is executed repeatedly.
 * @return [Boolean] -  true when the block returned true; false on failure after expected amount of tries has exceeded.
 */
suspend fun doTillItsTrue(
    maxTries: Int,
    napBetweenRetries: Duration,
    block: suspend () -> Boolean
): Boolean {
    // The counter starts at 1 and is checked only after a call, so block always runs at least
    // once, even when maxTries is zero or negative. With maxTries = 3 there are at most 3 calls
    // and 2 delays.
    var tryCount = 1
    while (true) {
        if (block()) {
            return true
        }
        // Returning before the delay means there is no wait after the final failed try.
        if (tryCount >= maxTries) {
            return false
        }
        delay(napBetweenRetries)
        tryCount++
    }
}

/**
 * Returns the value associated with the given [key] as an Double,
 * or null if no such value exists.
 *
 * @param key A [String] containing the name which maps to the value.
 * @return [Double] containing the value or null if no value is found.
 */
fun JSONObject.getDoubleOrNull(key: String): Double? =
    try {
        // org.json coerces numeric strings such as "1.5". A missing key or a non-numeric value
        // throws, which maps to null.
        getDouble(key)
    } catch (e: JSONException) {
        null
    }

/**
 * Returns the value associated with the given [key] as an Integer,
 * or null if no such value exists.
 *
 * @param key A [String] containing the name which maps to the value.
 * @return [Integer] containing the value or null if no value is found.
 */
fun JSONObject.getIntOrNull(key: String): Int? =
    try {
        // A fractional value is truncated, so 2.9 yields 2.
        getInt(key)
    } catch (e: JSONException) {
        null
    }

/**
 * Returns the value associated with the given [key] as a [String],
 * or null if no such value exists.
 *
 * @param key A [String] containing the name which maps to the value.
 * @return [String] containing the value or null if no value is found.
 */
fun JSONObject.getStringOrNull(key: String): String? =
    try {
        // getString converts non-string values to their text form, so 5 yields "5" rather than
        // null. A JSON null counts as no value.
        if (isNull(key)) null else getString(key)
    } catch (e: JSONException) {
        null
    }

/**
 * Function that converts nullable Boolean value to boolean primitive.
 *
 * @return A primitive [Boolean].
 */
fun isItTrue(value: Boolean?): Boolean = value == true

/**
 * Function that hosts and starts a coroutine within [Fragment.getViewLifecycleOwner]'s [LifecycleOwner.lifecycleScope]
 * and repeats it on state defined by [state].
 * The [block] will be launched in a new coroutine every time the [Fragment]'s [LifecycleOwner] is in the given state,
 * [Lifecycle.State.STARTED] by default.
 *
 * @param state matching [Lifecycle] state to repeat block call on.
 * @param block block of code to be launched for the defined state.
 */
fun Fragment.repeatOnLifecycle(
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
) {
    viewLifecycleOwner.lifecycleScope.launch {
        // viewLifecycleOwner must exist, so call this between onCreateView and onDestroyView.
        // Block is cancelled when the view drops below state and relaunched when it reaches state
        // again.
        viewLifecycleOwner.repeatOnLifecycle(state) { block() }
    }
}

/**
 * Adds leading zeros to a provided [Int] considering specified [digitsCountToMatch].
 * The result [String] will never be shorter than the specified [digitsCountToMatch] length.
 *
 * @param digitsCountToMatch total digits count in the result number.
 * @return A [String] containing the provided [Int] preceded with leading zeros.
 */
fun Int.toStringWithLeadingZeros(digitsCountToMatch: Int): String =
    toString().padStart(digitsCountToMatch, '0')

/**
 * Inline function that takes 2 Nullable values and executes [block]
 * if and only if none of the arguments is null.
 *
 * @param v1 Nullable value.
 * @param v2 Nullable value.
 * @param block function to be called with non null values.
 * @return Result of [block].
 */
inline fun <T1, T2, R> withNonNulls(v1: T1?, v2: T2?, block: (T1, T2) -> R): R? {
    // A null result is ambiguous: it can mean an argument was null or that block itself returned
    // null.
    return if (v1 != null && v2 != null) block(v1, v2) else null
}

/**
 * Inline function that takes 3 Nullable values and executes [block]
 * if and only if none of the arguments is null.
 *
 * @param v1 Nullable value.
 * @param v2 Nullable value.
 * @param v3 Nullable value.
 * @param block function to be called with non null values.
 * @return Result of [block].
 */
inline fun <T1, T2, T3, R> withNonNulls(
    v1: T1?,
    v2: T2?,
    v3: T3?,
    block: (T1, T2, T3) -> R
): R? {
    return if (v1 != null && v2 != null && v3 != null) block(v1, v2, v3) else null
}

/**
 * Launch and collect specified [Flow] within [LifecycleOwner.lifecycleScope] using
 * [LifecycleOwner.repeatOnLifecycle] under the hood.
 * @param flow the [Flow] to be collected and launched
 * @param action the [action] to be executed against flow collection results
 */
inline fun <T> Fragment.collectWhenStarted(
    flow: Flow<T>,
    crossinline action: suspend (value: T) -> Unit
) {
    viewLifecycleOwner.lifecycleScope.launch {

        // With collectLatest, a new emission cancels the action still running for the previous
        // value.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

            // Collect Flow
            flow.collectLatest { collectedValue ->

                action(collectedValue)
            }
        }
    }
}
