package de.talnolor.utils

/**
 * Module der zum Zurückgeben der aktuellen Fortschritte genutzt wird.
 */
public interface ProgressCallback {
    /**
     * Callback Methode um die aktuelle Fortschritt zu Übermitteln.
     * @param progress der aktuelle Fortschritt
     */
    public fun onLoadingProgress(progress: Long)
}
