package app.core;

import java.util.TimerTask;

/**
 * The home screen's periodic refresh: runs on the timer's thread and hands the refresh to the main
 * thread.
 */
public final class HomeRefreshTimerTask extends TimerTask {
    private final HomeScreenFragment fragment;

    public HomeRefreshTimerTask(HomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.post(fragment::refreshLocation);
    }
}
