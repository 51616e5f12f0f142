/*
 * Builds NetworkMapConfigs from a network map request. Each group's map references index into the
 * shared map list held by common. Each referenced map becomes a ServerInfoNetworkMap carrying its
 * group's name and Base64-decoded URIs, and each group becomes a ServerInfoNetworkMapGroup. If
 * common or its map list is null, both result lists stay empty.
 */
package app.core

import android.util.Base64
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCINetworkMap
import de.talnolor.hci.model.HCINetworkMapGroup

/**
 * Converts the result from a 'NetMap'-request into a [NetworkMapConfigs].
 */
public object NetworkMapConverter {
    @JvmStatic
    public fun toNetworkMapResult(common: HCICommon?, networkMapGroups: List<HCINetworkMapGroup>): NetworkMapConfigs {
        val networkMapGroupResults: MutableList<ServerInfoNetworkMapGroup> = ArrayList()
        val networkMapResults: MutableList<ServerInfoNetworkMap> = ArrayList()

        if (common != null) {
            val allNetworkMaps: List<HCINetworkMap>? = common.getNetMapL()

            if (allNetworkMaps != null) {

                for (networkMapGroup in networkMapGroups) {
                    val mapRefs: List<Int> = networkMapGroup.getNetworkMapRefL()

                    for (mapRef in mapRefs) {
                        // Each reference must be a valid index into allNetworkMaps, since List.get
                        // throws for one outside its range.
                        val map: HCINetworkMap = allNetworkMaps.get(mapRef)
                        // A URI is present only if the nested content exists; its text is
                        // Base64-decoded and turned into a String as UTF-8.
                        val pdfUri: String? = map.getPdfUri()?.getContent()?.getContent()?.let { s -> String(Base64.decode(s, Base64.DEFAULT)) }
                        val zipUri: String? = map.getZipUri()?.getContent()?.getContent()?.let { s -> String(Base64.decode(s, Base64.DEFAULT)) }
                        val thumbnailUri: String? = map.getThumbnailUri()?.getContent()?.getContent()?.let { s -> String(Base64.decode(s, Base64.DEFAULT)) }
                        val uri: String? = map.getUri()?.getContent()?.getContent()?.let { s -> String(Base64.decode(s, Base64.DEFAULT)) }
                        // An empty tag list is passed on as null.
                        val serverInfoNetworkMap: ServerInfoNetworkMap = ServerInfoNetworkMap(pdfUri, networkMapGroup.getName(), map.getTags().takeIf { t -> t.isNotEmpty() }, thumbnailUri, uri, zipUri, map.getCreator(), map.getHash(), map.getName(), map.getValidFrom(), map.getZipSize(), map.getHash())
                        networkMapResults.add(serverInfoNetworkMap)
                    }

                    // A group is added after its maps, even when it has no map references.
                    networkMapGroupResults.add(ServerInfoNetworkMapGroup(networkMapGroup.getName(), networkMapGroup.getDesc()))
                }
            }
        }

        return NetworkMapConfigs(networkMapGroupResults, networkMapResults)
    }
}
