package app.core

/**
 * Feeds the locations of the mobility map loader into its controller's data.
 */
class MobilityMapLoader(controller: MobilityMapController) : LocationsLiveDataBridge(controller.mobilityData)
