/*
 * Flattens stop lists and connection sections into one stop list and maps positions in it to
 * progress values of 10000 per stop. Each added section records where its stops begin, so
 * getSectionProgress can turn a section and stop index into a progress value. The current progress
 * comes from a stop list that reports a transfer count and delay, as long as no progress is known
 * yet or the earlier one is finished. clear resets stops, sections and progress together.
 */
package de.talnolor.utils;

import de.talnolor.data.Stop;

import app.core.Connection;
import app.core.StopList;
import app.core.JourneyStopItem;
import app.core.JourneyWithLegs;

import java.util.ArrayList;

public class ProgressProvider {

    public final boolean timedOnly;
    public int progress = -1;
    public static final int LAST_INDEX = -1;
    public final ArrayList<Stop> stops = new ArrayList<>();
    public final ArrayList<SectionInfo> sections = new ArrayList<>();
    public int totalValue;
    public boolean finished = false;

    public ProgressProvider(boolean timedOnly) {
        this.timedOnly = timedOnly;
    }

    public final synchronized void addSection(StopList section) {

        // Example: with 3 stops already stored, transfer count 2 and delay 50 give 50000 + 5000 =
        // 55000, halfway past stop 5; each delay unit adds 100.
        if (section.getTransferCount() >= 0 && section.getDelay() >= 0 && (progress < 0 || finished)) {
            progress = toProgressValue(stops.size() + section.getTransferCount());
            if (progress >= 0) {
                progress += 10000 * section.getDelay() / 100;
            }
            // finished is set once progress reaches this section's last stop, which allows a later
            // section to replace progress.
            if (progress >= toProgressValue(stops.size() + section.getChangeCount() - 1)) {
                finished = true;
            }
        }

        sections.add(new SectionInfo(stops.size(), true));
        for (int stopNr = 0; stopNr < section.getChangeCount(); stopNr++) {
            Stop st = section.getStop(stopNr);
            // With timedOnly, stops whose arrival and departure times are both negative are left
            // out, so start indices count only kept stops.
            if (!timedOnly || st.getArrivalTime() >= 0 || st.getDepartureTime() >= 0) {
                stops.add(st);
            }
        }

        int value = 0;
        if (section.getPlatformInfo() != null)
            value = section.getPlatformInfo().getDaysSince1979();
        // Each section overwrites totalValue, so the last one wins; addConnection then replaces it
        // with the fares' value.
        totalValue = value;
    }

    public void addConnection(Connection con) {
        for (int sectionNr = 0; sectionNr < con.getSectionCount(); sectionNr++) {

            if (con.getSection(sectionNr) instanceof StopList) {
                addSection((StopList)con.getSection(sectionNr));
            } else {
                JourneyStopItem section = con.getSection(sectionNr);
                synchronized (this) {
                    // A section that is not a StopList adds two stops, to-stop first, and is
                    // flagged special only when it is a JourneyWithLegs.
                    sections.add(new SectionInfo(stops.size(), section instanceof JourneyWithLegs));
                    stops.add(section.getToStop());
                    stops.add(section.getFromStop());
                }
            }
        }

        totalValue = con.getFares().getDaysSince1979();
    }

    public synchronized void clear() {
        stops.clear();
        sections.clear();
        progress = -1;
        finished = false;
    }

    /**
     * Does nothing here, so progress changes only through addSection and clear.
     */
    public void update() {
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Calculates the progress value for a given section.
     * If you want the progress value at the beginning of a section,
     * set stopIdx to 0 or LAST_INDEX if you want the progress value at the end of the section.
     *
     * @param sectionIdx The index of the section.
     * @param stopIdx    The index of the stop, or LAST_INDEX, if the last stop should be used.
     * @return The progress value for this stop.
     */
    public final synchronized int getSectionProgress(int sectionIdx, int stopIdx) {
        if (sectionIdx < 0 || sectionIdx >= sections.size()) {
            return -1;
        }

        int idx = sections.get(sectionIdx).startIndex + stopIdx;
        // Example: sections starting at 0 and 4 with 7 stops: (0, LAST_INDEX) gives 3, so 30000,
        // and (1, LAST_INDEX) gives 6, so 60000. stopIdx is not checked against the section
        // length.
        if (stopIdx == LAST_INDEX) {
            if (sectionIdx == sections.size() - 1) {
                idx = stops.size();
            } else {
                idx = sections.get(sectionIdx + 1).startIndex;
            }
            --idx;
        }
        return toProgressValue(idx);
    }

    public static int toProgressValue(int index) {
        // Negative indices map to -1, meaning no progress; LAST_INDEX on an empty stop list gives
        // one.
        if (index < 0) {
            return -1;
        } else {
            return index * 10000;
        }
    }

    public static class SectionInfo {
        public final int startIndex;
        public final boolean isSpecial;

        public SectionInfo(int startIndex, boolean isSpecial) {
            this.startIndex = startIndex;
            this.isSpecial = isSpecial;
        }
    }
}
