/*
 * Android view model that stores a start position, built from a latitude/longitude pair, and an
 * ISO 8601 date-time string; both stay null until their setters are called.
 */
package app.core

import android.app.Application

import androidx.lifecycle.AndroidViewModel

open class RequestViewModel(application: Application) : AndroidViewModel(application) {

    private var startPosition: GeoLocationDto? = null
    private var iso8601DateTime: String? = null

    fun setIso8601DateTime(dateTime: String) {
        iso8601DateTime = dateTime
    }

    fun setStartPosition(latitude: Double, longitude: Double) {
        startPosition = GeoLocationDto(latitude, longitude)
    }

}
