/*
 * A ViewFactory that stores the navigation target, lifecycle owner and request key. Each create
 * call passes them, along with the caller's context and ActivityResultCaller, into a new
 * IconPickerImplementation.
 */
package de.talnolor.utils

import android.content.Context

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LifecycleOwner

import app.core.IconSelector
import app.core.NavigationTarget
import app.core.ViewFactory

class IconPickerFactoryImplementation(
    private val viewNavigation: NavigationTarget,
    private val lifecycleOwner: LifecycleOwner,
    private val requestKey: String
) : ViewFactory {
    override fun create(
        context: Context,
        activityResultCaller: ActivityResultCaller
    ): IconSelector = IconPickerImplementation(context, viewNavigation, lifecycleOwner, requestKey,activityResultCaller)

}
