/*
 * Sets a SwipeRefreshLayout's progress spinner to use only the accent color.
 */
@file:JvmName("SwipeRefreshLayoutUtils")

package de.talnolor.utils.material

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R

fun SwipeRefreshLayout.setSwipeRefreshColors() {
    setColorSchemeResources(R.color.haf_accent)
}
