package app.core

class TariffAdapterHolder(tariffListAdapter: TariffViewModel3) : TariffViewModel(tariffListAdapter) {
  /**
   * Throws on first access if the result is null.
   */
  private val tariffData by lazy {
    tariffResult.value!!
  }
}
