/*
 * Shows the selectable map modes in a RecyclerView. ListAdapter diffs each submitted list through
 * ItemDiffCallback, and each row is a MapModeViewHolder that binds one model. A tap on a row
 * passes the model last bound to that row to the onItemClicked callback.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.Bindable

class MapModeSelectAdapter(private val onItemClicked: (MapModeSelectModel) -> Unit) :
    ListAdapter<MapModeSelectModel, RecyclerView.ViewHolder>(ItemDiffCallback) {

    class MapModeViewHolder(onItemClicked : (MapModeSelectModel) -> Unit, itemView: View) : RecyclerView.ViewHolder(itemView), Bindable<MapModeSelectModel> {

        /**
         * Both views are looked up on first use in bind. The !! makes a layout without these ids
         * fail at that point rather than at creation.
         */
        private val previewView by lazy{itemView.findViewById<ImageView>(R.id.image_map_overlay_mode_select_preview)!!}
        private val titleView by lazy {itemView.findViewById<TextView>(R.id.text_map_overlay_mode_select_title)!!}
        /**
         * A tap on a row that has never been bound would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var currentContent: MapModeSelectModel

        init {
            itemView.setOnClickListener { onItemClicked(currentContent) }
        }

        override fun bind(content: MapModeSelectModel) {
            currentContent = content
            previewView.setImageResource(content.previewImage)
            previewView.contentDescription = content.title
            titleView.setText(content.title)
            // The selected flag lets a selector drawable mark the active mode.
            previewView.isSelected = content.selected
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MapModeViewHolder.
        val viewHolder = holder as MapModeViewHolder
        viewHolder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_map_mode_select_item, parent, false)
        return MapModeViewHolder(onItemClicked, view)
    }
}
