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
        // Another notice is equal when its noticeType matches, regardless of resources, flags or
        // listeners.
        if (other is LocationSearchNotice) return other.noticeType == noticeType
        // Any other object falls back to the inherited equals.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = noticeType.hashCode()
        // Resource ids default to 0 and add nothing beyond the 31 multiplier.
        result = 31 * result + iconRes
        result = 31 * result + noticeRes
        result = 31 * result + actionButtonTextRes
        result = 31 * result + showActionButton.hashCode()
        result = 31 * result + isFirstEntry.hashCode()
        // Listeners take part by their own hashCode; a null listener counts as 0.
        result = 31 * result + (onActionButtonClickListener?.hashCode() ?: 0)
        result = 31 * result + (onCloseButtonClickListener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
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
