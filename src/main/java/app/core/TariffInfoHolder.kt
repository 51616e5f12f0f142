/*
 * Hands its adapter to the base tariff view model and reads the info box value lazily, on first
 * use, requiring it to be non-null then.
 */
package app.core

import androidx.lifecycle.LiveData

class TariffInfoHolder(tariffListAdapter: TariffViewModel3, tariffInfoBox: LiveData<TariffInfoBoxDefinition>) :
    TariffViewModel(tariffListAdapter) {

    private val tariffInfoBox by lazy { tariffInfoBox.value!! }
}
