/*
 * Implements TariffLocation from a TariffLocationDataModel and declares no members of its own.
 */
package app.core

internal class TariffLocationProvider(tariffLocationData: TariffLocationDataModel) : TariffLocation
