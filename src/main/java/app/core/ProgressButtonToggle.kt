package app.core

import android.widget.Button
import android.widget.ProgressBar
import de.talnolor.utils.ViewUtils

// Swaps the button for the progress bar while loading
class ProgressButtonToggle(
    private val button: Button,
    private val progressBar: ProgressBar,
) : (Boolean?) -> Unit {
    override fun invoke(loading: Boolean?) {
        // Null is treated as not loading, so the button is shown.
        val isLoading = loading == true
        ViewUtils.setVisible(button, !isLoading)
        ViewUtils.setVisible(progressBar, isLoading)
    }
}
