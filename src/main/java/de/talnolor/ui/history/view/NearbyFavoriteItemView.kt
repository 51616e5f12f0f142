/*
 * A connection-request history row that reuses the parent view's binding but never lets the shown
 * item be deleted or display a favorite marker.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.data.history.HistoryItem
import app.core.ConnectionRequestParams

class NearbyFavoriteItemView : ConnectionRequestHistoryItemView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setHistoryItem(item: HistoryItem<ConnectionRequestParams>) {
        // The parent binds first, so the two settings below are applied after it and are not
        // overwritten by it.
        super.setHistoryItem(item)
        setDeleteAllowed(false)
        favoriteView.setShowFavorite(false)
    }
}
