package app.core

class TariffAdapterHolder(tariffListAdapter: TariffViewModel3) : TariffViewModel(tariffListAdapter) {
  /**
   * Throws on first access if the result is null or not a TariffList.
   */
  private val tariffData by lazy {
    tariffResult.value!! as TariffList
  }
}
