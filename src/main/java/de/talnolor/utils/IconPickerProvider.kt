/*
 * A ValueProvider that builds the icon-picker ViewFactory from the app's global ScreenFactory2. It
 * passes in its own navigation target and lifecycle owner, and uses its provider key as the
 * request key.
 */
package de.talnolor.utils

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import app.core.InstanceProvider
import app.core.NavigationTarget
import app.core.ScreenFactory2
import app.core.ValueProvider
import app.core.ViewFactory

class IconPickerProvider(
    private val viewNavigation: NavigationTarget,
    private val lifecycleOwner: LifecycleOwner
) : ValueProvider<ViewFactory> {

    override fun getKey(): String = "HAF.KEY_ICON_PICKER_PROVIDER"

    /**
     * The context and args are ignored. If the global instance is not a ScreenFactory2, the cast
     * throws ClassCastException.
     */
    override suspend fun getValue(context: Context?, args: Bundle?): ViewFactory =
        (InstanceProvider.getInstance() as ScreenFactory2).createIconPicker(
            viewNavigation,
            lifecycleOwner,
            "HAF.KEY_ICON_PICKER_PROVIDER"
        )

}
