/*
 * Supplies a screen fragment under a fixed key; getValue ignores its context and options and
 * builds TicketWebFragment3 from the TICKETING_WEB_PROFILE_URL setting, which defaults to an empty
 * string.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.TicketWebFragment3
import app.core.ValueProvider

class TicketWebProfileScreenProvider : ValueProvider<BaseScreenFragment> {

    override fun getKey(): String = "de.talnolor.ticketing.web.PROFILE"

    override suspend fun getValue(context: Context?, opts: Bundle?): BaseScreenFragment =
            TicketWebFragment3.newInstance(AppConfig.getInstance().getStringWithDefault("TICKETING_WEB_PROFILE_URL", ""), "", "", null, null, false)
}
