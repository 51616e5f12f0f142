/*
 * Lets callers without coroutines load connections. One function runs the load in the lifecycle's
 * scope and reports through a callback. The other blocks the calling thread on a repository
 * search.
 */
@file:JvmName("LifecycleCoroutinesKt")

package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import de.talnolor.utils.JavaResultCallback
import kotlinx.coroutines.runBlocking

fun launchOnStart(context: Context, rp: PossibleDestinationsRequest, lifecycle: Lifecycle, callback: JavaResultCallback<TripSectionList>) {
    // launchWhenStarted holds the load until the lifecycle reaches STARTED.
    lifecycle.coroutineScope.launchWhenStarted { LoadRepositoryCoroutine(context, rp, callback).load() }
}

@Throws(InterruptedException::class)
fun loadCachedResult(context: Context, rp: PossibleDestinationsRequest, cacheMode: ListenerBroadcaster.CacheMode, cacheFilename: String) : TripSectionList {
    // Blocks the calling thread until the search ends; getOrThrow rethrows a failed result.
    return runBlocking {
        StationTableRepositoryFactory.createRepository(context).searchConnections(rp, cacheMode, cacheFilename).getOrThrow()
    }
}
