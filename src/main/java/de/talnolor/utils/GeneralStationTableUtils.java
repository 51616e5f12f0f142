/*
 * Helpers for a departure and arrival board of journeys: each journey is judged by its first stop,
 * using planned times and realtime times where -1 means no realtime value. Times of day are
 * combined with the journey's start date to get absolute milliseconds for sorting and for finding
 * the next entry that is not cancelled, and the two comparators sort plain journeys or
 * aggregations by that same sort time. Further helpers build attribute icons and note texts.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;

import app.core.CalendarTime;
import app.core.EntryGrouping;
import app.core.ExtendedJourney;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class GeneralStationTableUtils {


    /**
     * Realtime replaces the planned time only when the flag is set and a realtime value exists,
     * e.g. planned 100 and realtime 105 sort as 105 with the flag and as 100 without it, and a
     * realtime value of -1 always falls back to planned.
     */
    public static long getSortTime(ExtendedJourney journeyItem, boolean isDeparture, boolean isShowRealtimePositions) {
        int sortTime;
        if (isDeparture) {
            sortTime = journeyItem.getFirstStop().getDepartureTime();
            if (isShowRealtimePositions) {
                int rtTime = journeyItem.getFirstStop().getRtDepartureTime();
                if (rtTime != -1) {
                    sortTime = rtTime;
                }
            }
        } else {
            sortTime = journeyItem.getFirstStop().getArrivalTime();
            if (isShowRealtimePositions) {
                int rtTime = journeyItem.getFirstStop().getRtArrivalTime();

                if (rtTime != -1) {
                    sortTime = rtTime;
                }
            }
        }
        // withTimeOfDay puts the chosen time onto the journey's start date, so the result is an
        // absolute instant comparable across days.
        return journeyItem.getStartTime().withTimeOfDay(sortTime).getMillis();
    }

    /**
     * Unlike getSortTime, this always prefers realtime when present, with no flag to turn it off.
     */
    public static int getActualTime(final ExtendedJourney journey, final boolean isDeparture) {
        int time;
        if (isDeparture) {
            time = journey.getFirstStop().getRtDepartureTime();
            if (time == -1) {
                time = journey.getFirstStop().getDepartureTime();
            }
        } else {
            time = journey.getFirstStop().getRtArrivalTime();
            if (time == -1) {
                time = journey.getFirstStop().getArrivalTime();
            }
        }
        return time;
    }

    public static int getAttributIconHeight(Context context) {
        Drawable arrow = ContextCompat.getDrawable(context, R.drawable.haf_rt_stboard);
        return arrow.getIntrinsicHeight();
    }

    /**
     * generate the drawables to visualize the attributes for the journey.
     *
     * @param journey is the journey, for which the attributes are to be created
     * @param context the context of the component that is interested in it
     * @param iconSize the size of the icons in pixels
     * @return a `List<Drawable>` represents the attributes list
     */
    public static List<Drawable> getAttributeDrawables(final ExtendedJourney journey, final Context context, final int iconSize) {
        List<Drawable> result = new ArrayList<>();
        // Only attributes whose item id is b_ produce an icon, one fresh drawable per match with
        // square bounds of iconSize, so two such attributes give two icons; a null attribute list
        // gives an empty list.
        if (journey.getAttributes() != null) {
            for (int i = 0; i < journey.getAttributes().size(); i++) {
                if ("b_".equals(journey.getAttributes().get(i).getItem().getId())) {
                    Drawable noChair = ContextCompat.getDrawable(context, R.drawable.haf_attr_nowchair);
                    if (noChair != null) {
                        noChair.setBounds(0, 0, iconSize, iconSize);
                        result.add(noChair);
                    }
                }
            }
        }
        return result;
    }

    public static CharSequence getAttributes(ExtendedJourney journey, Context context, int iconSize) {
        return TalnolorTextUtils.getTextWithImages("", getAttributeDrawables(journey, context, iconSize));
    }

    public static String getIsNotOnDaySymbol(Context context) {
        return context.getString(R.string.haf_note_symbol_day_of_search);
    }

    public static int getNextBestTimeEntry(final List<ExtendedJourney> items, final boolean isDeparture) {
        CalendarTime now = new CalendarTime();
        // Seconds and milliseconds are cleared so a journey due in the current minute still counts
        // as not yet past.
        now.setField(Calendar.SECOND, 0);
        now.setField(Calendar.MILLISECOND, 0);

        long nowTime = now.getMillis();
        // The scan follows list order, so the index is the first qualifying entry, not necessarily
        // the earliest; -1 means no entry is at or after now without being cancelled.
        for (int i = 0; i < items.size(); i++) {
            final ExtendedJourney currentJourney = items.get(i);
            final long time = currentJourney.getStartTime().withTimeOfDay(getActualTime(currentJourney, isDeparture)).getMillis();
            final boolean isCanceled = isCanceled(currentJourney, isDeparture);
            // take the first, which is not canceled but in the future or now
            if (time >= nowTime && !isCanceled) {
                return i;
            }
        }
        return -1;
    }

    public static Spanned getRealTimeNoteText(Context context) {
        @SuppressWarnings("deprecation")
        Spanned fromHtml = Html.fromHtml(context.getString(R.string.haf_has_realtime_html), new ResImageGetter(context), null);
        return fromHtml;
    }


    public static boolean isCanceled(final ExtendedJourney journey, final boolean isDeparture) {
        // A journey counts as cancelled if its first stop's departure or arrival is cancelled,
        // depending on direction, or the whole journey has problem state CANCEL.
        return (isDeparture ? journey.getFirstStop().isDepartureCanceled() : journey.getFirstStop().isArrivalCanceled()) || journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }


    public static boolean isOnDay(ExtendedJourney journeyItem, CalendarTime searchTime, boolean isDeparture) {
        int startDay = journeyItem.getStartTime().getDaysSince1979();
    	// Dividing the stop time by 2400 gives whole-day offsets from the start day, e.g. 2530 /
    	// 2400 adds one day while 830 / 2400 adds none.
    	int arrDay = startDay + (isDeparture ? journeyItem.getFirstStop().getDepartureTime()/2400 : journeyItem.getFirstStop().getArrivalTime()/2400);
        // A null search time means comparison against the current day.
        if (searchTime == null) {
            searchTime = new CalendarTime();
        }
        return arrDay == searchTime.getDaysSince1979();
    }

    public static class TimeComparator implements Comparator<ExtendedJourney> {

        public boolean isShowRealtimePositions;
        public boolean isDeparture;

        public void setDeparture(boolean isDeparture) {
            this.isDeparture = isDeparture;
        }

        public void setUseRealtime(boolean isShowRealtimePositions) {
            this.isShowRealtimePositions = isShowRealtimePositions;
        }

        @Override
        public int compare(ExtendedJourney o1, ExtendedJourney o2) {
            // Both fields default to false, so without the setters this sorts by planned arrival
            // time.
            return Long.valueOf(getSortTime(o1, isDeparture, isShowRealtimePositions)).compareTo(getSortTime(o2, isDeparture, isShowRealtimePositions));
        }
    }

    public static class EntryAggregationTimeComparator implements Comparator<EntryGrouping.EntryAggregation> {

        public boolean isShowRealtimePositions;
        public boolean isDeparture;

        public void setDeparture(boolean isDeparture) {
            this.isDeparture = isDeparture;
        }

        public void setUseRealtime(boolean isShowRealtimePositions) {
            this.isShowRealtimePositions = isShowRealtimePositions;
        }

        @Override
        public int compare(EntryGrouping.EntryAggregation o1, EntryGrouping.EntryAggregation o2) {

            // Aggregations that are null or have no first entry sort before all others, and two of
            // them compare equal.
            if (o1 == null || o1.getFirstEntry() == null) {
                return (o2 == null || o2.getFirstEntry() == null) ? 0 : -1;
            }

            if (o2 == null || o2.getFirstEntry() == null) {
                return 1;
            }

            return Long.valueOf(getSortTime(o1.getFirstEntry(), isDeparture, isShowRealtimePositions)).compareTo(getSortTime(o2.getFirstEntry(), isDeparture, isShowRealtimePositions));
        }
    }






}
