package app.core

object InUseUncheckedFilter : (UsageState, Boolean?) -> Boolean {
    override fun invoke(usageState: UsageState, checked: Boolean?): Boolean {
        // A null check state counts as unchecked. Only IN_USE entries pass.
        return usageState == UsageState.IN_USE && checked != true
    }
}
