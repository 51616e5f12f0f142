/*
 * Supplies the payments screen under key "de.talnolor.ticketing.web.PAYMENTS" as a
 * TicketWebFragment3 opened on the TICKETING_WEB_PAYMENTS_URL setting.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle

import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.TicketWebFragment3
import app.core.ValueProvider

class TicketWebPaymentsScreenProvider : ValueProvider<BaseScreenFragment> {

    override fun getKey(): String = "de.talnolor.ticketing.web.PAYMENTS"

    override suspend fun getValue(context: Context, bundle: Bundle?): BaseScreenFragment =
            AppConfig.getInstance().getStringWithDefault("TICKETING_WEB_PAYMENTS_URL", "").let {
                TicketWebFragment3.newInstance(it, "", "", null, null, false)
            }

}
