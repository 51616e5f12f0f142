package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle

import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.TicketWebFragment
import app.core.ValueProvider

class TicketWebPaymentsScreenProvider : ValueProvider<BaseScreenFragment> {

    /**
     * Key under which the registry resolves this screen.
     */
    override val key = "de.talnolor.ticketing.web.PAYMENTS"

    override suspend fun getValue(context: Context, bundle: Bundle?): BaseScreenFragment =
            AppConfig.getInstance3().getStringWithDefault("TICKETING_WEB_PAYMENTS_URL", "").let {
                TicketWebFragment.createInstance(it, "", "", null, null, false)
            }

}
