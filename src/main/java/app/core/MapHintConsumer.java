/*
 * Runs a consumer loop that takes map hints from a blocking queue and passes each one to the
 * subclass's process method. The loop runs on the thread field, which is created here but not
 * started, so a caller must start it. Putting the exact stopToken instance on the queue ends the
 * loop. A failing hint is logged and the loop continues.
 */
package app.core;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public abstract class MapHintConsumer<T extends MapHintKey> implements Runnable {
    public final MapNotificationView processor;
    public final BlockingQueue<T> queue;
    public final T stopToken;
    /**
     * Created at construction with this object as its Runnable; nothing is consumed until a caller
     * starts it.
     */
    public final Thread thread = new Thread(this, "MapHintThread");

    public abstract void process(T hint);

    public MapHintConsumer(BlockingQueue<T> blockingQueue, T stopToken, MapNotificationView mapNotificationView) {
        this.queue = blockingQueue;
        this.processor = mapNotificationView;
        this.stopToken = stopToken;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                T hint = this.queue.take();
                // Compared by identity, so only the stopToken instance itself ends the loop; an
                // equal but distinct hint is processed.
                if (hint != this.stopToken) {
                    process(hint);
                } else {
                    return;
                }
            } catch (Exception e) {
                Log.e("MapHintConsumer", e.getMessage(), e);
            }
        }
    }
}
