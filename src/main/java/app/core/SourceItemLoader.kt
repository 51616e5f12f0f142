/*
 * Applies addFilter with the source, keeping the item when null returns.
 */
package app.core

class SourceItemLoader(private val source: Connection?) : suspend (ResultItem) -> ResultItem {
    override suspend fun invoke(item: ResultItem) : ResultItem {
        return item.addFilter(source) ?: item
    }
}
