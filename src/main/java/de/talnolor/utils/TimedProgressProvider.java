/*
 * Computes a progress value along a list of stops from the current clock and each stop's realtime
 * times. update() reads the inherited stops and sections lists under a lock. It walks forward
 * through stops that carry times until it reaches one whose time has not yet passed, then writes
 * the result to the inherited progress field. While walking, the position only moves into, or
 * between, stops whose section is marked isSpecial. Fewer than two stops leaves progress at -1.
 */
package de.talnolor.utils;

import de.talnolor.data.Stop;

import app.core.CalendarTime;
import app.core.ListIndexFinder;

public class TimedProgressProvider extends ProgressProvider {

    public TimedProgressProvider(boolean breakAtStops) {
        super(breakAtStops);
    }

    @Override
    public void update() {
        // The clock is read once, before the lock, so every comparison in this pass uses the same
        // instant.
        CalendarTime now = new CalendarTime();

        int newProgress;
        // stops and sections are read under the instance lock; progress is assigned only after the
        // lock is released.
        synchronized (this) {
            newProgress = -1;
            if (stops.size() >= 2) {
                // Find the first stop with timing information
                int nextStop = 0;
                // A negative getRealtimeTime with true means the stop has no such time and is
                // skipped; if no stop has one, the else branch reports the start position.
                while (nextStop < stops.size()
                        && ListIndexFinder.getRealtimeTime((Stop) stops.get(nextStop), true) < 0) {
                    nextStop++;
                }
                if (nextStop < stops.size()) {
                    int lastStopTime = ListIndexFinder.getRealtimeTime((Stop) stops.get(nextStop), false);
                    // Times become epoch seconds by combining them with totalValue in
                    // CalendarTime; -1 marks a missing time and is never reached by a real clock
                    // value.
                    int lastStopDTime = lastStopTime < 0 ? -1
                            : (int) (new CalendarTime(totalValue, lastStopTime).getMillis() / 1000L);
                    int nowsec = (int) (now.getMillis() / 1000L);
                    int lastStop = 0;
                    while (true) {
                        if (nextStop < stops.size()) {
                            // Searches down from the last section for the first one whose
                            // startIndex is not past nextStop, with section 0 as the fallback;
                            // sections must hold at least one entry, or get(-1) throws.
                            int nextSection = sections.size() - 1;
                            while (nextSection > 0
                                    && ((ProgressProvider.SectionInfo) sections.get(nextSection)).startIndex > nextStop) {
                                nextSection--;
                            }

                            // lastStop only moves into stops inside special sections, so outside
                            // them the reported position stays at the last such stop.
                            if (((ProgressProvider.SectionInfo) sections.get(nextSection)).isSpecial) {
                                lastStop = nextStop;
                            }

                            newProgress = ProgressProvider.toProgressValue(lastStop);

                            // time of the next stop
                            int nextStopTime = ListIndexFinder.getRealtimeTime((Stop) stops.get(nextStop), true);
                            int nextStopDTime;
                            if (nextStopTime < 0) {
                                nextStopDTime = -1;
                            } else {
                                nextStopDTime = (int) (new CalendarTime(
                                        totalValue, nextStopTime).getMillis() / 1000L);
                            }

                            // The time of this stop has not passed yet
                            if (nowsec <= nextStopDTime || nowsec <= lastStopDTime) {
                                // Stopping while the clock is at or before either this stop's time
                                // or the departure held in lastStopDTime keeps progress at
                                // lastStop.
                                break;
                            }

                            // find next stop with some timing information
                            int nextStopIndex2 = nextStop + 1;
                            // Unlike the first search, this one tests getRealtimeTime with false,
                            // which the comments here treat as the departure time.
                            while (nextStopIndex2 < stops.size()
                                    && ListIndexFinder.getRealtimeTime((Stop) stops.get(nextStopIndex2),
                                    false) < 0) {
                                nextStopIndex2++;
                            }
                            if (nextStopIndex2 < stops.size()) {
                                // check departure time of next stop with time information
                                int nextStopTime2 = ListIndexFinder.getRealtimeTime(
                                        (Stop) stops.get(nextStopIndex2), false);
                                if (nextStopTime2 < 0) {
                                    lastStopDTime = -1;
                                } else {
                                    lastStopDTime = (int) (new CalendarTime(
                                            totalValue, nextStopTime2).getMillis() / 1000L);
                                }

                                // The departure of the next stop hasn't come yet --> set
                                // progress to a value between current and next stop
                                if (lastStopDTime > nextStopDTime && nowsec < lastStopDTime) {
                                    nextSection = sections.size() - 1;
                                    while (nextSection > 0
                                            && ((ProgressProvider.SectionInfo) sections.get(nextSection)).startIndex > nextStop) {
                                        nextSection--;
                                    }

                                    // Linear interpolation between the two stops: with
                                    // nextStopDTime 1000, lastStopDTime 1600, now 1300,
                                    // newProgress 400 and toProgressValue(nextStopIndex2) 600, the
                                    // result is 300 * 200 / 600 + 400 = 500. The guard above keeps
                                    // the divisor positive.
                                    newProgress = ((ProgressProvider.SectionInfo) sections.get(nextSection)).isSpecial
                                            ? (nowsec - nextStopDTime)
                                            * (ProgressProvider.toProgressValue(nextStopIndex2) - newProgress)
                                            / (lastStopDTime - nextStopDTime) + newProgress
                                            : newProgress;
                                    break;
                                }

                                // Both times of the current stop have passed, so the walk moves to
                                // nextStopIndex2, whose departure is already in lastStopDTime for
                                // the check at the top of the loop.
                                nextStop = nextStopIndex2;
                                continue;
                            }
                        }
                        // No stops with some information left, just keep the last stop visible
                        newProgress = ProgressProvider.toProgressValue(stops.size() - 1);
                        // Reached when the walk runs out of timed stops: progress is pinned to the
                        // last stop, whatever the sections say.
                        break;
                    }
                } else {
                    // there's too few information, just use start status
                    newProgress = ProgressProvider.toProgressValue(0);
                }
            }
        }
        // Without at least two stops this stores -1.
        progress = newProgress;
    }
}
