/*
 * Bottom sheet that shows a location's name and an optional time before the location is shared.
 * The constructor's time is rounded up to a half hour and stored in selectedTime through
 * updateTimeView. Every later change also goes through updateTimeView: the time picker sets the
 * time and the delete button clears it. Share dismisses the sheet and opens a ShareDialog with the
 * location and the current selectedTime, which may be null.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.material.setContentViewAndAdjustHeight
class ShareLocationDialog(context: Context, private val location: Location, time: CalendarTime?) :
    BottomSheetDialog(context, R.style.HaConTheme_BottomSheet) {

    /**
     * Null means no time is chosen. This value seeds the picker and is handed on when sharing.
     */
    private var selectedTime: CalendarTime? = null

    init {
        val layout = createContentView(time)
        this.setContentViewAndAdjustHeight(layout)
    }

    private fun createContentView(time: CalendarTime?): View {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.haf_share_location_dialog, null)

        val locationNameView: TextView? = layout.findViewById(R.id.location_name)
        locationNameView?.text = location.name

        val timeInputView: TextView? = layout.findViewById(R.id.input_time)
        val deleteButton = layout.findViewById<View>(R.id.button_delete)

        val initialTime = time?.let {
            // round up to the next full half hour
            val minutes = it.millis / 60000 - 1L
            val interval = 30L
            val roundedMinutes = (minutes / interval + 1L) * interval
            CalendarTime(0).setMillis(roundedMinutes * 60000L)
        }
        // Runs once at creation so the text and delete button match the initial time, including a
        // null time.
        updateTimeView(initialTime, timeInputView, deleteButton)

        timeInputView?.setOnClickListener { showTimePicker(timeInputView, deleteButton, it) }
        deleteButton?.setOnClickListener { clearTime(timeInputView, deleteButton, it) }

        layout.findViewById<View>(R.id.button_close)
            ?.setOnClickListener { onCloseClicked(it) }
        layout.findViewById<View>(R.id.button_share)
            ?.setOnClickListener { onShareClicked(layout, it) }

        return layout
    }

    private fun clearTime(timeInputView: TextView?, deleteButton: View?, view: View?) {
        updateTimeView(null, timeInputView, deleteButton)
    }

    private fun showTimePicker(timeInputView: TextView?, deleteButton: View?, view: View?) {
        // The picker opens on the current selectedTime and passes the chosen date to
        // onTimeSelected.
        DateTimePickerDialog(
            context,
            { date, _ -> onTimeSelected(timeInputView, deleteButton, date) },
            selectedTime,
            false
        ).apply {
            setButtonVisibility(false, false)
            show()
            ViewUtils.setVisible(presetsLayout, false)
        }
    }

    private fun onTimeSelected(timeInputView: TextView?, deleteButton: View?, date: CalendarTime?) {
        updateTimeView(date, timeInputView, deleteButton)
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    private fun onShareClicked(layout: View, view: View?) {
        // Dismisses this sheet first, then opens the ShareDialog with the inflated layout's
        // context.
        dismiss()
        ShareDialog(layout.context, location, selectedTime).showDialog()
    }

    private fun updateTimeView(time: CalendarTime?, timeInputView: TextView?, deleteButton: View?) {
        selectedTime = time
        // A null time empties the text and hides the delete button, so the button is visible only
        // while a time is set.
        if (timeInputView != null) {
            timeInputView.text = time?.let {
                timeInputView.context.getString(
                    R.string.haf_datetime_format,
                    StringUtils.getNiceDate(timeInputView.context, it),
                    StringUtils.getNiceTime(timeInputView.context, it)
                )
            } ?: ""
        }
        deleteButton?.let { ViewUtils.setVisible(it, time != null) }
    }
}
