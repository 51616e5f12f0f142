/*
 * One-shot scroll listener: once the list goes idle or the user starts dragging, it unregisters
 * itself and passes the stored location state to the fragment's adapter.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView

class AdapterScrollListener(
    private val owner: StationBoardFragment,
    private val listener: LocationState
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            recyclerView.removeOnScrollListener(this)
            owner.adapter.updateLocationState(listener)
        }
    }
}
