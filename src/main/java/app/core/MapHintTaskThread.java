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

        // An action that is already a Thread is started directly. A thread that was already started
        // cannot be started again, and that is reported to the caller.
        Thread task = action instanceof Thread ? (Thread) action : new Thread(hint.action);
        if (!task.isInterrupted()) {
            if (task.getState() != Thread.State.NEW) {
                throw new IllegalThreadStateException("Task thread already started");
            }
            processor.onTaskStarted();

            try {
                task.start();
                task.join();

                // keep the hint for at least one second before finishing
                t = System.currentTimeMillis() - t;
                // Example: a task that takes 300 ms is followed by a 700 ms sleep. On interruption
                // the interrupt status is kept, and onTaskFinished runs only if the task has ended.
                if (t < 1000L) {
                    Thread.sleep(1000L - t);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                if (task.isAlive()) {
                    return;
                }
            }

            processor.onTaskFinished();
        }
    }
}
