/*
 * Given a vehicle type, picks the pedelec or the car texts. It sets the fragment's dialog text and
 * fills textView with the matching end-ride info, formatted with the current order's vehicle type
 * name. Any type other than pedelec, null included, gets the car texts.
 */
package app.core

import android.widget.TextView
import de.talnolor.android.R

internal class EndRideInfoUpdater(private val fragment: EmobilEndRideFragment, private val textView: TextView) :
    (VehicleType?) -> Unit {

    override fun invoke(value: VehicleType?) {
        var res = R.string.haf_xbook_emobil_car_end_ride_info
        if (VehicleType.TYPE_PEDELEC == value) {
            res = R.string.haf_xbook_emobil_pedelec_end_ride_info
            fragment.setDialogText(R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text)
        } else {
            fragment.setDialogText(R.string.haf_xbook_emobil_car_end_ride_dialog_text)
        }
        textView.text = fragment.resources.getString(res, fragment.bookingViewModel.orderLiveData.value?.getVehicleTypeName())
    }
}
