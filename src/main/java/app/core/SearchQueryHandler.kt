/*
 * Forwards each search query, including null, to the fragment's onQuery.
 */
package app.core

class SearchQueryHandler(private val handler: EmobilEndRideFragment) : (String?) -> Unit {
    override fun invoke(query: String?) {
        handler.onQuery(query)
    }
}
