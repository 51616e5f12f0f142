/*
 * Controls the map hint's visibility flag in the map view model as tasks start and finish. A
 * started task queues a refresh on a main-looper handler. The refresh posts true unless there is
 * no container, or unless the hint type is a background task or loading indicator, the offline
 * indicator setting is on, and the device is offline. A finished task cancels any queued refresh
 * and posts false at once. The inflated layout is stored in view without being attached to the
 * container.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.MapHintType;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.AppUtils;

public class MapNotificationView {
    public ViewGroup container;
    public final Context context;
    public final TalnolorDataTypes.MapHintType hintType;
    /**
     * Bound to the main looper so refreshes run on the main thread and hide can cancel any still
     * pending.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LinearLayoutCompat view;
    public final MapViewModel mapViewModel;

    public MapNotificationView(Context context, ViewGroup container, TalnolorDataTypes.MapHintType hintType, MapViewModel mapViewModel) {
        this.hintType = hintType;
        this.context = context;
        this.container = container;
        this.mapViewModel = mapViewModel;
        view = inflate(context, container);
    }

    public static LinearLayoutCompat inflate(Context context, ViewGroup container) {
        return (LinearLayoutCompat) LayoutInflater.from(context).inflate(R.layout.haf_view_map_notification, container, false);
    }

    /**
     * Refreshes the view's visibility.
     */
    private void refreshVisibility() {
        // Skip refreshing when there is no container
        if (container == null) return;

        boolean isInstant = hintType == TalnolorDataTypes.MapHintType.BACKGROUND_TASK || hintType == TalnolorDataTypes.MapHintType.LOADING_INDICATOR;

        // The config flag falls back to true when unset. In that case, instant hint types never
        // show the hint while the device is offline.
        if (isInstant && MainConfig.getInstance().getBoolean("MAP_OFFLINE_INDICATOR", true) && !AppUtils.isDeviceOnline(context)) {
            return;
        }

        LiveDataUtils.postOnUiThread(mapViewModel.mapHintVisible, Boolean.TRUE);
    }

    /**
     * Hides the view.
     */
    public void hide() {
        // Posts straight away, not through handler. A refresh already queued by scheduleRefresh
        // is dropped so it cannot show the hint again.
        handler.removeCallbacksAndMessages(null);
        LiveDataUtils.postOnUiThread(mapViewModel.mapHintVisible, Boolean.FALSE);
    }


    public void onTaskStarted() {
        scheduleRefresh();
    }

    public void onTaskFinished() {
        hide();
    }

    public void scheduleRefresh() {
        // Deferred to the main thread. If hide runs before the refresh does, the refresh is
        // dropped.
        handler.post(this::refreshVisibility);
    }
}
