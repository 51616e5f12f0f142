/*
 * On each call, builds a new StationBoardViewModel from the data source of a freshly provided
 * scope.
 */
package app.core

class SessionProvider(
	private val provider: () -> StationBoardViewModel.Scope
): () -> StationBoardViewModel {

	override fun invoke() = StationBoardViewModel(provider().dataSource)

}
