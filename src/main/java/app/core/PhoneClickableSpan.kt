/*
 * Makes a span that opens the dialer with its phone number when clicked.
 */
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
        // The click does nothing unless isSMSAvailable reports true for the provider's context.
        if (contextProvider.context.isSMSAvailable())
        {
            val context = contextProvider.context
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phoneNumber)
            // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when the context is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            context.startActivity(intent)
        }
    }
}
