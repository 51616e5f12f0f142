/*
 * Builds display text and mode codes for push subscriptions and shows a missing-data notice.
 * getAddInfo composes a summary from the selected weekdays, a date or time, an interval end or
 * journey name, and the subscribed channel names from getActiveChannelText. getModeForAbo maps
 * each subscription class to a single-bit code. showMissingDataMessage chooses between a toast and
 * a dialog.
 */
package de.talnolor.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.utils.extension.DateFormatType;

import app.core.AbstractMonitorSubscription;
import app.core.CalendarTime;
import app.core.ChannelDatabase;
import app.core.RequestParamsProvider;
import app.core.ChannelModels;
import app.core.SubscriptionChannelInfo;

import java.util.ArrayList;

public class PushUtils {

    public static String getAddInfo(Context context, AbstractMonitorSubscription abo) {
        CalendarTime time = null;

        // A JourneyPushAbo without a departure time falls through to the RequestParamsProvider
        // check; a subscription matching neither gets only the channel text.
        if (abo instanceof JourneyPushAbo && ((JourneyPushAbo)abo).getJourneyDepartureTime() != null) {
            time = ((JourneyPushAbo)abo).getJourneyDepartureTime();
        } else if (abo instanceof RequestParamsProvider) {
            time = ((RequestParamsProvider)abo).getReqParams().getDate();
        } else {
            return getActiveChannelText(context, abo);
        }

        // At least seven entries are read. The Monday-to-Friday pattern is five true then two
        // false, and the every-day pattern is all seven true.
        boolean[] weekdays = abo.getSelectedWeekdays();

        StringBuilder info = new StringBuilder();

        String[] weekdaysShort = context.getResources().getStringArray(R.array.haf_push_weekdays_text_short_array);

        boolean[] weekdaysMonFri = new boolean[] { true, true, true, true, true, false, false };
        String hintMonFri = context.getResources().getString(R.string.haf_push_repeat_short_monday_to_friday);
        for (int i = 0; i < 7; i++) {
            if (weekdaysMonFri[i] != weekdays[i]) {
                hintMonFri = "";
                break;
            }
        }
        info.append(hintMonFri);

        if (info.length() == 0) {
            boolean[] weekdaysEveryDay = new boolean[] { true, true, true, true, true, true, true };
            String hintEveryDay = context.getResources().getString(R.string.haf_push_repeat_short_every_day);
            for (int i = 0; i < 7; i++) {
                if (weekdaysEveryDay[i] != weekdays[i]) {
                    hintEveryDay = "";
                    break;
                }
            }
            info.append(hintEveryDay);
        }

        // When neither pattern matched, the short names of the selected days are joined with ", ",
        // for example days 0 and 2 give their two names.
        if (info.length() == 0) {
            for (int i = 0; i < weekdays.length; i++) {
                if (weekdays[i]) {
                    info.append(info.length() == 0 ? "" : ", ").append(weekdaysShort[i]);
                }
            }
        }

        if (time != null) {
            // With no day selected the date takes the place of the weekday text, giving "date,
            // time"; otherwise the result reads "weekdays, time".
            if (info.length() == 0) {
                info = new StringBuilder(StringUtils.getNiceDate(context, time, true, DateFormatType.NORMAL));
            }
            info.append(", ").append(StringUtils.getNiceTime(context, time));
        }

        // An interval with a positive period appends its end, the time plus period minutes, after
        // a dash; a period of 0 adds nothing.
        if (abo instanceof IntervalPushAbo && ((IntervalPushAbo)abo).getReqParams().getPeriod() > 0 && time != null) {
            info.append("-").append(StringUtils.getNiceTime(context, new CalendarTime(time).addMinutes(((IntervalPushAbo)abo).getReqParams().getPeriod())));
        } else if (abo instanceof JourneyPushAbo) {
            info.append(", ").append(((JourneyPushAbo)abo).getJourney().getName());
        }

        // The channel text is appended with no separator and stays empty unless channel management
        // is on and channels are subscribed.
        info.append(getActiveChannelText(context, abo));
        return info.toString();
    }

    public static String getActiveChannelText(Context context, AbstractMonitorSubscription abo) {
        if (MainConfig.getInstance().isPushChannelManagementEnabled() && abo.getSubscribedChannelIds().size() > 0) {
            StringBuilder channelsText = new StringBuilder();
            ArrayList<SubscriptionChannelInfo> subscribedChannels = ChannelDatabase.getChannelsByIds(context, abo.getSubscribedChannelIds());
            for (int i = 0; i < subscribedChannels.size(); i++) {
                // Names are joined with ", " in the order the database returns them, then placed
                // into the haf_push_active_channel format string.
                channelsText.append((i == 0) ? "" : ", ").append(subscribedChannels.get(i).getName());
            }
            return context.getResources().getString(R.string.haf_push_active_channel, channelsText.toString());
        }

        return "";
    }

    public static int getModeForAbo(AbstractMonitorSubscription item) {
        // Checks run in order, so an object matching several classes gets the first code; any
        // other subscription gets 0.
        if (item instanceof ConnectionPushAbo) {
            return 1;
        } else if (item instanceof IntervalPushAbo) {
            return 2;
        } else if (item instanceof JourneyPushAbo) {
            return 4;
        } else if (item instanceof RegionPushAbo) {
            return 8;
        } else {
            return 0;
        }
    }

    public static void showMissingDataMessage(Context context, boolean isActiveActivity) {
        final int messageResId = R.string.haf_error_push_missing_data;
        // The dialog's OK button has no listener and only dismisses it.
        if (isActiveActivity) {
            UiUtils.showToast(context, messageResId);
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();
        }
    }
}
