/*
 * Keeps an ordered list of PerlView markers in step with a ProgressProvider and recolors them on
 * the main thread. Adding, inserting or placing a view gives it a center progress from the
 * provider and clears upToDate. update() then recomputes each view's min/max range by splitting
 * the span between views that have a center value, and pushes the provider's current progress to
 * all views. setTimer repeats update() until unsetTimer, and setStopSequence or setConnection
 * reload the provider and empty the list.
 */
package de.talnolor.utils;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.perl.PerlView;

import app.core.Connection;
import app.core.StopList;

import java.util.concurrent.CopyOnWriteArrayList;

public class PerlUpdater {

    public CopyOnWriteArrayList<PerlView> perls = new CopyOnWriteArrayList<>();
    public int progress;
    public PerlView dummyPerl;
    public boolean upToDate = false;
    public final ProgressProvider progressProvider;

    public Handler handler;

    public PerlUpdater() {
        super();

        handler = new Handler(Looper.getMainLooper());

        // With the flag unset (default false) the TimedProgressProvider is used; both variants get
        // the hide-stops-without-times setting as their timedOnly filter.
        boolean useServerProgress = MainConfig.getInstance().getBoolean("PERL_USE_SERVER_PROGRESS", false);
        this.progressProvider = useServerProgress ?
                new ProgressProvider(MainConfig.getInstance().isHideStopsWithNoTimes()) :
                new TimedProgressProvider(MainConfig.getInstance().isHideStopsWithNoTimes());
    }

    public void addPerl(PerlView view) {
        addPerl(view, -1, -1);
    }

    public void addOrUpdatePerl(PerlView view, int stopIndex) {
        // A view already in the list leaves dummyPerl in its old slot, so it is never held twice
        // and later indices do not shift.
        if (perls.contains(view)) {
            perls.set(perls.indexOf(view), dummyPerl);
        }

        // Example: with 2 perls and stopIndex 5, dummies fill indices 2 to 4 and addPerl appends
        // the view at index 5.
        if (stopIndex >= perls.size()) {
            // insert dummy perls behind existing end
            for (int i = perls.size(); i < stopIndex; i++) {
                perls.add(dummyPerl);
            }

            // insert view as end perl
            addPerl(view, 0, stopIndex);
        } else {
            // No min/max is set on this path; clearing upToDate lets the next update() compute
            // them.
            view.setCenterProgress(progressProvider.getSectionProgress(0, stopIndex));
            perls.set(stopIndex, view);
            upToDate = false;
        }
    }

    /**
     * A negative leg makes getSectionProgress return -1, so the view gets no center progress
     * value.
     */
    public void addPerl(PerlView view, int leg, int stopNr) {
        insertPerlAfter(view, null, leg, stopNr);
    }

    public void insertPerlAfter(PerlView view, PerlView predecessor) {
        insertPerlAfter(view, predecessor, -1, -1);
    }

    public void insertPerlAfter(PerlView view, PerlView predecessor, int leg, int stopNr) {
        view.setCenterProgress(progressProvider.getSectionProgress(leg, stopNr));

        int index = perls.indexOf(predecessor);
        if (index < 0) {
            index = perls.size();
        } else {
            index++;
        }

        perls.add(index, view);
        upToDate = false;

        // without a center progress value, min = max is taken from the predecessor or else the successor
        view.setProgress(progress);
        // These min/max values are provisional and update() overwrites them. A view with no center
        // value and no neighbor keeps its previous min/max.
        if (view.centerProgress >= 0) {
            view.setMinProgress(view.centerProgress);
            view.setMaxProgress(view.centerProgress);
        } else if (index > 0) {
            int p = perls.get(index - 1).maxProgress;
            view.setMinProgress(p);
            view.setMaxProgress(p);
        } else if (index < perls.size() - 1) {
            int p = perls.get(index + 1).minProgress;
            view.setMinProgress(p);
            view.setMaxProgress(p);
        }
    }

