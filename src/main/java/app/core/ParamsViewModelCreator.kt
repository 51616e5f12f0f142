package app.core

class ParamsViewModelCreator(
    private val provider: () -> ConnectionRequestParamsViewModel.Scope
) : () -> ConnectionRequestParamsViewModel {

    /**
     * Each call reads a fresh scope and returns a new view model on its data source.
     */
    override fun invoke() = ConnectionRequestParamsViewModel(provider().dataSource)
}
