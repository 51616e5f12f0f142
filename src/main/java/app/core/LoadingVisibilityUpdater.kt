/*
 * Toggles a loading view set: while loading is true only the progress bar shows, and when it is
 * false the message, subtitle and action button show with the bar hidden.
 */
package app.core

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.utils.ViewUtils

class LoadingVisibilityUpdater(
    private val progressBar: ProgressBar,
    private val messageView: TextView,
    private val subtitleView: TextView,
    private val actionButton: Button
) : Function1<Boolean, Unit> {
    override fun invoke(loading: Boolean) {
        ViewUtils.setVisible(progressBar, loading)
        ViewUtils.setVisible(messageView, !loading)
        ViewUtils.setVisible(subtitleView, !loading)
        ViewUtils.setVisible(actionButton, !loading)
    }
}
