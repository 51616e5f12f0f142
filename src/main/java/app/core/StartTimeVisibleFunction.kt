package app.core

import androidx.arch.core.util.Function

class StartTimeVisibleFunction : Function<String?, Boolean> {
    override fun apply(startTime: String?): Boolean = !startTime.isNullOrEmpty()
}
