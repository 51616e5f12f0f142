package app.core

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import de.talnolor.utils.isSMSAvailable
class PhoneClickableSpan(
    val contextProvider: EmobilTextFormatter,
    val phoneNumber: String
) : ClickableSpan()
{
    override fun onClick(widget: View)
    {
        // Nothing happens when this check fails.
        if (contextProvider.context.isSMSAvailable())
        {
            val context = contextProvider.context
            // Opens the dialer with the number filled in; the user still places the call.
            val intent = Intent("android.intent.action.DIAL")
            intent.data = Uri.parse("tel:" + phoneNumber)
            intent.flags = 276824064
            context.startActivity(intent)
        }
    }
}
