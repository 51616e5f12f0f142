/*
 * Keeps the tariff search date button in step with the request time: on each change it sets the
 * visible text and a spoken description, both formatted by the fragment, with a null time
 * described as now.
 */
package app.core

import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.extension.DateFormatType

internal class DateTextUpdater(
    private val button: DateTimeButton,
    private val fragment: TariffSearchFragment
) : Observer<CalendarTime?> {
    override fun onChanged(date: CalendarTime?) {
        button.setText(fragment.formatDateText(date, DateFormatType.NORMAL))
        button.contentDescription = fragment.requireContext()
            .getString(
                R.string.haf_descr_tariffsearchscreen_date,
                if (date == null) fragment.requireContext()
                    .getString(R.string.haf_date_now) else fragment.formatDateText(
                    date,
                    DateFormatType.DESCRIPTION
                )
            )
    }
}
