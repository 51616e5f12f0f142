/*
 * Turns the bottom-navigation config into display entries. It runs bottomNavigation on a fresh
 * builder and keeps only its action items. For each one it resolves the title string and icon
 * drawable through the given context, using default values where background or text color are
 * unset.
 */
package de.talnolor.app.menu

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.SimpleEntry

object BottomNavigationBuilder {
    /**
     * Returns a list with all entries of the bottom navigation menu.
     *
     * @param context The Context used to get the title and drawable
     */
    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> {

        val builder = NavigationMenuBuilder()
        builder.bottomNavigation()

        val entries: MutableList<NavigationMenuEntry> = arrayListOf()

        for (entryBuilder in builder.items) {
            // Non-action items such as dividers are skipped and produce no entry.
            if (entryBuilder is NavigationMenuBuilder.ActionBuilder) {
                entries.add(SimpleEntry(
                        entryBuilder.tag,
                        entryBuilder.priority,
                        if (entryBuilder.background != 0) {
                            entryBuilder.background
                        } else {
                            R.drawable.haf_bottom_navigation_background
                        },
                        context.getString(entryBuilder.requireTitle()),
                        if (entryBuilder.textColor != 0) entryBuilder.textColor else R.color.haf_bottom_nav_textcolor,
                        ContextCompat.getDrawable(context, entryBuilder.icon)))
            }
        }

        return entries
    }
}
