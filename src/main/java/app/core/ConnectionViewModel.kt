/*
 * Holds the connection shown on a screen and swaps in a freshly loaded one when needed.
 * loadConnection first publishes the given connection and params, then, for a non-bookable
 * connection under the TARIFF_SCREEN refresh mode, searches it again online while loadingFlag is
 * true.
 */
package app.core

import android.content.Context
import android.util.Pair

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.talnolor.app.MainConfig
import de.talnolor.utils.concurrency.ControlledRunner

import kotlinx.coroutines.launch

/**
 * Kümmert sich um das Laden der Verbindung
 */
class ConnectionViewModel : ViewModel() {

    private val _connectionResult = MutableLiveData<Pair<Connection?, ConnectionRequestParams?>>()
    val connectionResult = _connectionResult

    private val _loadingFlag = MutableLiveData(false)
    val loadingFlag = _loadingFlag

    private val runner = ControlledRunner<Connection?>()

    fun loadConnection(ctx: Context, con: Connection?, params: ConnectionRequestParams?) {
        // Published before any reload so observers see the connection at once, even when no reload
        // follows.
        _connectionResult.value = Pair(con, params)

        con?.let {
            // Verbindung online neu laden, um den Tarif zu aktualisieren
            if (!it.isBookable() && AppConfig.getInstance().tariffRefreshMode == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
                viewModelScope.launch {
                    _loadingFlag.value = true

                    val result = runner.cancelPreviousThenRun {
                        val searcher = ProviderFactory3.createOnlineProvider(ctx)
                        // getOrNull turns a failed search into null.
                        searcher.searchConnections(it, null, null).getOrNull()
                    }

                    _loadingFlag.value = false

                    // A null result keeps the value already published, and the params stay the
                    // same.
                    if (result != null) {
                        _connectionResult.value = Pair(result, params)
                    }
                }
            }
        }
    }

}
