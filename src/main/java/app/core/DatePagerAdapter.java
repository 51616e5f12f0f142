/*
 * Pager adapter with one page per calendar day. Each page is a TextView holding a formatted date,
 * a spoken description, the date as a tag and the shared click listener. Positions map linearly
 * onto days around a base date. The base is the selected date when both limits are -1, otherwise
 * the fallback date. positionOf is the inverse of dateAt.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public final class DatePagerAdapter extends PagerAdapter
{
    public final int pastDays;
    public final int futureDays;
    public final View.OnClickListener clickListener;
    public final Context context;
    public CalendarTime selectedDate;
    public final CalendarTime fallbackDate;
    public final int pastLimit;
    public final int futureLimit;

    public DatePagerAdapter(final Context context, final CalendarTime calendarTime, final CalendarTime fallbackDate, final View.OnClickListener onClickListener, final int pastLimit, final int futureLimit) {
        this.context = context;
        this.selectedDate = calendarTime;
        this.clickListener = onClickListener;
        this.pastLimit = pastLimit;
        this.futureLimit = futureLimit;
        this.fallbackDate = fallbackDate;
        // Any negative future limit is treated as 730 days.
        this.futureDays = ((futureLimit > -1) ? futureLimit : 730);
        this.pastDays = ((pastLimit > -1) ? (-pastLimit) : 730);
    }

    public final CalendarTime dateAt(final int day) {
        // Position pastDays is the base date itself. With both limits -1, pastDays is 730, so
        // position 730 is the selected date and 731 is the day after. The base is copied before
        // addDays, so the shift is applied to a new instance.
        return new CalendarTime(((pastLimit == -1 && futureLimit == -1) ? selectedDate : fallbackDate)).addDays(day - pastDays);
    }

    public final void setSelectedDate(final CalendarTime calendarTime) {
        // notifyDataSetChanged together with POSITION_NONE makes every page rebuild. When limits
        // are set, the base stays fallbackDate, so positions do not shift.
        this.selectedDate = new CalendarTime(calendarTime);
        this.notifyDataSetChanged();
    }

    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position, final Object o) {
        viewGroup.removeView((View)o);
    }

    @Override
    public final int getCount() {
        // Covers the days before the base, the base day and the days after. With both limits -1
        // this is 730 + 1 + 730 = 1461 pages.
        return pastDays + 1 + futureDays;
    }

    @Override
    public final int getItemPosition(final Object o) {
        // Every page is recreated on data change
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        final CalendarTime date = dateAt(position);
        final String niceDate = StringUtils.getNiceDate(context, date);
        final String description = context.getString(R.string.haf_descr_date_prefix) + " "
                + StringUtils.getNiceDate(context, date, false, DateFormatType.DESCRIPTION);
        // The view is inflated without attaching and then added by hand. The returned view is the
        // page key that isViewFromObject compares.
        final TextView textView = (TextView)LayoutInflater.from(this.context).inflate(R.layout.haf_date_viewpager_item, viewGroup, false);
        textView.setText(niceDate);
        textView.setContentDescription(description);
        textView.setTag(R.id.tag_date, date);
        textView.setOnClickListener(this.clickListener);
        viewGroup.addView(textView);
        return textView;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    public final int positionOf(final CalendarTime calendarTime) {
        final CalendarTime baseDate = (pastLimit == -1 && futureLimit == -1) ? selectedDate : fallbackDate;

        // Day difference from the base, offset by pastDays. For example, three days after the base
        // with pastDays 730 gives 733.
        return pastDays+ calendarTime.getDaysSince1979() - baseDate.getDaysSince1979();
    }
}
