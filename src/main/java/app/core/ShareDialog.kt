/*
 * Builds an AlertDialog that exports either a connection or a location with an optional time to
 * the calendar, email or SMS. Both public constructors delegate to the private one, which reads
 * AppConfig flags and then builds the dialog at once through createDialog and createView. When a
 * connection is given and EXPORT_DIALOG_LOCATION is set, the dialog opens in a choice mode. In
 * that mode the export buttons are hidden and two texts ask whether to share the connection or the
 * meeting point. Tapping one calls updateButtons, which stores the choice in a BooleanRef that the
 * button listeners read. It then either shows the buttons or hands over to ShareLocationDialog.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import kotlin.jvm.internal.Ref
import de.talnolor.utils.isSMSAvailable

class ShareDialog {
    private val context: Context
    private val connection: Connection?
    private val location: Location
    private val time: CalendarTime?
    private val settings: AppConfig
    private val locationExport: Boolean
    private val withTimeDialog: Boolean
    /**
     * Assigned only in createDialog. The listeners dismiss through this field, and they run after
     * it has been set.
     */
    private var dialog: AlertDialog? = null

    /**
     * The time passed on is the connection's fares value, with its time of day set to the first
     * stop's arrival time.
     */
    constructor(context: Context, connection: Connection) : this(
        context,
        connection,
        connection.getFromStop().location,
        connection.getFares().withTimeOfDay(connection.getFromStop().getArrivalTime())
    )

    constructor(context: Context, location: Location, time: CalendarTime?) : this(
        context,
        null,
        location,
        time
    )

    private constructor(
        context: Context,
        connection: Connection?,
        location: Location,
        time: CalendarTime?
    ) {
        this.context = context
        this.connection = connection
        this.location = location
        this.time = time
        this.settings = AppConfig.getInstance()
        // Choice mode needs a connection, so a location-only dialog never enters it, whatever the
        // setting says.
        this.locationExport = connection != null && settings.getBoolean("EXPORT_DIALOG_LOCATION", false)
        // Decides whether choosing the meeting point opens ShareLocationDialog or simply reveals
        // the export buttons here.
        this.withTimeDialog = settings.getBoolean("EXPORT_LOCATION_WITH_TIME_DIALOG", true)
        // Must run last, because createDialog and createView read every field assigned above.
        createDialog()
    }

    fun createView(): ViewGroup {
        val view: ViewGroup = LayoutInflater.from(context).inflate(
            R.layout.haf_share_dialog,
            null
        ) as ViewGroup
        val btnCalendar: Button? = view.findViewById(R.id.button_calendar)
        val btnEmail: Button? = view.findViewById(R.id.button_email)
        val btnSms: Button? = view.findViewById(R.id.button_sms)
        val textViewConnection: TextView? = view.findViewById(R.id.text_share_connection)
        val textViewLocation: TextView? = view.findViewById(R.id.text_share_meeting_point)
        // Kept in a mutable holder so updateButtons can change the choice that the export
        // listeners read later. It starts true whenever a connection is present.
        val isConnectionExport: Ref.BooleanRef = Ref.BooleanRef()
        isConnectionExport.element = connection != null
        val enableCalendar: Boolean = settings.getBoolean("EXPORT_DIALOG_CALENDAR", true)
        val enableEmail: Boolean = settings.getBoolean("EXPORT_DIALOG_EMAIL", true)
        val enableSMS: Boolean = settings.getBoolean("EXPORT_DIALOG_SMS", true)
        val isSMSAvailable: Boolean = context.isSMSAvailable()
        val acForConnections: View.OnClickListener =
            View.OnClickListener { v: View ->
                updateButtons(
                    btnCalendar, enableCalendar,
                    btnEmail, enableEmail,
                    btnSms, enableSMS, isSMSAvailable, isConnectionExport,
                    textViewConnection, textViewLocation, v
                )
            }
        // Each view may be absent from the layout, so every one is null-checked before use.
        if (null != btnCalendar) {
            // In choice mode the button stays hidden until updateButtons reveals it.
            ViewUtils.setVisible(
                btnCalendar,
                enableCalendar && !locationExport
            )
            btnCalendar.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // For example, a location-only dialog exports the location and time. A
                        // connection dialog that was never switched to the meeting point exports
                        // the connection.
                        if (!isConnectionExport.element) LocationCalendarExport.invoke(
                            context,
                            location,
                            time
                        )
                        else connection?.let {
                            ConnectionCalendarExport.invoke(
                                context,
                                it
                            )
                        }
                        // Every export closes the dialog, whichever branch ran.
                        dialog?.dismiss()
                    }
                }
            )
        }
        // Same visibility and dispatch rules as the calendar button.
        if (null != btnEmail) {
            ViewUtils.setVisible(
                btnEmail,
                enableEmail && !locationExport
            )
            btnEmail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!isConnectionExport.element) LocationEmailExport.invoke(
                        context,
                        location,
                        time
                    ) else connection?.let {
                        ConnectionEmailExport.invoke(
                            context,
                            it
                        )
                    }
                    dialog?.dismiss()
                }
            })
        }
        // Also hidden when the device cannot send SMS.
        if (null != btnSms) {
            ViewUtils.setVisible(
                btnSms,
                enableSMS && isSMSAvailable && !locationExport
            )
            btnSms.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!isConnectionExport.element) LocationSmsExport.invoke(
                        context,
                        location,
                        time
                    ) else connection?.let {
                        ConnectionSmsExport.invoke(
                            context,
                            it
                        )
                    }
                    dialog?.dismiss()
                }
            })
        }
        // Both choice texts are visible only in choice mode and share one listener, which tells
        // them apart by the tapped view.
        if (null != textViewConnection) {
            ViewUtils.setVisible(textViewConnection, locationExport)
            textViewConnection.setOnClickListener(acForConnections)
        }
        if (null != textViewLocation) {
            ViewUtils.setVisible(textViewLocation, locationExport)
            textViewLocation.setOnClickListener(acForConnections)
        }
        return view
    }

    fun createDialog() {
        // Choice mode gets the query title and a plain connection gets the connection title.
        // Otherwise the location title is used.
        var titleId: Int = R.string.haf_share_location
        if (locationExport) {
            titleId = R.string.haf_share_query
        } else if (connection != null) {
            titleId = R.string.haf_share_connection
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(titleId)
            .setView(createView())
            .setNegativeButton(
                R.string.haf_cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        this@ShareDialog.dialog?.dismiss()
                    }
                }
            )
            .create()
    }

    fun showDialog() {
        // Does nothing if the dialog was never created.
        if (dialog != null) {
            dialog!!.show()
        }
    }

    fun updateButtons(
        btnCalendar: Button?,
        enableCalendar: Boolean,
        btnEmail: Button?,
        enableEmail: Boolean,
        btnSms: Button?,
        enableSMS: Boolean,
        isSMSAvailable: Boolean,
        isConnectionExport: Ref.BooleanRef,
        textViewConnection: TextView?,
        textViewLocation: TextView?,
        v: View
    ) {
        // Reaching this point implies choice mode, because only the choice texts call this method,
        // so locationExport is true here. Each button still obeys its own flag.
        ViewUtils.setVisible(btnCalendar, locationExport && enableCalendar)
        ViewUtils.setVisible(btnEmail, locationExport && enableEmail)
        ViewUtils.setVisible(btnSms, locationExport && enableSMS && isSMSAvailable)
        // Tapping the connection text selects connection export, and any other view selects the
        // location.
        isConnectionExport.element = (v == textViewConnection)
        // Choosing the meeting point with the time dialog enabled replaces this dialog with
        // ShareLocationDialog for the same location and time. Otherwise the choice texts are
        // hidden and the title is changed to match the choice.
        if (!isConnectionExport.element && withTimeDialog) {
            dialog?.dismiss()
            ShareLocationDialog(context, location, time).show()
        } else {
            ViewUtils.setVisible(textViewConnection, false)
            ViewUtils.setVisible(textViewLocation, false)
            dialog?.setTitle(if (isConnectionExport.element) R.string.haf_share_connection else R.string.haf_share_location)
        }
    }
}
