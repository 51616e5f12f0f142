package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle

import app.core.AppConfig
import app.core.BaseDialogFragment
import app.core.TicketWebFragment
import app.core.ValueProvider

class TicketWebPaymentsScreenProvider : ValueProvider<BaseDialogFragment> {

    /**
     * Key under which the registry resolves this screen.
     */
    override val key = "de.talnolor.ticketing.web.PAYMENTS"

    override suspend fun getValue(context: Context, bundle: Bundle?): BaseDialogFragment =
            AppConfig.getInstance().getStringWithDefault("TICKETING_WEB_PAYMENTS_URL", "").let {
                TicketWebFragment.createInstance(it, "", "", null, null, false)
            }

}
