/*
 * Makes RequestParams2 parcelable by writing its serialize() string and rebuilding it with
 * RequestParams2.deserialize on read.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import app.core.RequestParams2

internal class RequestParamParcel(val params: RequestParams2?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null params writes a null string, which createFromParcel turns back into null params.
        dest.writeString(params?.serialize())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestParamParcel> {
        override fun createFromParcel(parcel: Parcel): RequestParamParcel {
            return RequestParamParcel(parcel.readString()?.let { RequestParams2.deserialize(it) })
        }

        override fun newArray(size: Int): Array<RequestParamParcel?> {
            return arrayOfNulls(size)
        }
    }
}
