package app.core

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.StringRes
import de.talnolor.android.R

/**
 * Text formatter for eMobil booking texts such as vehicle, box and station
 * labels and end ride messages.
 *
 * @param context Application context for string resource access
 */
class EmobilTextFormatter(context: Context) : BaseFormatter(context) {

    /**
     * Generates the text for a vehicle type with its vehicle code.
     *
     * @param vehicleType The type of vehicle
     * @param vehicleCode Vehicle code
     * @return Formatted text describing the vehicle with its code
     */
    fun getVehicleTypeText(vehicleType: VehicleType, vehicleCode: String?): String {
        // The branches depend on the declaration order of VehicleType. Reordering the enum changes
        // which label each type gets.
        return when(vehicleType.ordinal) {
            // A null vehicleCode is formatted into the string as is, not skipped.
            1 -> context.getString(R.string.haf_xbook_emobil_bike, vehicleCode)
            2 -> context.getString(R.string.haf_xbook_emobil_car, vehicleCode)
            else -> {
                // Fallback for other vehicle types
                "$vehicleType"
            }
        }
    }

    /**
     * Formats the box identifier for display.
     *
     * @param box Box identifier
     * @return Formatted box text
     */
    fun getBoxText(box: String?): String {
        return context.getString(R.string.haf_xbook_emobil_box, box)
    }

    /**
     * Formats the station identifier for display.
     *
     * @param station Station identifier or name
     * @return Formatted station text
     */
    fun getStationText(station: String?): String {
        return context.getString(R.string.haf_xbook_emobil_station, station)
    }

    /**
     * Convenience method for retrieving string resources.
     *
     * @param resId Android string resource ID
     * @return String for the resource ID
     */
    override fun getString(@StringRes resId: Int?): String {
        return context.getString(resId!!)
    }

    /**
     * Generates the open text for a vehicle type.
     *
     * @param vehicleType The type of vehicle to be opened
     * @return Open text, or null for other types
     */
    fun getOpenText(vehicleType: VehicleType): String? {
        // Uses the same ordinal mapping as getVehicleTypeText. Keep both in step if the enum
        // changes.
        return when(vehicleType.ordinal) {
            1 -> context.getString(R.string.haf_xbook_emobil_open_box)
            2 -> context.getString(R.string.haf_xbook_emobil_open)
            else -> null
        }
    }

    /**
     * Builds the end ride message for pedelec rides from the operation result.
     *
     * @param operationResult Result of the operation attempt (success/failure)
     * @param vehicleType Type of vehicle being used
     * @param vehicleId First argument of the success message
     * @param bookingReference Second argument of the success message
     * @param phoneNumber Text inserted into the failure message
     * @return Formatted end ride message or null if no special message needed
     */
    fun buildEndRideMessage(
        operationResult: OperationResult,
        vehicleType: VehicleType?,
        vehicleId: String?,
        bookingReference: String?,
        phoneNumber: String?
    ): CharSequence? {
        // Only pedelecs get a special message
        if (vehicleType != VehicleType.TYPE_PEDELEC) return null
        // Only END_USAGE produces a message. Every other operation returns null, even on failure.
        return if (operationResult.operation == "END_USAGE") {
            when {
                operationResult.success -> {
                    context.resources.getString(
                        R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_successful,
                        vehicleId,
                        bookingReference
                    )
                }
                else -> {
                    // Only the location error gets a message
                    val exception = operationResult.exception?.cause as? EntitlementApi.ApiException

                    // Only this one error code and detail pair yields a failure text. Any other
                    // exception, or a cause that is not an ApiException, gives null.
                    if (exception != null
                        && !operationResult.success
                        && exception.errorCode == "FAILED_TO_CALL_XBOOK"
                        && exception.errorDetail == "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE") {

                        // Without a phone number the plain failure text is returned with no span.
                        var fallbackText: CharSequence = context.resources.getString(
                            R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed
                        )

                        // With a phone number, the text is formatted with it and that part becomes
                        // clickable.
                        if (phoneNumber != null) {
                            // Mark the inserted text with a clickable span
                            fallbackText = SpannableString(context.resources.getString(
                                R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed,
                                phoneNumber
                            )).apply {
                                // The span covers the first place the phone number appears in the
                                // formatted text.
                                val i = this.indexOf(phoneNumber)
                                // Span from i to i + length. Example: number at index 20 with 12
                                // chars spans 20 to 32.
                                setSpan(PhoneClickableSpan(this@EmobilTextFormatter, phoneNumber), i, i + phoneNumber.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                        }
                        fallbackText
                    } else null
                }
            }
        } else null // Only handle END_USAGE operations
    }
}
