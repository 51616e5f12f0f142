/*
 * Turns a tariff request's outcome into UI: either a toast of the formatted input status, or a
 * tariff list screen. The screen is built from the parameters, marked modal as the constructor
 * asked, and handed to the navigator.
 */
package app.core

import android.content.Context
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.showToast

/**
 * Receives the outcome of a [TariffRequestRunnable]: incomplete input is reported to the user,
 * complete parameters open the tariff list.
 */
class TariffListCallback(
    private val context: Context,
    private val navigator: NavigationTarget,
    private val modal: Boolean,
    private val searchFragment: TariffSearchFragment?
) : TariffRequestRunnable.Callback {

    @JvmField
    var hasModifiedTariff = false

    @JvmField
    var autoStarted = false

    override fun onIncomplete(status: LocationInputStatus) {
        context.showToast(ErrorMessageFormatter.formatErrorForOutput(context, status, null))
    }

    override fun onParams(params: TalnolorTariffRequestParams) {
        val screen = TariffListScreenArguments().putTariffSearchRequestParams(params).createFragment()
        // The modal flag goes into the bundle the arguments builder created, so the list screen
        // reads it alongside the request parameters.
        screen.arguments?.putBoolean("de.talnolor.tariff.TariffListScreen.EXTRA_MODAL", modal)
        navigator.showView(screen, 7)
    }
}
