/*
 * Builds a RealtimeFormatter for a stop time view from that view's styled attributes. The stop
 * board real-time icon, delay visibility, cancelation display, both text styles and the icon size
 * are taken from the TypedArray. The delayPosition attribute then decides whether the delay stays
 * on the line of the time. A delayPosition value that matches no position is rejected with an
 * exception.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.TypedArray;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import app.core.IndexedKeys;
import app.core.IntArrays;

public class RealtimeFormatterFactory {

    public static synchronized RealtimeFormatter getRealTimeFormatterForStopView(Context context, TypedArray
            ta) {
        RealtimeFormatter rf = new RealtimeFormatter(context);
        rf.setRtIconResId(R.drawable.haf_rt_stboard);
        rf.setShowDelay(ta.getBoolean(
                R.styleable.StopTimeView_hafShowDelay, true));
        rf.setShowCancelation(ta.getBoolean(R.styleable.StopTimeView_showCancelation, true));
        rf.setDelayTextStyleId(ta.getResourceId(R.styleable.StopTimeView_delayTextStyle, 0));
        rf.setTimeTextStyleId(ta.getResourceId(R.styleable.StopTimeView_timeTextStyle, 0));
        rf.setIconMaxSize(ta.getDimensionPixelSize(R.styleable.StopTimeView_iconMaxSize, -1));
        // Defaults to 0 when the attribute is missing; the value must match one of the positions
        // checked below, or the method throws.
        int attributeEnum = ta.getInteger(R.styleable.StopTimeView_delayPosition, 0);
        for (int position : IntArrays.copyPrefix(3)) {
            // The first position whose mapped value equals the attribute wins. Position 2, and
            // position 3 when its conditions fail, puts the delay on a new line.
            if (IntArrays.minusOne(position) == attributeEnum) {
                MainConfig.DelayTimeFormat delayedTimeFormat = MainConfig.getInstance().getDelayedTimeFormat();
                boolean isScheduledReal = delayedTimeFormat == MainConfig.DelayTimeFormat.SCHEDULED_REAL;
                // position 1 is always on the same line, position 3 depends on the configuration
                rf.setSameLineDelay(position == 1
                        || (position == 3 && MainConfig.getInstance().checkUnsupported() && !isScheduledReal));
                return rf;
            }
        }
        throw new IllegalArgumentException(IndexedKeys.buildKey("Invalid DelayPosition! ID was ", attributeEnum));
    }

}
