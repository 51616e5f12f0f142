/*
 * Extension helpers turn NetworkMapConfigs groups into Routes and plans into an insertion-ordered
 * name-to-NetworkMap map; filterOffers narrows a route list by tag and group.
 */
package app.core

import android.content.Context

fun NetworkMapConfigs.toOfferItems(context: Context): ArrayList<Route> {
    return groups.map { Route(context, it) }.toCollection(ArrayList())
}

fun NetworkMapConfigs.toOfferMap() =
    plans.associateTo(LinkedHashMap()) { it.name to NetworkMap(it.name.toString(), it.description) }

/**
 * A null tag or entity pointer drops that test, so two nulls copy every route into a new list.
 */
fun filterOffers(descriptionEntityPointer: String?, descriptionTagPointer: String?, data: List<Route>): ArrayList<Route> {
    return data.filterTo(ArrayList())
        { (descriptionTagPointer == null || it.tags.contains(descriptionTagPointer)) && (descriptionEntityPointer == null || it.group == descriptionEntityPointer) }
}
