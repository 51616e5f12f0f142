/*
 * Supplies a connection's tariff screen with a tariff list that is built once at construction from
 * the connection's current tariff. When the configuration selects refreshing on the tariff screen,
 * load first searches the connection again through an online provider. It copies any returned
 * tariff into the connection and only then runs the base load. Otherwise it goes straight to the
 * base load.
 */
package app.core

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import de.talnolor.app.MainConfig

import kotlinx.coroutines.launch

/**
 * ViewModel der Tarif-Anzeige einer Verbindung.
 */
class TariffViewModel2 : TalnolorViewModel {

    constructor(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        navigation: ScreenNavigator2,
        connection: JsonConnection
    ) : super(context, navigation, connection.tariff) {
        this.lifecycleOwner = lifecycleOwner
        this.connection = connection
        // Computed synchronously, so response already holds a list before load is first called;
        // this class never sets the value again.
        tariffState = MutableLiveData(
            TariffBuilder.buildTariffResult(
                context,
                connection.tariff,
                false,
                connection
            )
        )
    }

    private val tariffState: MutableLiveData<TariffList>

    private val lifecycleOwner: LifecycleOwner
    /**
     * The same object is later searched online and given the refreshed tariff through setTariff.
     */
    private val connection: Connection

    override val response: LiveData<TariffList>
        get() = tariffState

    override fun load() {
        if (MainConfig.getInstance().tariffRefreshMode
            == MainConfig.TariffRefreshMode.TARIFF_SCREEN
        ) {
            // Tarif der Verbindung vor dem Laden online aktualisieren
            lifecycleOwner.lifecycleScope.launch {
                loading.setValue(true)

                // A failed search gives null through getOrNull, so the existing tariff stays in
                // place and the base load still runs.
                ProviderFactory3.createOnlineProvider(context).searchConnections(
                    connection, null, null
                ).getOrNull()?.let { loadedConnection ->
                    connection.setTariff(loadedConnection.getTariff())
                }
                // The qualified super call is needed inside the coroutine lambda, and it runs only
                // after any online tariff has been stored.
                super@TariffViewModel2.load()
            }
        } else {
            super.load()
        }
    }
}
