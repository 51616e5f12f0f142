package app.core

import de.talnolor.app.MainConfig

class TariffListViewModel(tariffListAdapter: TariffListAdapter) : TariffListBase(tariffListAdapter) {

    /**
     * Evaluated on first use; fails if tariffList() holds null or another type.
     */
    private val currentTariffList = lazy { tariffList().value!! as TariffList }

    init {
        pullToRefreshEnabled().value = MainConfig.getInstance2().isPullToRefreshEnabled
        buttonRefreshEnabled().value = MainConfig.getInstance2().isButtonRefreshEnabled
    }
}
