/*
 * Holds the external booking link for a taxi tariff and derives the tariff, connection and a
 * has-connection flag from it through LiveData maps. startConnectionSearch loads a trip from the
 * online provider, builds a tariff from the first connection, and publishes the first tariff
 * definition's external link with that connection and the request parameters attached. Loading
 * state is exposed as a flag, and failures are exposed as string-resource events.
 * ConnectionCallback passes results from a DelayedRequestLauncher to startConnectionSearch on the
 * UI thread.
 */
package de.talnolor.tariff.xbook.ui

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import de.talnolor.utils.livedata.setEvent
import app.core.AppConfig
import app.core.CalendarTime
import app.core.Connection
import app.core.ConnectionRequestParams
import app.core.DateHolder
import app.core.DelayedRequestLauncher
import app.core.EntitlementApi
import app.core.ExternalLink
import app.core.NavigationTarget
import app.core.ObservableParams
import app.core.ProviderFactory3
import app.core.RequestViewModel
import app.core.TariffBuilder
import app.core.TariffDefinition
import app.core.TariffLinks
import kotlinx.coroutines.launch

class ExternalLinkTaxiBookingViewModel(application: Application, service: EntitlementApi) :
    RequestViewModel(application) {

    /**
     * Starts with an empty link, so the mapped LiveData below have a value from the beginning.
     */
    val externalLink = MutableLiveData(ExternalLink())
    val tariff: LiveData<TariffDefinition?> = Transformations.map(externalLink) { it?.tariffDefinition }
    val connection: LiveData<Connection?> = Transformations.map(externalLink) { it?.connection }

    val dateTime = MutableLiveData<CalendarTime>()
    /**
     * Updated only after a search returns a connection, using the parameters that search used.
     */
    val conReqParams = ObservableParams(ConnectionRequestParams(null, null, null)) {
        ConnectionRequestParams(it)
    }

    val hasConnection: LiveData<Boolean> = Transformations.map(connection) { it != null }
    val loadingConnection = MutableLiveData(false)

    /**
     * Each event carries the string resource id of the message to show.
     */
    private val _errorLoadingConnection = MutableLiveData<Event<Int>>()
    val errorLoadingConnection: LiveData<Event<Int>> get() = _errorLoadingConnection

    /**
     * Does nothing while the link value is null.
     */
    fun callExternalLink(activity: Activity, screenNavigation: NavigationTarget) {
        externalLink.value?.let {
            TariffLinks.openTariffLink(activity, it, screenNavigation)
        }
    }

    fun setExternalLink(externalLink: ExternalLink) {
        this.externalLink.value = externalLink
    }

    fun startConnectionSearch(requestParams: ConnectionRequestParams) {
        // viewModelScope runs on the main dispatcher, so setting LiveData values directly below is
        // allowed.
        viewModelScope.launch {
            // apply changes the caller's object in place, so params and requestParams are the same
            // instance and the later update sees the variant and date set here.
            val params = requestParams.apply {
                requestVariant = AppConfig.getInstance().getString("XBOOK_TAXI_BOOKING_REQ_VARIANT")
                // This reads dateTimeData when the coroutine runs; the property is declared
                // further down but is already initialized by then.
                setDate(dateTimeData.date)
            }

            val searcher = ProviderFactory3.createOnlineProvider(getApplication())
            loadingConnection.value = true

            // A failed result becomes null and takes the error branch, as does a trip with zero
            // filtered connections; only the first one is used.
            val getConnection = searcher.loadTrip(params).getOrNull()
            val resultCon = getConnection?.let {
                if (it.filterCount > 0) it.getFilterAt(0) else null
            }

            if (resultCon != null) {
                val tariff = TariffBuilder.buildTariffResult(
                    getApplication(),
                    resultCon.tariff,
                    false,
                    resultCon
                )
                // Only the first group's first definition is considered; if it has no external
                // link, nothing is published and no error event is sent.
                val tariffDefinition =
                    tariff.tariffGroups.firstOrNull()?.tariffDefinitionList?.firstOrNull()

                val connectionLink = tariffDefinition?.externalLink
                connectionLink?.let {
                    it.connection = resultCon
                    it.requestParams = params
                    setExternalLink(it)
                }

                conReqParams.update(requestParams)
            } else {
                _errorLoadingConnection.setEvent(R.string.haf_no_connection)
            }

            // This reset runs after either branch.
            loadingConnection.value = false
        }
    }

    /**
     * Storing null keeps the date null but still passes the current time as the ISO date-time
     * string.
     */
    val dateTimeData = object : DateHolder {
        private var date: CalendarTime? = null

        override fun getDate(): CalendarTime? = date

        override fun setDate(value: CalendarTime?) {
            date = value
            setIso8601DateTime(
                (value ?: CalendarTime(DateTimeUtils.newDateTime())).toIsoDateTimeString()
            )
        }
    }

    /**
     * An inner class, so it can call this view model's startConnectionSearch and error LiveData.
     */
    inner class ConnectionCallback : DelayedRequestLauncher.ResultCallback {

        override fun onResult(requestParams: ConnectionRequestParams, receivedAll: Boolean) {
            // The launcher's result is handed over to the UI thread before the search starts.
            de.talnolor.utils.runOnUiThread(Runnable {
                startConnectionSearch(requestParams)
            })
        }

        override fun onError(requestParams: ConnectionRequestParams, errorMsg: String?) {
            // postEvent is used because this callback is not moved to the UI thread first.
            _errorLoadingConnection.postEvent(R.string.haf_error_code_CGI_FAIL)
        }
    }
}
