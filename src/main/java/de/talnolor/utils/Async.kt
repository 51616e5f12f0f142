package de.talnolor.utils

import android.os.AsyncTask

/**
 * Runs [background] off the main thread.
 */
fun <T> async(background: () -> T): AsyncTask<Unit, Unit, T> = async(background) {}

/**
 * Runs [background] off the main thread, then hands its result to [onPostExecute] on the main thread.
 */
@Suppress("DEPRECATION")
fun <T> async(background: () -> T, onPostExecute: (T) -> Unit): AsyncTask<Unit, Unit, T> {
    val onResult = onPostExecute
    return object : AsyncTask<Unit, Unit, T>() {
        override fun doInBackground(vararg params: Unit): T = background()

        override fun onPostExecute(result: T) = onResult(result)
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
}
