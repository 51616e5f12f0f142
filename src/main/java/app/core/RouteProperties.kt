package app.core

/**
 * Start and end of a usage's route, as the state properties of a provider report them.
 */
interface RouteProperties {
    val startLocation: Location2?
    val targetLocation: Location2?
    val sourceName: String?
    val targetName: String?
}
