/*
 * Builds an OverviewViewModel whose flag is false only when search is online and the connection
 * group mode isn't 1.
 */
package app.core

import android.app.Application
import de.talnolor.app.MainConfig

class ApplicationStateViewModel(
    application: Application
) : OverviewViewModel(
    application,
    MainConfig.getInstance().let {
        it.getSearchMethod() !== MainConfig.SearchMethod.ONLINE || it.getConnectionGroupMode() == 1
    }
)
