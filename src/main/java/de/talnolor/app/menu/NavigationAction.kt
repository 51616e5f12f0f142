package de.talnolor.app.menu

import androidx.activity.ComponentActivity
import app.core.NavigationTarget

interface NavigationAction {
    fun getIcon(): Int
    fun getTitle(): Int
    /**
     * Key for NavigationActionProvider; an action with an equal tag replaces it.
     */
    fun getTag(): String
    val hasBadge: Boolean
    fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget)
}
