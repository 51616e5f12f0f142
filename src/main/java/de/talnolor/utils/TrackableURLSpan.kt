/*
 * A URLSpan that can report a tracking event when clicked, before its link opens, and that keeps
 * its optional tracking key when written to and read from a Parcel.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import android.text.style.URLSpan
import android.view.View
import de.talnolor.tracking.Webbug

open class TrackableURLSpan : URLSpan {

    val trackingKey: String?

    constructor(src: Parcel) : super(src) {
        // The key must be read after the super constructor reads the URL, because writeToParcel
        // writes it in that order.
        trackingKey = src.readString()
    }

    @JvmOverloads
    constructor(url: String?, trackingKey: String? = null) : super(url) {
        this.trackingKey = trackingKey
    }

    override fun onClick(widget: View) {
        // Without a key, a click behaves like a plain URLSpan.
        if (trackingKey != null) {
            Webbug.trackEvent(trackingKey)
        }
        super.onClick(widget)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(trackingKey)
    }

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<Any> {
            override fun createFromParcel(source: Parcel): Any = TrackableURLSpan(source)
            override fun newArray(size: Int): Array<Any?> = arrayOfNulls(size)
        }
    }
}
