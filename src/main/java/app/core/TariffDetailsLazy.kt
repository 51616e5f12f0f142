package app.core

class TariffDetailsLazy(tariffListAdapter: TariffViewModel3) : TariffViewModel(tariffListAdapter) {
    /**
     * Computed on first access and cached; throws if the result is null.
     */
    val tariffDetails by lazy {tariffResult.value!!}
}
