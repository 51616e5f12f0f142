package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Redraws the map view on the main thread when a tile that lies in the view has been loaded
 * (message 0, see {@link MapLayerBase#onTileLoaded}).
 */
public final class ViewInvalidateHandler extends Handler {

    public final View view;

    public ViewInvalidateHandler(View view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            view.invalidate();
        }
    }
}
