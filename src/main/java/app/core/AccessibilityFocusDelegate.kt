/*
 * Makes a map container read as one labelled, focusable element for screen readers until a user
 * activates it with a click action. After that, the container's description and focus are removed
 * and its children become reachable again. The constructor applies the single-element state, and
 * node-info setup offers the click action only before activation. The click handler switches state
 * once and latches actionPerformed, which updateAccessibilityImportance also uses when visibility
 * changes. The factory gives no delegate for a configuration named "planner".
 */
package app.core

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.children
import de.talnolor.android.R
import de.talnolor.maps.data.MapConfiguration
import java.lang.ref.WeakReference

/**
 * Accessibility delegate for the map view that exposes it to screen readers as a single
 * element with a content description until a click action has been performed on it.
 *
 * @param view [ViewGroup] that contains the map
 */
class AccessibilityFocusDelegate(view: ViewGroup) : View.AccessibilityDelegate() {
    /**
     * Held weakly so the delegate does not keep the view alive; every use goes through hostView
     * and does nothing once the view is collected.
     */
    private val hostViewRef = WeakReference(view as View)
    val hostView: View?
        get() = hostViewRef.get()
    /**
     * Set to true by the first handled click action and never reset, so the single-element state
     * is not entered again through this class.
     */
    private var actionPerformed = false
    /**
     * When hidden, the whole subtree is hidden. When visible, the container stays important only
     * until the click, then is marked not important so focus passes to its children.
     */
    fun updateAccessibilityImportance(isVisible: Boolean) {
        hostView?.importantForAccessibility =
            if (!isVisible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else if (!actionPerformed) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        (if (actionPerformed) null else info)
            ?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            if (action == AccessibilityNodeInfo.ACTION_CLICK && !actionPerformed) {
                this.hostView?.also { view -> applyScreenReaderState(view, false) }
                actionPerformed = true
                return true
            }
        return super.performAccessibilityAction(host, action, args)
    }

    init {
        hostView?.apply {
            applyScreenReaderState(this, true)
        }
    }

    private companion object {
        fun applyScreenReaderState(view: View, isScreenReaderMode: Boolean) = with(view) {
            contentDescription =
                if (isScreenReaderMode) context.resources.getString(R.string.haf_map_content_description) else null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isScreenReaderFocusable = isScreenReaderMode
            } else {
                isFocusable = isScreenReaderMode
            }
            (if (isScreenReaderMode) this else null)
                ?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            (this as? ViewGroup)
                ?.children
                ?.forEach { view: View ->
                    view.importantForAccessibility =
                        if (isScreenReaderMode) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
        }
    }

    class Factory private constructor() {
        companion object {
            @JvmStatic
            fun create(view: ViewGroup, configuration: MapConfiguration) = if ("planner" == configuration.name) null
            else AccessibilityFocusDelegate(view)
        }
    }
}
