/*
 * Shows stored request logs as a collapsible tree, with one branch per day and one leaf per log
 * file. Creating the adapter refreshes the logger's list and observes it for the owner's lifetime.
 * Each non-null update rebuilds the whole tree in a coroutine and replaces the root. Tapping a
 * leaf opens the details activity for that file, and tapping a day shows or hides its entries.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.debug.LogDetailsActivity
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.logger.RequestLogger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestLogAdapter(val context: Context, val lifecycleOwner: LifecycleOwner) : TreeAdapter<TreeAdapter.TreeViewHolder>() {
    init {
        RequestLogger.instance.refreshLogsList(context)
        RequestLogger.instance.requestsList.observe(lifecycleOwner) {
            if (it != null) {
                lifecycleOwner.lifecycleScope.launch {
                    buildLogTree(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreeAdapter.TreeViewHolder {
        // View type 1 is the one given to day nodes in buildLogTree. Every other type uses the
        // entry layout.
        val layoutResId = if (viewType == 1) R.layout.haf_view_log_day else R.layout.haf_view_log_entry
        return LogEntryViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false))
    }

    // Groups the log entries into one branch node per day, each holding its entries as leaves.
    private suspend fun buildLogTree(entries: Array<String>) {
        val rootNode = LogTreeNode()
        val parsedEntries = entries.map { LogFileEntry(it) }
        for (entry in parsedEntries.sortedWith(DescendingScoreComparator<LogFileEntry>())) {
            val entryTime = CalendarTime(0).setMillis(entry.timestamp)
            // The resolver fills methodName on the IO dispatcher. Any exception is swallowed and
            // leaves the name empty, so the leaf shows only the time.
            val methodName = Ref.ObjectRef<String>()
            methodName.element = ""
            withContext(Dispatchers.IO) {
                try {
                    RequestMethodResolver(this@RequestLogAdapter, entry, methodName).resolve()
                } catch (e: Exception) {
                }
            }
            // A resolved name gets a prefix, so "x" becomes "- x" after the time.
            if (methodName.element != "") {
                methodName.element = "- " + methodName.element
            }
            val dateStr = StringUtils.getNiceDate(context, entryTime, true, DateFormatType.NORMAL)
            // Days are matched by their formatted date text, so entries with the same date string
            // share one branch. A new day node starts hidden.
            val day = rootNode.getChildren().filterIsInstance<LogTreeNode>().find { it.text == dateStr } ?: run {
                val dayNode = LogTreeNode(1, dateStr)
                dayNode.setVisible(false)
                rootNode.addChild(dayNode)
                dayNode
            }
            // The leaf label reads like "12:05:03.042 - x".
            day.addChild(LogTreeNode(0, CalendarTime.formatPattern(entryTime, "HH:mm:ss.SSS") + " " + methodName.element, entry))
        }
        // Only the first day added, the first in sorted order, starts visible.
        if (rootNode.getChildren().isNotEmpty()) rootNode.getChildren()[0].setVisible(true)
        setRoot(rootNode)
    }

    private fun startLogDetails(requestIdTimestamp: String?) {
        context.startActivity(Intent(context, LogDetailsActivity::class.java).apply {
            putExtra("logEntryTimestamp", requestIdTimestamp)
        })
    }

    inner class LogEntryViewHolder(itemView: View) : TreeAdapter.TreeViewHolder(itemView) {
        override fun bind(node: TreeAdapter.Node) {
            // Day nodes carry no logEntry, so a click on one toggles visibility instead of opening
            // details.
            val logEntry = (node as? LogTreeNode)?.logEntry
            val itemTextView = itemView as TextView
            itemTextView.text = (node as? LogTreeNode)?.text
            itemTextView.setOnClickListener {
                if (logEntry != null) {
                    startLogDetails(logEntry.filename)
                } else {
                    getNodeAt()?.let {
                        it.setVisible(!it.visible)
                        if (it.getChildren().isNotEmpty()) {
                            // The icon is updated right in the click handler, without waiting for
                            // the row to be bound again.
                            itemTextView.setCompoundDrawablesWithIntrinsicBounds(if (it.visible) R.drawable.haf_ic_collapse else R.drawable.haf_ic_expand, 0, 0, 0)
                        }
                    }
                }
            }
            if (node.getChildren().isNotEmpty()) {
                itemTextView.setCompoundDrawablesWithIntrinsicBounds(if (node.visible) R.drawable.haf_ic_collapse else R.drawable.haf_ic_expand, 0, 0, 0)
            }
        }
    }

    class LogFileEntry(val filename: String) {
        /**
         * The timestamp is the text before the first underscore, so "123_abc" gives 123. A name
         * with no underscore is parsed whole, and toLong throws if the text is not numeric.
         */
        val timestamp: Long = filename.split('_').getOrNull(0)?.toLong() ?: 0L
    }

    class LogTreeNode(type: Int = 0, text: String = "", val logEntry: LogFileEntry? = null) : TreeAdapter.DataNode<String>(type, text) {
        val text: String
            get() = value
    }
}
