/*
 * Contract for a menu action: icon and title ids, a lookup tag, a badge flag and an execute call.
 */
package de.talnolor.app.menu

import androidx.activity.ComponentActivity
import app.core.NavigationTarget

interface NavigationAction {
    val icon: Int
    val title: Int
    val tag: String
    val hasBadge: Boolean
    fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget)
}
