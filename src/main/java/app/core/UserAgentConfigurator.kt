/*
 * Serves as a Ktor UserAgent configuration block that sets the agent string from UserAgentUtils.
 */
package app.core

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.plugins.UserAgent

class UserAgentConfigurator(private val context: Context) : (UserAgent.Config) -> Unit {
    override fun invoke(config: UserAgent.Config) {
        config.agent = UserAgentUtils.getUserAgent(context)
    }
}
