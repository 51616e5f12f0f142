/*
 * Wraps a context and journey as a no-argument function that builds a new details line style
 * provider on each call.
 */
package app.core

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.utils.StyledLineResourceProvider

public class StyledLineProviderLambda(private val context: Context, private val journey: Journey) : Function0<StyledLineResourceProvider> {
    override fun invoke(): StyledLineResourceProvider {
        return StyledLineResourceProvider.forDetails(context, journey)
    }
}
