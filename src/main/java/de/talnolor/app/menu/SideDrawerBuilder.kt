/*
 * Turns the side drawer menu into display entries and into a lookup from tag to title. Both
 * functions build a fresh NavigationMenuBuilder, run sideDrawer() on it and walk its items in
 * order. Each call therefore reflects the current menu definition.
 */
package de.talnolor.app.menu

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationMenuBuilder.ActionBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.DividerBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.HeadlineBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.TextEntryBuilder
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.DividerLineEntry
import de.talnolor.app.menu.entries.HeadlineEntry
import de.talnolor.app.menu.entries.MarkerEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry

object SideDrawerBuilder {

    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> {
        // Each builder type maps to one entry class. A builder that matches none of the three
        // types is dropped by mapNotNull instead of causing an error.
        return NavigationMenuBuilder().apply { sideDrawer() }.items.mapNotNull { item ->
            when (item) {
                is DividerBuilder -> {
                    // The !! throws if the divider color resource cannot be resolved as a color
                    // state list.
                    DividerLineEntry(item.tag, item.priority, ContextCompat.getColorStateList(context, R.color.haf_divider)!!)
                }
                is HeadlineBuilder -> {
                    // requireTitle throws IllegalStateException when a headline or action has
                    // title 0, so one missing title stops the whole list.
                    HeadlineEntry(item.tag, item.priority, item.background, item.requireTitle(), item.textColor)
                }
                is ActionBuilder -> {
                    if (item.action.hasBadge) {
                        // An action with a badge becomes a MarkerEntry, which takes the same
                        // fields as DefaultEntry plus two extra arguments.
                        MarkerEntry(item.tag, item.priority, item.background, item.requireTitle(), item.textColor, item.icon, null, item.clickable, 3, false)
                    } else {
                        DefaultEntry(item.tag, item.priority, item.background, item.requireTitle(), item.textColor, item.icon, null, item.clickable)
                    }
                }
                else -> {
                    null
                }
            }
        }
    }

    @JvmStatic
    fun getTitles(): Map<String, Int> {
        val result = HashMap<String, Int>()
        NavigationMenuBuilder().apply { sideDrawer() }.items.forEach { item ->
            when (item) {
                is TextEntryBuilder -> {
                    // Every TextEntryBuilder counts here, headlines and actions alike, while
                    // dividers are skipped. Titles are copied without requireTitle, so 0 can
                    // appear, and a repeated tag keeps the title of its last entry.
                    result[item.tag] = item.title
                }
            }
        }
        return result
    }

}
