package app.core

/**
 * Marks the view model as busy while the block runs.
 */
suspend fun runWithBusy(viewModel: UsageViewModel, block: suspend () -> Unit) {
    viewModel.busy.value = true
    try {
        block()
    } finally {
        viewModel.busy.value = false
    }
}
