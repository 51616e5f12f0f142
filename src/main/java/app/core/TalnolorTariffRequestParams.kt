/*
 * Parcelable holder of origin, destination, date and tariff context for a tariff request, with
 * value equality over all four fields. writeToParcel and the Parcel constructor must keep the same
 * order: two location strings, the date as a long, then the context string. A missing date is
 * written as -1, and readDate turns it back into null.
 */
package app.core

import android.os.Parcel
import android.os.Parcelable
import de.talnolor.data.Location

class TalnolorTariffRequestParams(
        val origin: Location?,
        val destination: Location?,
        val date: CalendarTime?,
        var tariffContext: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            Location.deserialize(parcel.readString()),
            Location.deserialize(parcel.readString()),
            readDate(parcel),
            parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin?.serialize())
        dest.writeString(destination?.serialize())
        // Only the millis survive the parcel; readDate rebuilds a CalendarTime from them.
        dest.writeLong((date?.let { it.millis } ?: -1))
        dest.writeString(tariffContext)
    }

    override fun describeContents(): Int = 0

    /**
     * tariffContext is mutable, so changing it changes both the equality and the hashCode of an
     * existing instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (other !is TalnolorTariffRequestParams) { return false }

        if (origin != other.origin) { return false }
        if (destination != other.destination) { return false }
        if (date != other.date) { return false }
        if (tariffContext != other.tariffContext) { return false }

        return true
    }

    override fun hashCode(): Int {
        var result = origin?.hashCode() ?: 0
        result = 31 * result + (destination?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (tariffContext?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringBuilder()
                .append("TalnolorTariffRequestParams(origin=").append(origin).append(',')
                .append(" destination=").append(destination).append(',')
                .append(" date=").append(date).append(',')
                .append(" tariffContext=").append(tariffContext).append(')')
                .toString()
    }

    companion object {
        // -1 marks a missing date
        private fun readDate(parcel: Parcel): CalendarTime? = parcel.readLong().let {
            // Example: -1 yields null, and 1000 yields a CalendarTime whose millis are set to
            // 1000. Any value below zero gives null.
            if (it > -1) {
                val time = CalendarTime(0)
                time.setMillis(it)
                time
            } else {
                null
            }
        }

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<TalnolorTariffRequestParams> {
            override fun createFromParcel(parcel: Parcel): TalnolorTariffRequestParams =
                    TalnolorTariffRequestParams(parcel)

            // A sized array whose slots are all null.
            override fun newArray(size: Int): Array<TalnolorTariffRequestParams?> = Array(size) { null }
        }
    }
}
