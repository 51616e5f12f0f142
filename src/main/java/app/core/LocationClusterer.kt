/*
 * Groups map locations into clusters for one zoom level, using an agglomerative scheme. Each
 * location is projected to pixel coordinates and wrapped as a one-item cluster, and every nearby
 * pair found through a grid index is queued as a connection ordered by RankComparator. The loop
 * then takes the best connection, merges its two clusters and queues connections from the new
 * cluster to its neighbours. Connections whose ends were already merged are dropped when polled
 * rather than removed from the queue, so the merged flag on each cluster is the shared state that
 * keeps the queue consistent.
 */
package app.core

import android.graphics.Point
import de.talnolor.data.GeoRect
import java.util.PriorityQueue
import kotlin.math.max

class LocationClusterer(private val configuration: ClusterConfiguration) {

    fun clusterLocations(originalLocations: List<LocationWithStyle>, zoom: Float): List<LocationCluster> {
        // The zoom is truncated to a whole tile level, so 14.7 projects exactly like 14.
        val projection = TileZoomProjection(zoom.toInt())
        val points = originalLocations.mapNotNull { it.data.location.geoPoint }
        // The pixel bounds for the grid come only from locations that have a non-null geo point.
        val infiniteBounds = projection.toPixelRect(GeoRect.fromGeoPoints(points))
        // The grid takes the largest configured radius, so one neighbour lookup can cover the
        // widest merge distance any cluster may use.
        val grid = PointGridIndex<LocationCluster>(infiniteBounds, configuration.maxMergeRadius)

        val connectionQueue = PriorityQueue<ClusterConnection>(20, RankComparator.instance)
        // One Point is reused for every projection; the cluster copies its x and y as ints before
        // the next iteration overwrites it.
        val tmpPoint = Point()
        for (locationCluster in originalLocations) {
            val pointC = projection.toPixels(locationCluster.data.location.geoPoint, tmpPoint)

            // The radius depends on the icon size; an icon size missing from the map falls back to
            // the general cluster radius.
            val mergeRadius = configuration.mergeRadius[locationCluster.style.iconSize] ?: configuration.clusterRadius
            val wrapped = LocationCluster(listOf(locationCluster), pointC.x, pointC.y, mergeRadius)
            // Neighbours are searched before the new cluster is added, so it never queues a
            // connection to itself.
            grid.forEachNear(wrapped, ConnectionQueueAdder(connectionQueue, wrapped))
            grid.add(wrapped)
        }

        while (true) {
            val connection = connectionQueue.poll()
            // A connection goes stale once either end has merged elsewhere; it is skipped here
            // instead of being removed from the queue earlier.
            if (connection != null && (connection.first.merged() || connection.second.merged()))
                continue
            if (connection == null)
                break

            // Both ends are flagged first, so every other queued connection that still points to
            // them is discarded when it is polled later.
            connection.first.markMerged()
            connection.second.markMerged()

            // A merged cluster always uses clusterRadius, whatever the icon sizes of its members.
            val merged = connection.merge(configuration.clusterRadius)
            merged.toString()

            grid.forEachNear(merged, QueueAdder(connectionQueue, merged))
            grid.add(merged)
        }

        val allClusters = grid.all().map { it.mergeIntoCluster() }
        originalLocations.size
        allClusters.size

        return allClusters
    }

    class ClusterConfiguration(
        val mergeRadius: Map<StopIconSize, Int>,
        private val clusterMergeRadius: Int
    ) {

        val clusterRadius: Int
            get() {
                return clusterMergeRadius
            }

        /**
         * maxOf throws on an empty mergeRadius map. With radii {a=20, b=40} and clusterMergeRadius
         * 30, the result is 40.
         */
        val maxMergeRadius: Int
            get() = max(mergeRadius.maxOf { it.value }, clusterMergeRadius)

        override fun toString(): String {
            return "Configuration(mergeRadius=$mergeRadius, clusterMergeRadius=$clusterMergeRadius)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClusterConfiguration) return false

            if (mergeRadius != other.mergeRadius) return false
            return clusterMergeRadius == other.clusterMergeRadius
        }

        /**
         * The hash combines the same two fields that equals compares, so equal configurations hash
         * equally.
         */
        override fun hashCode(): Int {
            var result = mergeRadius.hashCode()
            result = 31 * result + clusterMergeRadius
            return result
        }
    }
}
