/*
 * A navigation card for the start of a connection, whose header announces when the journey begins.
 * The wording comes from the value NavigationDialogs.getSectionDelay returns for the current time,
 * and the chosen line is then put inside a fixed outer string.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils

class NavigationStartHeadCard(context: Context, connection: Connection, navigationProgress: LiveData<NavigationProgress?>) :
    NavigationCard(context, connection, 0, navigationProgress) {
    /**
     * Both index bounds are -1, outside any valid index, and the base class receives 0.
     */
    override val firstIndex: Int
        get() = -1
    override val lastIndex: Int
        get() = -1

    val stopName: String? = connection.toStop.location.name

    override fun formatHeaderText(progress: NavigationProgress?): String {
        var out: String
        val now = CalendarTime()

        // A result of 0 shows the departure time of section 0. Results 1 and 2 to 7 show a
        // countdown in two different strings, so 3 picks the same-week text. Any other value,
        // negatives included, falls to the other-day text.
        when (NavigationDialogs.getSectionDelay(this.connection, now)) {
            0 -> out = context.getString(
                R.string.haf_navigate_card_start_head_time,
                StringUtils.getNiceTime(
                    context, CalendarUtils.getSectionCalendar(
                        connection, connection.getSection(0), true
                    )
                )
            )

            1 -> out = context.getString(
                R.string.haf_navigate_card_start_head_tomorrow,
                DepartureCountdownFormatter(context, connection).formatCountdown(now)
            )

            2, 3, 4, 5, 6, 7 -> out = context.getString(
                R.string.haf_navigate_card_start_head_same_week,
                DepartureCountdownFormatter(context, connection).formatCountdown(now)
            )

            else -> out = context.getString(
                R.string.haf_navigate_card_start_head_on_other_day,
                DepartureCountdownFormatter(context, connection).formatCountdown(now)
            )
        }
        return context.getString(R.string.haf_navigate_card_start_head_wrapper, out)
    }
}
