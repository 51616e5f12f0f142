/*
 * Gives JavaScript in a WebView access to ticket, payment, storage, navigation and tracking calls
 * through @JavascriptInterface methods. The page hands in ticket data through fetchTicket and
 * setTicket, which build Ticket objects, store them in TicketStorage and then start an entitlement
 * refresh on the TicketRepository created on first use. Payment and payment-test results arrive
 * later, so they go back to the page as "javascript:..." call strings passed to callbackListener
 * on the UI thread. The getters answer synchronously. Navigation calls hide or redirect the host
 * view through one shared navigation target, and getValue and putValue share one DeviceIdStore.
 */
package app.core

import android.webkit.JavascriptInterface

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.tracking.Webbug
import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.launch
import de.talnolor.utils.showToast

/**
 * The getters hand back the constructor's String values unchanged. requestAuthCode looks up
 * authenticators by provider name, and a null eosDataRequestHelper makes requestData return null.
 */
class WebTicketBridge(
    val lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    talnolorViewNavigation: ScreenNavigator2,
    private val shopContext: String?,
    private val reconstructionKey: String?,
    private val tariffResultAdditionalData: String?,
    private val provider: String?,
    val authenticators: HashMap<String, TicketAuthenticationHelper>,
    val eosDataRequestHelper: EosDataRequestHelper?,
    val callbackListener: ValueCallback2<String>,
) {
    val activity: ComponentActivity = activity
    private val navigation: NavigationTarget = talnolorViewNavigation
    /**
     * Built from this bridge the first time an entitlement refresh runs. syncEntitlements and
     * showEntitlement then share that one instance.
     */
    private val paymentProcessorLazy: Lazy<TicketRepository> = lazy(TicketRepositoryProvider(this))
    /**
     * One store per bridge; getValue reads it and putValue writes it.
     */
    private val valueStore: DeviceIdStore = DeviceIdStore()

    @JavascriptInterface
    fun close() {
        navigation.hide()
    }

    @JavascriptInterface
    fun fetchTicket(
        loadUrl: String?,
        errorUrl: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {
        // Timestamps are parsed without the trailing "Z"; unparsable values become 0
        var dateMillis = 0L
        // Each timestamp has its own try block, so a bad timeValidStart still lets timeValidEnd
        // and timeBought parse.
        try {
            dateMillis = CalendarTime.Parser.parse(timeValidStart.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        var dateMillis2 = 0L
        try {
            dateMillis2 = CalendarTime.Parser.parse(timeValidEnd.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        var dateMillis3 = 0L
        try {
            dateMillis3 = CalendarTime.Parser.parse(timeBought.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        val ticket = Ticket()
        ticket.id = id
        ticket.name = name
        ticket.info = info
        ticket.price = price
        ticket.purchasedAt = dateMillis3
        ticket.validFrom = dateMillis
        ticket.validUntil = dateMillis2
        ticket.loadURL = loadUrl
        ticket.errorURL = errorUrl
        // The ticket is stored as LOADING before fetchTicket runs, and the completion callback
        // below stores the same object again through update.
        ticket.status = Ticket.State.LOADING
        // An IllegalArgumentException from insert is ignored, so the fetch still starts even when
        // the ticket was not inserted.
        try {
            TicketStorage.getInstance().insert(ticket)
        } catch (e: IllegalArgumentException) {
        }
        // When the fetch completes, the callback saves the ticket object it was given and then
        // starts an entitlement refresh.
        ModuleInitializer.fetchTicket(activity, ticket) {
            TicketStorage.getInstance().update(ticket)
            syncEntitlements()
        }
    }

    @JavascriptInterface
    fun getProperty(key: String?): String? {
        // A null key returns null to the page without reading MainConfig.
        return key?.let { MainConfig.getInstance().getString(it) }
    }

    @JavascriptInterface
    fun getProvider(): String? {
        return provider
    }

    @JavascriptInterface
    fun getReconstructionKey(): String? {
        return reconstructionKey
    }

    @JavascriptInterface
    fun getShopContext(): String? {
        return shopContext
    }

    @JavascriptInterface
    fun getTariffResultAdditionalData(): String? {
        return tariffResultAdditionalData
    }

    @JavascriptInterface
    fun getValue(key: String?): String? {
        return key?.let { valueStore.prefs.get(it) }
    }

    @JavascriptInterface
    fun pay(
        requestId: String?,
        paymentData: String?,
        amount: String?
    ) {
        // If any argument is missing, the call ends silently and the page gets neither
        // onPaymentProcessed nor onPaymentError.
        if (requestId == null || paymentData == null || amount == null) {
            return
        }
        PaymentLauncher.startPayment(activity, lifecycleOwner, paymentData, requestId, amount, object : ValueCallback2<Result<String>> {
            override fun accept(idResult: Result<String>) {
                // The result is posted to the UI thread before callbackListener receives the
                // script string.
                de.talnolor.utils.runOnUiThread(object : Runnable {
                    override fun run() {
                        val exceptionOrNull = idResult.exceptionOrNull()
                        // A null exception means success. The page then gets onPaymentProcessed
                        // with the JSON-encoded requestId and payment id; otherwise it gets
                        // onPaymentError with requestId and the exception message.
                        if (exceptionOrNull == null) {
                            callbackListener.accept(
                                StringBuilderFactory.createBuilder(
                                    "javascript:onPaymentProcessed("
                                ).append(
                                    TicketWebNavigator.toJsonString(requestId)
                                ).append(',').append(
                                    TicketWebNavigator.toJsonString(idResult.getOrNull())
                                ).append(')').toString()
                            )
                            // Leaving here keeps the error call below from also firing for a
                            // successful payment.
                            return
                        }
                        callbackListener.accept(
                            StringBuilderFactory.createBuilder(
                                "javascript:onPaymentError("
                            ).append(
                                TicketWebNavigator.toJsonString(requestId)
                            ).append(',').append(
                                TicketWebNavigator.toJsonString(exceptionOrNull.message)
                            ).append(')').toString()
                        )
                    }
                })
            }
        })
    }

    @JavascriptInterface
    fun putValue(key: String?, value: String?) {
        // A null key or value is dropped, so JavaScript can never store null.
        if (key == null || value == null) {
            return
        }
        valueStore.prefs.put(key, value)
    }

    @JavascriptInterface
    fun requestAuthCode(provider: String, state: String?, interactive: Boolean) {
        // An unknown provider name is ignored and nothing is sent back to the page.
        val ticketAuthenticationHelper = authenticators[provider]
        if (ticketAuthenticationHelper != null) {
            ticketAuthenticationHelper.authenticate(state, interactive)
        }
    }

    @JavascriptInterface
    fun requestData(key: String?, params: String?): String? {
        if (eosDataRequestHelper == null) {
            return null
        }
        return eosDataRequestHelper.handleRequest(key, params)
    }

    @JavascriptInterface
    fun setTicket(
        type: String?,
        ticketObject: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {
        // Only HTML tickets are accepted, and the comparison ignores case: "html" and "Html" pass,
        // while null or "PDF" return at once.
        if (!"HTML".equals(type, ignoreCase = true)) {
            return
        }
        var dateMillis = 0L
        try {
            dateMillis = CalendarTime.Parser.parse(timeValidStart.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        var dateMillis2 = 0L
        try {
            dateMillis2 = CalendarTime.Parser.parse(timeValidEnd.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        var dateMillis3 = 0L
        try {
            dateMillis3 = CalendarTime.Parser.parse(timeBought.replace("Z", "")).millis
        } catch (ignored: Exception) {
        }
        val ticket = Ticket()
        ticket.id = id
        ticket.name = name
        ticket.info = info
        ticket.price = price
        ticket.purchasedAt = dateMillis3
        ticket.validFrom = dateMillis
        ticket.validUntil = dateMillis2
        ticket.ticketObject = ticketObject
        ticket.ticketObjectType = Ticket.TicketType.HTML
        ticket.status = Ticket.State.LOADED
        // set stores the finished, LOADED ticket in one step. This differs from fetchTicket, which
        // inserts first and updates after the download.
        TicketStorage.getInstance().set(ticket)
        syncEntitlements()
    }

    @JavascriptInterface
    fun showConnectionDetails(reconKey: String) {
        TicketWebNavigator.launchConnectionLoading(lifecycleOwner, reconKey, activity, navigation)
    }

    @JavascriptInterface
    fun showDialog(title: String?, message: String?, buttonText: String?) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, null)
            .setCancelable(true).show()
    }

    @JavascriptInterface
    fun showEntitlement(ticketId: String?) {
        // Navigation happens at once, and the refresh and ticket lookup follow inside the
        // coroutine.
        navigation.hide()
        navigation.navigateTo(TicketWeb)
        activity.lifecycleScope.launch {
            // Show a progress dialog while the entitlements are refreshed
            val alertDialog: AlertDialog =
                AlertDialog.Builder(activity).setView(R.layout.haf_view_progress_indeterminate)
                    .create()
            alertDialog.show()
            // The lookup below runs only after this refresh returns and the progress dialog is
            // dismissed.
            paymentProcessorLazy.value.refreshEntitlements()
            alertDialog.dismiss()
            val ticket: Ticket? =
                (if (ticketId != null) TicketStorage.getInstance().findTicketById(ticketId) else null)
            if (ticket != null) {
                ModuleInitializer.showTicket(activity, ticket)
            } else {
                activity.showToast(activity.getString(
                        R.string.haf_tariff_show_entitlement_error,
                        ticketId
                    ))
            }
        }
    }

    @JavascriptInterface
    fun showTicketList() {
        // A ticket web URL takes priority over the TariffPlugin connector. If neither is
        // available, the view stays open and nothing happens.
        if (TicketWebNavigator.hasTicketWebUrl()) {
            navigation.hide()
            TicketWebNavigator.openTicketOverview(navigation)
            return
        }
        val ticketingConnector =
            TicketingHelper.createTicketingConnector(TariffPlugin::class.java)
        if (ticketingConnector != null) {
            navigation.hide()
            ticketingConnector.openTicketList()
        }
    }

    @JavascriptInterface
    fun showTicketProductScreen(first: String?, second: String?): Boolean {
        // The two-argument form defaults the type to "relation".
        return showTicketProductScreen(first, second, "relation")
    }

    @JavascriptInterface
    fun showTicketProductScreen(first: String?, second: String?, type: String?): Boolean {
        val ticketingConnector =
            TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)
        if (ticketingConnector == null || type == null) {
            return false
        }
        var productData: TariffProductDataModel? = null
        // For "relation", first and second go to createEosTicket, and for "product" they go to
        // parseBooking. Any other type, or a null first or second, leaves productData null and the
        // method returns false.
        if (type == "relation") {
            if (first != null && second != null) {
                productData = EosTicketFactory.createEosTicket(first, second)
            }
        } else if (type == "product" && first != null && second != null) {
            productData = TariffRepository.TariffBookingParser.parseBooking(first, second)
        }
        if (productData == null) {
            return false
        }
        // Returning true tells the page that the product screen was shown.
        ticketingConnector.showProduct(activity, TariffProductDataWrapper(productData))
        return true
    }

    @JavascriptInterface
    fun syncEntitlements() {
        // The refresh is launched without waiting for it and nothing is reported back to
        // JavaScript. lifecycleScope cancels it when the owner's lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            paymentProcessorLazy.value.refreshEntitlements()
        }
    }

    @JavascriptInterface
    fun testPaymentAvailable(requestId: String?, paymentData: String?) {
        if (requestId == null || paymentData == null) {
            return
        }
        // The answer goes back as onPaymentTestResult with the JSON-encoded requestId and the
        // availability flag, posted to the UI thread the same way as in pay.
        PaymentLauncher.startTestPayment(lifecycleOwner, requestId, paymentData, object : ValueCallback2<Boolean> {
            override fun accept(paymentAvailable: Boolean) {
                de.talnolor.utils.runOnUiThread(object : Runnable {
                    override fun run() {
                        callbackListener.accept(
                            StringBuilderFactory.createBuilder(
                                "javascript:onPaymentTestResult("
                            ).append(
                                TicketWebNavigator.toJsonString(requestId)
                            ).append(',').append(
                                TicketWebNavigator.toJsonString(
                                    paymentAvailable
                                )
                            ).append(')').toString()
                        )
                    }
                })
            }
        })
    }

    @JavascriptInterface
    fun trackEvent(event: String?, params: String?) {
        if (event == null) {
            return
        }
        val values = HashMap<String, String>()
        if (params != null) {
            // A JSONException stops the copy but still lets tracking go ahead. For example, params
            // "oops" leaves values empty, and a failure partway through keeps the keys already
            // copied.
            try {
                val json = JSONObject(params)
                val keys: Iterator<String> = json.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    val value: String = json.getString(key)
                    values[key] = value
                }
            } catch (e: JSONException) {
            }
        }
        // Events and screens are both reported under the "webticketing" category.
        Webbug.trackExternalEvent("webticketing", event, values)
    }

    @JavascriptInterface
    fun trackScreen(screen: String?, params: String?) {
        if (screen == null) {
            return
        }
        // The params JSON is copied into string values the same way as in trackEvent.
        val values = HashMap<String, String>()
        if (params != null) {
            try {
                val json = JSONObject(params)
                val keys: Iterator<String> = json.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    val value: String = json.getString(key)
                    values[key] = value
                }
            } catch (e: JSONException) {
            }
        }
        // Unlike trackEvent, screen tracking also passes the activity to Webbug.
        Webbug.trackExternalScreen(activity, "webticketing", screen, values)
    }
}
