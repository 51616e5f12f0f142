/*
 * Builds the header view for the map list flyout by inflating a simple header layout. Its title is
 * set to the flyout's title string and marked as an accessibility heading.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R

class MapListFlyoutHeader(val activity: FragmentActivity) : () -> View? {

    override fun invoke(): View? {
        // Inflated without a parent, so the caller must attach it and supply layout parameters.
        return View.inflate(
            activity, R.layout.haf_flyout_simple_header, null
        )
            .apply {
                // If the layout has no title view, the header is still returned, just untitled.
                findViewById<TextView>(R.id.text_title)?.apply {
                    setText(R.string.haf_title_map_list_flyout)
                    ViewCompat.setAccessibilityHeading(this, true)
                }
            }
    }
}
