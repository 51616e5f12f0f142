package app.core

class TariffDetailsLazy(tariffListAdapter: TariffViewModel3) : TariffViewModel(tariffListAdapter) {
    /**
     * Computed on first access and cached; throws if the result is null or not a TariffList.
     */
    val tariffDetails by lazy {tariffResult.value!! as TariffList}
}
