/*
 * Builds the connection history flyout view on each invoke and connects its history list to the
 * shared NearbyHistoryFlyout presenter.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

class ConnectionHistoryFlyoutFactory(activity: FragmentActivity, presenter: NearbyHistoryFlyout) : () -> View {

    private val context: Context = activity
    private val presenter: NearbyHistoryFlyout = presenter

    override fun invoke(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.connection_history_flyout_content, null)
        val flyout = presenter
        val historyList = view.findViewById<RecyclerView>(R.id.connection_history_flyout_history_list)
        historyList.adapter = flyout.historyAdapter
        // Each call replaces the presenter's list reference with the newly inflated one, so the
        // presenter always points at the most recent view.
        flyout.recyclerView = historyList
        return view
    }
}
