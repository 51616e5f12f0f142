/*
 * Splits one posted pair of a TariffList and its info-box groups into LiveData flags, texts and
 * ExternalLinks for a tariff screen. setTariffData posts the pair to tariffInput, journey and
 * connections unpack it, and the other properties map from those three. When hciVersionCode is 1.5
 * or above, the sticky and overview action links are used; below it, stickyButtonEnabled decides
 * whether externalLink serves as the button.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import de.talnolor.android.R
class TariffViewModel4(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Read once, when the companion is initialised, with false passed as the fallback.
         */
        val stickyButtonEnabled: Boolean =
            AppConfig.getInstance().getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false)
    }

    val tariffInput = MutableLiveData<Pair<TariffList?, List<TariffInfoBoxGroup>?>>()

    val journey: LiveData<TariffList?> = tariffInput.map { it.first }
    val connections: LiveData<List<TariffInfoBoxGroup>?> = tariffInput.map { it.second }

    /**
     * True only with a non-empty group list, and then either on version 1.5 or above or when the
     * journey's externalLink is not route-connected.
     */
    val showEntryButton: LiveData<Boolean> = tariffInput.map { input ->
        val hasConnections = input.second != null && input.second?.isNotEmpty() == true
        hasConnections && (de.talnolor.utils.hciVersionCode >= 1.5 || !RouteConnectionValidator.isRouteConnected(input.first?.externalLink))
    }

    val detailStop: LiveData<ExternalLink?> = journey.map { it?.externalLink }
    val firstStop: LiveData<ExternalLink?> = journey.map { it?.overviewActionExternalLink }

    val buttonStop: LiveData<ExternalLink?> = journey.map { tariffJourney ->
        val version = de.talnolor.utils.hciVersionCode
        when {
            version >= 1.5 -> tariffJourney?.stickyActionExternalLink
            stickyButtonEnabled -> tariffJourney?.externalLink
            else -> null
        }
    }

    /**
     * Picks the same link as buttonStop, then reports whether it is route-connected.
     */
    val hasButton: LiveData<Boolean> = journey.map { tariffJourney ->
        val link = when {
            tariffJourney == null -> null
            de.talnolor.utils.hciVersionCode >= 1.5 -> tariffJourney.stickyActionExternalLink
            stickyButtonEnabled -> tariffJourney.externalLink
            else -> null
        }
        RouteConnectionValidator.isRouteConnected(link)
    }

    val buttonText: LiveData<String> = journey.map { tariffJourney ->
        val link = when {
            tariffJourney == null -> null
            de.talnolor.utils.hciVersionCode >= 1.5 -> tariffJourney.stickyActionExternalLink
            stickyButtonEnabled -> tariffJourney.externalLink
            else -> null
        }
        link?.text ?: ""
    }

    /**
     * Chosen once at construction: on 1.5 or above it follows the overview link, otherwise it is
     * true only for a journey with isTariffListButtonVisible and a null or empty group list.
     */
    val showExternalButton: LiveData<Boolean> = if (de.talnolor.utils.hciVersionCode >= 1.5) {
        journey.map { RouteConnectionValidator.isRouteConnected(it?.overviewActionExternalLink) }
    } else {
        tariffInput.map { input ->
            (input.second == null || input.second?.isEmpty() == true) &&
            input.first != null && input.first!!.isTariffListButtonVisible
        }
    }

    val showOverviewLabel: LiveData<String> = if (de.talnolor.utils.hciVersionCode >= 1.5) {
        journey.map { it?.overviewActionExternalLink?.text ?: "" }
    } else {
        liveData { emit(getApplication<Application>().getString(R.string.haf_tariff_show_overview)) }
    }

    /**
     * Yields null rather than false when the sticky flag is set or there is no externalLink, so
     * observers see three states.
     */
    val detailVisible: LiveData<Boolean?> = journey.map { 
        val link = if (stickyButtonEnabled) null else it?.externalLink
        link?.let { RouteConnectionValidator.isRouteConnected(it) }
    }

    val detailText: LiveData<String> = journey.map { it?.externalLink?.text ?: "" }

    val hasOptionalInfo: LiveData<Boolean> = journey.map { it?.quickActionExternalLink != null }

    /**
     * Needs an empty, not null, group list together with isOverviewTariffVisible.
     */
    val showEmptyHint: LiveData<Boolean> = tariffInput.map { input ->
        input.first != null && input.first!!.isOverviewTariffVisible && input.second != null && input.second?.isEmpty() == true
    }

    fun getPrimaryStop(): ExternalLink? {
        return journey.value?.externalLink
    }

    /**
     * postValue hands the pair to the main thread later, so journey and getPrimaryStop show the
     * new pair only after that delivery.
     */
    fun setTariffData(journey: TariffList?, connections: ArrayList<TariffInfoBoxGroup>?) {
        tariffInput.postValue(Pair(journey, connections))
    }
}
