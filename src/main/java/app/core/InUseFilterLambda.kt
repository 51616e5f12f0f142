/*
 * A shared two-argument predicate that is true only when the usage state is IN_USE and the flag is
 * not true, so a null flag counts as unchecked.
 */
package app.core

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class InUseFilterLambda : Lambda<Boolean>(2), Function2<UsageState?, Boolean?, Boolean> {
    override fun invoke(usageState: UsageState?, checked: Boolean?): Boolean {
        return usageState == UsageState.IN_USE && checked != true
    }

    companion object {
        @JvmField
        val INSTANCE = InUseFilterLambda()
    }
}
