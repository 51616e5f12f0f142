package app.core

import de.talnolor.app.MainConfig

class TariffListViewModel(tariffListAdapter: TariffViewModel3) : TariffViewModel(tariffListAdapter) {

    /**
     * Evaluated on first use; fails if tariffList() holds null.
     */
    private val currentTariffList = lazy { tariffResult.value!! }

    init {
        expanded.value = MainConfig.getInstance().isPullToRefreshEnabled
        selected.value = MainConfig.getInstance().isButtonRefreshEnabled
    }
}
