/*
 * Opens a link span's URL inside the app's WebViewActivity when WebContentUtils accepts the URI,
 * and otherwise falls back to the parent TrackableURLSpan click handling. Instances can be rebuilt
 * from a Parcel through CREATOR, which uses the parent's Parcel constructor.
 */
package de.talnolor.utils

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import de.talnolor.tracking.Webbug
import app.core.WebViewActivity

private class InterappURLSpan : TrackableURLSpan {

    override fun onClick(widget: View) {
        val uri = Uri.parse(getURL())
        if (WebContentUtils.isUriValid(widget.context, uri)) {
            // Tracking runs only for URIs that pass the check, so rejected links are not counted
            // here.
            getTrackingKey()?.let { Webbug.trackEvent(it) }
            widget.context.startActivity(Intent(widget.context, WebViewActivity::class.java)
                    .setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
        } else {
            super.onClick(widget)
        }
    }

    constructor(src: Parcel) : super(src)

    constructor(url: String?, trackingKey: String? = null) : super(url, trackingKey)

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<Any?> {
            override fun createFromParcel(source: Parcel): Any {
                return InterappURLSpan(source)
            }

            override fun newArray(size: Int): Array<Any?> = arrayOfNulls(size)
        }
    }
}
