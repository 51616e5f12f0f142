/*
 * Tracks which home module view holds accessibility focus and filters accessibility events coming
 * from the others. Every delegate shares the FocusTracker state and a single reset Runnable, so a
 * focus gain in any module cancels a reset posted from another. Losing focus schedules a reset 200
 * ms later, which sends false to the tracked view and clears tracking; gaining focus on a new host
 * sends false to the old view and true to the host.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import de.talnolor.home.view.HomeModuleView
import java.lang.ref.WeakReference
import java.util.ArrayList

class FocusAccessibilityDelegate : View.AccessibilityDelegate() {

    /**
     * Holds a weak reference to the currently focused view.
     */
    object FocusTracker {
        var focusedView: WeakReference<View?>? = null

        @JvmStatic
        fun setAccessibilityDelegates(customViews: ArrayList<HomeModuleView>) {

            for (customView in customViews) {
                customView.rootView.accessibilityDelegate = FocusAccessibilityDelegate()
            }
        }

        fun isViewFocused(view: View?): Boolean {
            // Compares by equality with the weakly held view, so a null argument or a collected
            // view yields false.
            return view != null && focusedView?.get() == view
        }

        fun resetFocusFlag() {
            (focusedView?.get() as? StateChangeCallback)?.onStateChanged(false)
        }
    }

    override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                // Cancel any pending reset task to avoid premature reset
                FocusTracker.focusedView?.get()?.removeCallbacks(focusResetTask)

                // Refocusing the host that is already tracked changes nothing.
                if (!FocusTracker.isViewFocused(host)) {
                    FocusTracker.resetFocusFlag()
                    (host as? StateChangeCallback)?.onStateChanged(true)
                    FocusTracker.focusedView = WeakReference(host)
                }
            }

            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED -> {
                FocusTracker.focusedView?.get()?.postDelayed(focusResetTask, RESET_FOCUS_DELAY)
            }

            else -> {
                // Swallow content, announcement and scroll events from views other than the focused one
                if (FocusTracker.focusedView != null && !FocusTracker.isViewFocused(host)) {
                    // Only these three event types are dropped, and only while some other view is
                    // tracked; returning false stops the event from propagating.
                    when (event.eventType) {
                        AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                        AccessibilityEvent.TYPE_ANNOUNCEMENT,
                        AccessibilityEvent.TYPE_VIEW_SCROLLED -> {
                            return false
                        }
                    }
                }
            }
        }
        return super.onRequestSendAccessibilityEvent(host, child, event)
    }

    companion object {
        private const val RESET_FOCUS_DELAY: Long = 200

        /**
         * Runnable that clears the focus flag.
         */
        private val focusResetTask = Runnable {
            clearFocusedView()
        }

        /**
         * Resets the focus flag and clears the reference to the focused view.
         */
        fun clearFocusedView() {
            FocusTracker.resetFocusFlag()
            FocusTracker.focusedView = null
        }
    }
}
