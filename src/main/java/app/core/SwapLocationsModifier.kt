/*
 * Function object that swaps the locations of the given ConnectionRequestParams in place.
 */
package app.core

internal object SwapLocationsModifier : (ConnectionRequestParams) -> Unit {
  override fun invoke(params: ConnectionRequestParams) = params.swapLocations()
}
