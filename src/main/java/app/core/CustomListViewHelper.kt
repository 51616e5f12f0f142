/*
 * Extension functions that set up a custom list view with a message adapter and a click listener.
 * They later hand it a message list and show the view only when that list has entries.
 */
package app.core

import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils.setVisible

object CustomListViewHelper {
    @JvmStatic
    fun CustomListView.initSearchAdapter(mapping: String) {
        setAdapter(ViewListAdapter(
            context,
            MessageMappingLoader.getInstance(context).getContainer(mapping),
            null
        ))
        onItemClickListener = MessageDialogClickListener(context)
    }

    @JvmStatic
    fun CustomListView.showMessages(messageLists: MessageList) {
        // Relies on an AbstractMessageHolder adapter already being set, as initSearchAdapter does.
        val adapter = getAdapter() as AbstractMessageHolder<MessageList>
        adapter.provider = messageLists
        adapter.refreshList()
        setVisible(this, adapter.count > 0)
    }
}
