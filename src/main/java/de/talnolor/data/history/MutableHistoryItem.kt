/*
 * Holds a fixed key and data plus a changeable MRU timestamp and favorite flag; the setters return
 * the same instance, so calls can be chained.
 */
package de.talnolor.data.history

open class MutableHistoryItem<T>(
    private val key: String,
    private val data: T
) : HistoryItem<T> {

    /**
     * Stays zero until setMruTimestamp is called.
     */
    private var timestamp: Long = 0
    private var favorite = false

    override fun getData(): T = data

    override fun getKey(): String = key

    override fun getMruTimestamp() = timestamp

    override fun isFavorite(): Boolean = favorite

    fun setFavorite(isFavorite: Boolean): MutableHistoryItem<T> = apply {
        favorite = isFavorite
    }

    fun setMruTimestamp(timestamp: Long): MutableHistoryItem<T> = apply {
        this.timestamp = timestamp
    }
}
