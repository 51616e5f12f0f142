/*
 * Exposes the BitmapCache3 from ServiceLocator.createSession as a static method for Java callers.
 */
package app.core

object BitmapStorageProvider {
    @JvmStatic
    fun getBitmapStorage(): BitmapCache3 = ServiceLocator.createSession()
}
