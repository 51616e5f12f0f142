/*
 * Runs tariff searches in the background for PlanStateListeners. requestTariff starts a
 * TariffRequestTask on the TaskRunner that init sets as parent. The task builds a search client,
 * sends the request through an HciClient and hands the result to the service's findTariff.
 * Failures are converted into a request error and passed to the task's broadcaster.
 * TariffBookingParser separately turns a booking JSON string and Base64 tariff content into a
 * TariffProductDataModel.
 */
package app.core

import android.content.Context
import android.util.Base64
import de.talnolor.android.R
import de.talnolor.gson.JsonSyntaxException
import de.talnolor.hci.model.HCIBookingResult
import de.talnolor.utils.toRequestError

class TariffRepository(@JvmField val context: Context) : ListenerBroadcaster<PlanStateListener>() {

    init {
        // requestTariff starts tasks through parent, so parent must be set here before any
        // request.
        parent = TaskRunner()
    }

    inner class TariffResultBroadcaster : ListenerBroadcaster<PlanStateListener>.ForwardingListener(), PlanStateListener {
        override fun onStateChanged(tariffData: TariffData) {
            // Calls every listener while holding the repository's lock.
            synchronized(this@TariffRepository) {
                for (listener in listeners) {
                    (listener as PlanStateListener).onStateChanged(tariffData)
                }
            }
        }
    }

    fun requestTariff(paramsTalnolor: TalnolorTariffRequestParams) {
        parent.start(TariffRequestTask(paramsTalnolor))
    }

    inner class TariffRequestTask(private val paramsTalnolor: TalnolorTariffRequestParams) : CancellableTask<TariffData?>(context) {
        @JvmField
        val listener: TariffResultBroadcaster = TariffResultBroadcaster()
        @JvmField
        val repository: TariffRepository = this@TariffRepository

        /**
         * Builds a new search client and HciClient on every run. The request from
         * createTariffRequest is sent, and the raw result is read by the same search client's
         * service.
         */
        override fun doInBackground(): TariffData? {
            val resources = context.resources
            val searchClient = TariffSearchClient(
                de.talnolor.utils.hciVersion,
                resources.getString(R.string.haf_config_language_key3),
                HciConfigFactory.createAuthentication(),
                HciConfigFactory.createConfiguration(),
                HciConfigFactory.createClient(context)
            )

            val client = HciClient(context, 0)
            val tripRequest = searchClient.createTariffRequest(paramsTalnolor)
            val service = searchClient.service
            val result = client.sendRequest(requestManager, tripRequest)

            return service.findTariff(result)
        }

        override fun onError(e: Exception) {
            // Converts the exception, together with the tariff error message string, and passes it
            // to this task's broadcaster.
            listener.onError(e.toRequestError(context.getString(R.string.haf_error_linfo_msg)))
        }
    }

    object TariffBookingParser {
        /**
         * Returns null if the booking JSON is malformed or parses to null. Otherwise the Base64
         * tariff content is decoded as UTF-8 text and parsed with the converted ticket.
         */
        fun parseBooking(bookingResult: String, tariffContent: String): TariffProductDataModel? {
            var tariff: TariffProductDataModel? = null
            try {
                val bookingResultHCI = JsonConverters.gson
                    .fromJson(bookingResult, HCIBookingResult::class.java)
                if (bookingResultHCI != null) {
                    val ticket = BookingDataMapper.convert(bookingResultHCI)
                    val tariffString = String(Base64.decode(tariffContent, Base64.DEFAULT))
                    tariff = EosTariffParser.parseEosTicket(ticket, tariffString, null, null)
                }
            } catch (e: JsonSyntaxException) {
                // an unparsable booking result yields no tariff
            }
            return tariff
        }
    }
}
