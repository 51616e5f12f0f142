/*
 * Extends DebugInfoAdapter's holder creation with two extra row types and leaves every other view
 * type to the parent adapter.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup

import de.talnolor.android.R

class DebugInfoAdapter2 : DebugInfoAdapter() {
  /**
   * Items must report view type 3 to get a SwitchViewHolder and 4 to get an EditTextViewHolder;
   * both are inflated without attaching to the parent.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreeViewHolder =
    when (viewType) {
      3 -> {
        val switchView = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_switch_item, parent, false)
        SwitchViewHolder(switchView)
      }

      4 -> {
        val inputView = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_input_item, parent, false)
        EditTextViewHolder(inputView)
      }

      else -> super.onCreateViewHolder(parent, viewType)
    }

}
