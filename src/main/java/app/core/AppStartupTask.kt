/*
 * At startup, clears saved search input according to config flags, optionally seeds the connection
 * search from the current position, and then calls enqueue(). Each flag defaults to false, so
 * nothing is cleared unless the config turns it on. The two private objects are the edit functions
 * handed to the stores' modify calls: one nulls start and target, the other only start.
 */
package app.core

import android.util.Log
import de.talnolor.app.MainConfig

class AppStartupTask : ActivityTask(JobType.NORMAL, null) {
    override fun run() {
        /*
         * Verbindungssuche Werte zurücksetzen
         */
        if (MainConfig.getInstance().getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
            ConnectionRequestStore.modify(ClearStartAndTargetAction)
        }

        /*
         * Abfahrt Werte zurücksetzen
         */
        if (MainConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
            DepartureRequestHolder.modify(ClearStartAction)
        }

        /*
         * CurrentPos Suche beim Appstart ausführen
         */
        val mode = try {
            // valueOf throws for any string that is not a constant name, such as a misspelled
            // value, so the catch logs it and falls back to OFF.
            MainConfig.RequestInitCurrentPosMode.valueOf(MainConfig.getInstance().getStringWithDefault("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"))
        } catch (e: Exception) {
            Log.e("Config", "Illegal value for REQUEST_INIT_CURRENT_POS_AS_START", e)
            MainConfig.RequestInitCurrentPosMode.OFF
        }
        if (mode == MainConfig.RequestInitCurrentPosMode.APP_START) {
            activity?.let {
                ConnectionRequestStore.refreshFromLocation(it)
            }
        }

        enqueue()
    }

    private object ClearStartAndTargetAction : Function1<ConnectionRequestParams, Unit> {
        override fun invoke(param: ConnectionRequestParams) {
            param.apply {
                start = null
                target = null
            }
        }
    }

    private object ClearStartAction : Function1<PossibleDestinationsRequest, Unit> {
        override fun invoke(param: PossibleDestinationsRequest) {
            param.apply {
                start = null
            }
        }
    }
}
