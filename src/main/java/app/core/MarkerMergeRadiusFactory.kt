/*
 * Builds a clustering configuration on each call by reading integer merge radii from resources,
 * one per stop icon size plus a separate cluster radius. The HIDDEN size reuses the NORMAL radius.
 */
package app.core

import de.talnolor.android.R

/**
 * Construct clustering configuration from resource values.
 */
class MarkerMergeRadiusFactory(private val owner: MapMarkerLayer) :
        () -> LocationClusterer.ClusterConfiguration {

    override fun invoke(): LocationClusterer.ClusterConfiguration {
        // Throws if the owning layer has no context, so invoke only while that layer has one.
        val context = owner.context!!
        val resources = context.resources
        return LocationClusterer.ClusterConfiguration(
            mapOf(
                StopIconSize.DOT to resources.getInteger(R.integer.haf_map_marker_merge_radius_dot),
                StopIconSize.SMALL to resources.getInteger(R.integer.haf_map_marker_merge_radius_small),
                StopIconSize.NORMAL to resources.getInteger(R.integer.haf_map_marker_merge_radius_normal),
                StopIconSize.HIDDEN to resources.getInteger(R.integer.haf_map_marker_merge_radius_normal),
                StopIconSize.LARGE to resources.getInteger(R.integer.haf_map_marker_merge_radius_large),
            ),
            resources.getInteger(R.integer.haf_map_marker_merge_radius_cluster)
        )
    }

}
