/*
 * Holds a labelled, dated value that sorts priority items first and the others by date. One
 * constructor derives the label from a formatted date and time when no prefix is given. The other
 * copies an existing item and may replace its priority.
 */
package app.core

import android.app.Application
import android.graphics.drawable.Drawable
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class PrioritizedDateItem<T> : Comparable<PrioritizedDateItem<*>> {
    val label: String
    val text: CharSequence
    val value: T
    val date: CalendarTime
    val priority: Boolean
    val icon: Drawable?

    constructor(context: Application, value: Any?, prefix: String?, text: String, date: CalendarTime, priority: Boolean, icon: Drawable?) {
        // A non-null prefix is used as the label unchanged; only a null prefix triggers date and
        // time formatting.
        this.label = prefix ?: "${StringUtils.getNiceDate(context, date, true, DateFormatType.NORMAL)}, ${StringUtils.getNiceTime(context, date)}"
        this.text = text
        this.value = value as T
        this.date = date
        this.priority = priority
        this.icon = icon
    }

    constructor(other: PrioritizedDateItem<T>, priority: Boolean?) {
        this.label = other.label
        this.text = other.text
        this.date = other.date
        this.value = other.value
        // Passing null keeps the copied item's priority, giving an equal copy.
        this.priority = priority ?: other.priority
        this.icon = other.icon
    }

    // Prioritized items come first, the rest is ordered by date
    override fun compareTo(other: PrioritizedDateItem<*>) : Int {
        // For equal priority, the comparison is delegated to the other item's date, with the
        // operands swapped relative to this item.
        return when {
            priority && !other.priority -> -1
            !priority && other.priority -> 1
            else -> other.date.compareWith(date)
        }
    }
}
