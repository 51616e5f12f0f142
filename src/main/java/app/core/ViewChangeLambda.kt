/*
 * Loads main map content for the held map fragment into each given container.
 */
package app.core

private class ViewChangeLambda(private val map: NetworkMapFragment2) :
    Function1<ContainerResults, Unit> {
    override operator fun invoke(container: ContainerResults) {
        container.loadMain(MapMainContent(map))
    }
}
