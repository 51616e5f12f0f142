/*
 * Exposes tariff data from the optional args as LiveData: the variant list, the clickout selection
 * and a tariff result built once when the object is constructed.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

open class TalnolorViewModel(
    context: Context,
    talnolorViewNavigation: ScreenNavigator2,
    args: TariffData?
) : TariffViewModel3(context) {

    /**
     * Starts as null when args is null.
     */
    private val ticketItems = MutableLiveData<List<TariffVariant>>(args?.variantList)
    private val selection = MutableLiveData(args?.clickout)

    private val viewState = MutableLiveData(TariffBuilder.buildTariffResult(context, args, false, null))

    override val response: LiveData<TariffList>
        get() = viewState
    final override val ticketList: LiveData<List<TariffVariant>>
        get() = ticketItems
    final override fun clickoutData() = selection
}