    public void deletePerl(PerlView view) {
        boolean removed = perls.remove(view);
        if (removed) {
            upToDate = false;
        }
    }

    public void clear() {
        perls.clear();
        upToDate = false;
    }

    public void setTimer() {
        // Each call starts another self-reposting chain; unsetTimer stops all of them because a
        // null token removes every callback and message on this handler.
        handler.post(this::runPeriodicUpdate);
    }

    public final void runPeriodicUpdate() {
        update();
        // The next run is scheduled only after update() returns, so runs never overlap.
        handler.postDelayed(this::runPeriodicUpdate, 800);
    }

    public void unsetTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setDummyPerl(PerlView dummyPerl) {
        this.dummyPerl = dummyPerl;
    }

    public void update() {

        if (!upToDate) {

            // go through the list of perls and update the min / max progress values
            int first = -1; // first perl with a center progress value that is followed by another one
            int last = -1; // last perl with a center progress value that follows another one
            int start = 0;

            while (true) {

                // If no view has a center value, start reaches the list size and the end branch
                // has no anchors to apply.
                if (start < perls.size() && perls.get(start).centerProgress < 0) {
                    // perls without a center progress value are skipped
                    start++;
                    continue;
                }

                int end = start + 1;
                while (end < perls.size() && perls.get(end).centerProgress < 0) {
                    end++;
                }
                // first and last are set only after a pair of anchors is found, so a lone anchor
                // leaves every view untouched here.
                if (end >= perls.size()) {
                    // before the first and after the last perl the progress stays constant
                    if (first >= 0) {
                        int p = perls.get(first).centerProgress;
                        // The first anchor gets only its min here, because its max was set by the
                        // split below.
                        for (int index = 0; index <= first; index++) {
                            perls.get(index).setMinProgress(p);
                        }
                        for (int index = 0; index < first; index++) {
                            perls.get(index).setMaxProgress(p);
                        }
                    }
                    if (last >= 0) {
                        int p = perls.get(last).centerProgress;
                        for (int index = last; index < perls.size(); index++) {
                            perls.get(index).setMaxProgress(p);
                        }
                        for (int index = last + 1; index < perls.size(); index++) {
                            perls.get(index).setMinProgress(p);
                        }
                    }
                    upToDate = true;
                    break;
                }
                if (first < 0) {
                    first = start;
                }

                int startProg = perls.get(start).centerProgress;
                int endProg = perls.get(end).centerProgress - startProg;

                // now split the progress between both perls in parts that all have the same progress
                int pStart = 0;
                // Example: anchors at indices 0 and 2 with centers 0 and 20000 give parts 4; view
                // 0 gets max 5000, view 1 spans 5000 to 15000, and view 2 gets min 15000, so each
                // boundary lies halfway between neighbors.
                int parts = 2 * (end - start);
                for (int index = start; index <= end; index++) {
                    if (index > start) {
                        perls.get(index).setMinProgress(pStart);
                    }
                    if (index < end) {
                        pStart = (2 * (index - start) + 1) * endProg / parts + startProg;
                        perls.get(index).setMaxProgress(pStart);
                    }
                }
                last = end;
                start = end;
            }
        }

        // This runs even when the ranges are current, so the views keep following the provider's
        // progress.
        progressProvider.update();
        progress = progressProvider.getProgress();

        for (int index = 0; index < perls.size(); index++) {
            perls.get(index).setProgress(progress);
        }
    }

    public void setStopSequence(StopList section) {
        progressProvider.clear();
        progressProvider.addSection(section);
        clear();
    }

    public void setConnection(Connection connection) {
        progressProvider.clear();
        progressProvider.addConnection(connection);
        clear();
    }

    public void disableRecoloring() {
        // The zero lasts only until the next update(), which reloads progress from the provider
        // while the timer runs.
        progress = 0;
        for (int index = 0; index < perls.size(); index++) {
            perls.get(index).setProgress(progress);
        }
    }
}
