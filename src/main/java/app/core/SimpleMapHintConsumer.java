/*
 * Consumes map hint keys from a blocking queue: each key triggers a refresh of the notification
 * view, keeps it up for five seconds, then hides it.
 */
package app.core;

import android.util.Log;

import de.talnolor.data.TalnolorDataTypes;

import java.util.concurrent.BlockingQueue;

public final class SimpleMapHintConsumer extends MapHintConsumer<MapHintKey> {

    public SimpleMapHintConsumer(TalnolorDataTypes.MapHintType hintType, BlockingQueue<MapHintKey> updateKeys, MapNotificationView processor) {
        super(updateKeys, new MapHintKey(hintType, ""), processor);
    }

    @Override
    public final void process(MapHintKey element) {
        String text = element.key;
        processor.scheduleRefresh();

        // An interrupt cuts the wait short and restores the thread's interrupt flag, but the view
        // is still hidden.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            Log.i("SimpleMapHintConsumer", e.getMessage(), e);
            Thread.currentThread().interrupt();
        }

        processor.hide();
    }
}
