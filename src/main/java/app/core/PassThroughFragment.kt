/*
 * Supplies a screen whose whole content is one blank view that fills its parent and carries the
 * tag_pass_touches_through tag set to true.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

class PassThroughFragment : BaseScreenFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val emptyView = View(context)
        emptyView.setTag(R.id.tag_pass_touches_through, true)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.setLayoutParams(layoutParams)
        return emptyView
    }
}
