/*
 * Delays changes to the refresh indicator. Each setRefreshDelayed call stores the requested state
 * in pendingRefresh and posts a task that runs 100 ms later. That task applies whatever state is
 * stored when it runs, not the state from the moment it was posted. Several quick calls therefore
 * all end with the last requested state.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Helper for SwipeRefreshLayout that defers calling SwipeRefreshLayout.setRefreshing() by 100ms.
 */
class BufferedSwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    /**
     * Holds the latest state asked for through postPendingRefresh; applyPendingRefresh reads it
     * only when the posted task runs.
     */
    private var pendingRefresh = false

    private fun postPendingRefresh(refreshing: Boolean, delayMillis: Long) {
        pendingRefresh = refreshing
        handler.postDelayed({ applyPendingRefresh(this) }, delayMillis)
    }

    companion object {
        @JvmStatic
        fun setRefreshDelayed(layout: BufferedSwipeRefreshLayout, refreshing: Boolean) {
            layout.postPendingRefresh(refreshing, 100L);
        }

        /**
         * Applies the most recently requested refresh state to the layout.
         */
        @JvmStatic
        fun applyPendingRefresh(layout: BufferedSwipeRefreshLayout) {
            with (layout) {
                isRefreshing = pendingRefresh
            }
        }
    }
}
