/*
 * Shows a list of distinct strings in a RecyclerView, one row per string, and passes a tapped
 * row's string to the constructor callback. Changes go through insertItem and removeItem, which
 * keep the list free of duplicates and send a notification for just the affected row so only that
 * row animates.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

class CameraResultAdapter(private val onItemSelected: (String) -> Unit) : RecyclerView.Adapter<CameraResultAdapter.ResultViewHolder>() {

    private val items = mutableListOf<String>()

    /**
     * A string that is already present is ignored, and index must be between 0 and the current
     * size or add throws.
     */
    fun insertItem(index: Int, item: String) {
        if (items.indexOf(item) != -1)
            return

        items.add(index, item)
        notifyItemInserted(index)
    }

    fun removeItem(item: String) {
        val index = items.indexOf(item)
        if (index == -1)
            return

        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.haf_layout_row_camera_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]

        holder.resultText.text = item

        // delegate click to the callback
        holder.itemLayout.setOnClickListener {
            onItemSelected(item)
        }
    }

    override fun getItemCount() = items.size

    class ResultViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val resultText : TextView = v.findViewById(R.id.camera_result)
        val itemLayout : ConstraintLayout = v.findViewById(R.id.camera_item_layout)
    }
}
