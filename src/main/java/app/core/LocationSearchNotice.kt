/*
 * Holds the resources, flags and click listeners of one location search notice, with equality and
 * hashing based only on its noticeType, so two notices of the same type are equal even when their
 * icons, texts or listeners differ.
 */
package app.core

import android.view.View

/**
 * A notice shown in the location search depending on the [noticeType].
 */
class LocationSearchNotice constructor(
    val noticeType: LocationPermissionType,
    val iconRes: Int = 0,
    val noticeRes: Int = 0,
    val actionButtonTextRes: Int = 0,
    val showActionButton: Boolean = false,
    var isFirstEntry: Boolean = false,
    var onActionButtonClickListener: View.OnClickListener? = null,
    var onCloseButtonClickListener: View.OnClickListener? = null,
) {
    override fun equals(other: Any?): Boolean {
        // Every other field, including the mutable isFirstEntry and both listeners, is ignored, so
        // changing them never changes equality.
        if (other is LocationSearchNotice) return other.noticeType == noticeType
        // For anything that is not a notice, this falls back to identity, which is false here.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Like equals, only the noticeType takes part.
        return noticeType.hashCode()
    }

    override fun toString(): String {
        // Lists every constructor property, listeners included, unlike equals, which looks only at
        // noticeType.
        return StringBuilder()
                .append("LocationSearchNotice(noticeType=").append(noticeType)
                .append(", iconRes=").append(iconRes)
                .append(", noticeRes=").append(noticeRes)
                .append(", actionButtonTextRes=").append(actionButtonTextRes)
                .append(", showActionButton=").append(showActionButton)
                .append(", isFirstEntry=").append(isFirstEntry)
                .append(", onActionButtonClickListener=").append(
                    onActionButtonClickListener
                )
                .append(", onCloseButtonClickListener=")
                .append(onCloseButtonClickListener).append(")")
                .toString()
    }
}
