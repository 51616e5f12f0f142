/*
 * Suspending wrapper that passes the loader and names to RequestLogAdapter.update.
 */
package app.core

suspend fun loadStrings(loader: RequestLogAdapter, names: Array<String>) {
    RequestLogAdapter.update(loader, names)
}
