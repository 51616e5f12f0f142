/*
 * Helpers for the navigation screen: a confirm dialog for stopping or replacing navigation, banner
 * text for the current section, and time checks. They are stateless static methods that read the
 * connection and its sections, plus CalendarTime values passed in. The time helpers return minutes
 * or day counts, or a boolean for whether arrival has passed.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.Product;
import de.talnolor.utils.CalendarUtils;

public final class NavigationDialogs {

    /**
     * Each button dismisses the dialog before calling its callback. Closing the dialog another
     * way, such as with the back key, calls neither callback.
     */
    public static void showStopConfirmDialog(@NonNull Context context, boolean isReplaceRequest, @NonNull final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.haf_navigation_stop_title)
                .setMessage(isReplaceRequest ? R.string.haf_navigation_replace_message : R.string.haf_navigation_stop_message)
                .setPositiveButton(R.string.haf_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.haf_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * index selects the section and stop is the position within it; stopName always comes from the
     * section's from-stop.
     */
    public static String getBannerText(Context context, Connection connection, int index, int stop) {
        JourneyStopItem section = connection.getSection(index);
        Resources resources = context.getResources();
        String stopName = section.getFromStop().getLocation().getName();
        String sectionBannerText;
        if (section instanceof JourneyWithLegs) {
            // Example: with a change count of 5, stop 0 gives 4 because the section start is
            // excluded, and stop 2 gives 3.
            int stopCount = ((JourneyWithLegs) section).getChangeCount() - stop;
            if (stop == 0) {
                stopCount -= 1; // do not count start of section
            }
            // stopCount both picks the plural form and fills the first format argument, ahead of
            // the stop name.
            sectionBannerText = resources.getQuantityString(R.plurals.haf_naivgation_banner_notification_journey, stopCount, stopCount, stopName);
        } else {
            // Any section that is not a JourneyWithLegs is cast to MapLocationItem2.
            final TalnolorDataTypes.IVGisType type = ((MapLocationItem2) section).getGisType();
            switch (type) {
                case TAXI:
                case CAR:
                case BIKE:
                case PARKRIDE:
                case KISSRIDE:
                    sectionBannerText = resources.getString(R.string.haf_navigation_banner_notification_drive, stopName);
                    break;
                case TRANSFER:
                case DEVIATION:
                case WALK: {
                    String nextProductName = null;
                    // The next product's icon resource name is used only when a following section
                    // exists and is a Product.
                    if (index < connection.getSectionCount() - 1 && connection.getSection(index + 1) instanceof Product) {
                        nextProductName = ((Product) connection.getSection(index + 1)).getIcon().getIconResource();
                    }
                    // The transfer text needs a middle section with a non-empty next product name.
                    // The first or last section, or a missing name, falls back to the walk text.
                    if (index == 0 || index == connection.getSectionCount() - 1 || TextUtils.isEmpty(nextProductName)) {
                        sectionBannerText = resources.getString(R.string.haf_navigation_banner_notification_walk, stopName);
                    } else {
                        sectionBannerText = resources.getString(R.string.haf_navigation_banner_notification_transfer, nextProductName);
                    }
                    break;
                }
                default:
                    sectionBannerText = resources.getString(R.string.haf_navigation_banner_notification_walk, stopName);
                    break;
            }
        }
        return sectionBannerText;
    }

    /**
     * Returns -1 for a null section. Inside the section it gives the planned duration in minutes,
     * with a -1 duration counted as 0. Outside it gives the time from now until the section's
     * departure from its from-stop.
     */
    public static int getRemainingMinutes(@Nullable JourneyStopItem section, CalendarTime now, boolean outsideSection) {
        if (section == null) {
            return -1;
        }
        if (!outsideSection) {
            return CalendarUtils.getTimeInMinutes(section.getDuration() != -1 ? section.getDuration() : 0);
        } else {
            return CalendarUtils.getTimeDiff(ListIndexFinder.getRealtimeTime(section.getFromStop(), false), now.getTimeOfDayHHmm());
        }
    }

    /**
     * Puts the from-stop arrival time on the date from getFares() and reports whether that moment
     * is now or already past.
     */
    public static boolean isArrivalReached(Connection connection) {
        return CalendarTime.isAtOrBeforeNow(connection.getFares().withTimeOfDay(connection.getFromStop().getArrivalTime()));
    }

    /**
     * Gives a count of days, not minutes. It is positive when the first section's calendar date
     * lies after today; for example, a first section tomorrow gives 1.
     */
    public static int getSectionDelay(Connection connection, CalendarTime now) {
        return CalendarUtils.getSectionCalendar(connection, connection.getSection(0), true).getDaysSince1979() - now.getDaysSince1979();
    }

    /**
     * Each button of showStopConfirmDialog calls exactly one of these methods, after the dialog is
     * dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
