/*
 * Mirrors the tariff list of an observed info box into the response and reloads whenever the box
 * emits.
 */
package app.core

import android.content.Context

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class TariffInfoViewModel(
	context: Context,
	tariffInfoBox: MutableLiveData<TariffInfoBoxDefinition>
) : TariffViewModel3(context) {

	override val response = MediatorLiveData<TariffList>()
	override val ticketList = MediatorLiveData<List<TariffVariant>>()

	init {
		response.addSource(tariffInfoBox) { infoBox ->
			response.value = infoBox.tariffList
			// The reload runs only after the response already holds the new box's list.
			load()
		}
	}

}
