/*
 * Collects navigation menu entries in call order through a small builder DSL. Each of action,
 * divider and headline creates a builder, lets the caller's init block adjust it, and appends it
 * to one list. Priorities grow in steps of ENTRY_INDEX_DEFAULT_STEP_SIZE by position, so entries
 * sort in insertion order with gaps between them. Callers read the finished list through items.
 */
package de.talnolor.app.menu

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class NavigationMenuBuilder {

    companion object {
        const val ENTRY_INDEX_DEFAULT_STEP_SIZE = 1000
    }

    open class BaseEntryBuilder(val tag: String, val priority: Int)

    class DividerBuilder(tag: String, priority: Int) : BaseEntryBuilder(tag, priority)

    open class TextEntryBuilder(tag: String, @StringRes var title: Int, priority: Int) : BaseEntryBuilder(tag, priority) {
        @ColorInt
        var textColor: Int = 0

        @ColorInt
        var background: Int = 0

        /**
         * Zero counts as unset, so a caller that needs a real string resource calls this and a
         * missing title fails with the tag named in the message.
         */
        fun requireTitle(): Int {
            return title.takeIf { it != 0 } ?: throw IllegalStateException("Title resource not set for menu item '$tag'.")
        }
    }

    class HeadlineBuilder(tag: String, @StringRes title: Int, priority: Int) : TextEntryBuilder(tag, title, priority)

    class ActionBuilder(val action: NavigationAction, priority: Int) : TextEntryBuilder(action.tag, action.title, priority) {
        @DrawableRes
        var icon: Int = action.icon
        var clickable: Boolean = true
    }

    private val itemList = ArrayList<BaseEntryBuilder>()

    /**
     * Returns the backing list itself, typed as read-only, so entries added later also show up in
     * it.
     */
    val items: List<BaseEntryBuilder>
        get() = itemList

    fun action(action: NavigationAction, init: ActionBuilder.() -> Unit = {}) {
        // Priority comes from the position before adding: the first entry gets 1000 and the third
        // gets 3000.
        ActionBuilder(action, (itemList.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE).apply(init).run {
            itemList.add(this)
        }
    }

    fun divider() {
        // Dividers and headlines have no tag of their own, so they get tag_ plus their index; a
        // divider added first becomes tag_0.
        itemList.add(DividerBuilder("tag_${itemList.size}", (itemList.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE))
    }

    fun headline(@StringRes title: Int, init: HeadlineBuilder.() -> Unit = {}) {
        HeadlineBuilder("tag_${itemList.size}", title, (itemList.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE).apply(init).run {
            itemList.add(this)
        }
    }
}
