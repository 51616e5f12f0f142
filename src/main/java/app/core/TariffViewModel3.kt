package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.tariff.filters.config.TariffFilterConfig
import de.talnolor.utils.async

abstract class TariffViewModel3(val context: Context) {

    abstract val response: LiveData<TariffList>

    abstract val ticketList: LiveData<List<TariffVariant>>

    val message = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()
    val state = MutableLiveData<TariffFilterInfo>()
    val tariffResponse = MutableLiveData<Any?>(null)

    /**
     * Returns the same tariffResponse instance on each call, so all receivers share one value.
     */
    open fun createUiReceiver() = tariffResponse

    /**
     * The URL of the full tariff list, if the loaded tariff offers one.
     */
    open fun clickoutData(): LiveData<String?> = MutableLiveData(null)

    open fun load() {
        async {
            val availableConfig = TariffFilterConfig.load(context)
            // Read once when the task runs. A response not yet delivered gives null and disables
            // filters.
            val data = response.value
            // Filters are only offered when the first tariff definition has a name and at least one filter row exists
            val hasTariffNames = data != null &&
                !data.tariffGroups.isNullOrEmpty() &&
                data.tariffGroups[0].tariffDefinitionList.isNotEmpty() &&
                !data.tariffGroups[0].tariffDefinitionList[0].nameText.isNullOrEmpty() &&
                availableConfig.filters.any { it.isNotEmpty() }
            // Loading ends whatever the outcome. Only the posted state tells whether filters are
            // offered.
            loading.postValue(false)
            state.postValue(
                TariffFilterInfo(
                    availableConfig,
                    TariffFilterSelection(availableConfig),
                    hasTariffNames
                )
            )
        }
    }

}
