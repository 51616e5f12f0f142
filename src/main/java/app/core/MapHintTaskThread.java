package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MapHintType;

import java.util.concurrent.BlockingQueue;

public final class MapHintTaskThread extends MapHintConsumer {
    public MapHintTaskThread(TalnolorDataTypes.MapHintType hintType, BlockingQueue<MapHintWithAction> hints, MapNotificationView notificationView) {
        // The consumer is given a placeholder hint with empty text and a no-op action.
        super(hints, new MapHintWithAction(hintType, "", () -> { }), notificationView);
    }

    @Override
    public void process(MapHintKey hintKey) {
        MapHintWithAction hint = (MapHintWithAction) hintKey;
        Runnable action = hint.action;
        long t = System.currentTimeMillis();

        // An action that is already a Thread is started directly. Starting a thread a second time
        // throws, and that exception is swallowed below.
        Thread task = action instanceof Thread ? (Thread) action : new Thread(hint.action);
        if (!task.isInterrupted()) {
            processor.onTaskStarted();

            try {
                task.start();
                task.join();

                // keep the hint for at least one second before finishing
                t = System.currentTimeMillis() - t;
                // Example: a task that takes 300 ms is followed by a 700 ms sleep. Exceptions,
                // including interruption, are swallowed, and onTaskFinished still runs.
                if (t < 1000L) {
                    Thread.sleep(1000L - t);
                }
            } catch (Exception ignored) {
            }

            processor.onTaskFinished();
        }
    }
}
