package app.core

/**
 * Marks the view model as busy while the block runs.
 */
suspend fun runWithBusy(viewModel: UsageViewModel, block: suspend () -> Unit) {
    viewModel.progressVisible.value = true
    try {
        block()
    } finally {
        viewModel.progressVisible.value = false
    }
}
