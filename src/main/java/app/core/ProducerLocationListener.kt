/*
 * Feeds location fixes into a producer channel for produceLocationUpdates and drops fixes too
 * close to the last one sent. The shared ref holds that last fix.
 */
package app.core

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

class ProducerLocationListener(
    private val scope: ProducerScope<GeoPositioning>,
    private val ref: Ref.ObjectRef<GeoPositioning>,
    private val minDistance: Int
) : ILocationServiceListener {
    /**
     * Any error cancels the producer scope, which ends the flow; timeouts are ignored.
     */
    override fun onError(type: ILocationServiceListener.ErrorType) {
        scope.cancel()
    }

    override fun onTimeout() {
    }

    override fun onLocationFound(gp: GeoPositioning?) {
        if (gp == null) return
        val previous = ref.element
        if (previous != null && previous.point != null) {
            val distance = de.talnolor.utils.distance(previous.point, gp.point)
            // With a meter accuracy of 30, a fix 20 m away is skipped; with minDistance 50, a fix
            // 40 m away is also skipped.
            if (GeoPositioning.AccuracyType.METERS == gp.accuracyType && distance <= gp.accuracy ||
                distance < minDistance
            ) {
                return
            }
        }
        // The ref is updated before trySend, which does not suspend and fails when the channel is
        // full or closed.
        ref.element = gp
        scope.trySend(gp)
    }
}
