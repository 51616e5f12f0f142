/*
 * Wraps a real location service and overwrites the latitude and longitude of each location it
 * reports with the fixed coordinates given at construction. Connection state, last-location
 * requests and searches are passed to the wrapped service. Only the callbacks are wrapped, so
 * results go through applyCoordinates before they reach the caller.
 */
package app.core

import android.content.Context

import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.request.LocationServiceRequest

class ProxyLocationService(
    context: Context,
    private val realLocationService: LocationService,
    private val lat: Double,
    private val lon: Double
) : LocationService(context) {

    override fun isConnected(): Boolean {
        return realLocationService.isConnected()
    }

    /**
     * The wrapped service gets an intermediate callback, and the cancellable returned here is the
     * real service's own object.
     */
    override fun createLastLocationCallback(
        lastLocationCallback: LastLocationCallback
    ): CancellableLastLocationCallback {
        return realLocationService.createLastLocationCallback(object : LastLocationCallback {
            override fun set(location: GeoPositioning?) {
                applyCoordinatesAndSet(
                    lastLocationCallback,
                    this@ProxyLocationService,
                    location
                )
            }
        })
    }

    /**
     * Reads the coordinates from the passed proxy instance, which is this object in the call
     * above; a null location is handed to the caller unchanged.
     */
    private fun applyCoordinatesAndSet(
        lastLocationCallback: LastLocationCallback,
        proxyLocationService: ProxyLocationService,
        location: GeoPositioning?
    ) {
        val lat = proxyLocationService.lat
        val lon = proxyLocationService.lon

        // Применяем координаты
        applyCoordinates(location, lat, lon)

        // Устанавливаем
        lastLocationCallback.set(location)
    }

    override fun search(locationServiceRequest: LocationServiceRequest): LocationServiceSearch {
        val listener: ILocationServiceListener = locationServiceRequest.callback
        // The request's callback is replaced before delegating so the real service reports to the
        // wrapper; the original listener is kept and gets errors and timeouts unchanged.
        locationServiceRequest.callback = object : ILocationServiceListener {
            override fun onError(type: ILocationServiceListener.ErrorType) {
                listener.onError(type)
            }

            override fun onLocationFound(location: GeoPositioning) {
                location.let {
                    listener.onLocationFound(
                        applyCoordinates(
                            location,
                            lat,
                            lon
                        )
                    )
                }

            }

            override fun onTimeout() {
                listener.onTimeout()
            }
        }
        return realLocationService.search(locationServiceRequest)
    }

    /**
     * Changes the location's inner position in place and returns the same object, so a found
     * location reports the constructor's lat and lon whatever the device measured; if the location
     * or its inner location is null, nothing is changed.
     */
    fun applyCoordinates(
        location: GeoPositioning?,
        lat: Double,
        lon: Double
    ): GeoPositioning? {
        location?.location?.apply {
            latitude = lat
            longitude = lon
        }
        return location
    }
}
