package app.core

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

/**
 * A controller loading tariff information via [TariffRepository] and publishing the
 * results as live data.
 */
class TariffSearchController(
    activity: FragmentActivity,
    talnolorViewNavigation: ScreenNavigator2,
    val tariffSearchRequestParams: TalnolorTariffRequestParams,
    val forceReload: Boolean
) : TariffViewModel3(activity) {

    val activity: Activity = activity

    private val tariffSearchNavigator = TariffLoadCallback(this, talnolorViewNavigation)

    val uiStateData = MutableLiveData<TariffList>()
    val itemsData = MutableLiveData<List<TariffVariant>>()

    override val response get() = uiStateData
    override val ticketList get() = itemsData

    /**
     * Ends loading and recomputes the filter state for the current response.
     */
    fun refreshUiState() = super.load()

    override fun load() {
        // Stops a second concurrent request. While loading is true, further calls return without
        // requesting.
        if (loading.getValue() == true) {
            // Request is already running. Doing nothing by returning.
            return;
        }

        // LiveData.setValue must run on the main thread, so load() must be called there. The flag
        // is set before the request so the guard above holds.
        loading.setValue(true);
        // Each load creates a new repository with its own listener registration.
        val tariffRepository = TariffRepository(context)
        tariffRepository.addListener(tariffSearchNavigator)

        // Issue the request.
        tariffRepository.requestTariff(tariffSearchRequestParams);
    }
}
