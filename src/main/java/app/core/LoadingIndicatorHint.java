/*
 * Loading hint on the map that counts outstanding loads and stays visible until each refresh has a
 * matching hide.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.map.viewmodel.MapViewModel;

public final class LoadingIndicatorHint extends MapNotificationView {
    public int mNumLoading = 0;

    public LoadingIndicatorHint(Context context, ViewGroup container, MapViewModel model) {
        super(context, container, TalnolorDataTypes.MapHintType.LOADING_INDICATOR, model);
        context.getText(R.string.haf_map_notification_loading_single);
    }

    @Override
    public final synchronized void hide() {
        // Example: two scheduleRefresh calls give 2; the first hide leaves 1 and keeps the hint,
        // the second reaches 0 and hides it.
        mNumLoading--;
        if (mNumLoading <= 0) {
            super.hide();
        }
    }

    @Override
    public final synchronized void scheduleRefresh() {
        // Extra hides can push the count below zero; clamping first makes the next refresh count
        // from one.
        if (mNumLoading < 0) {
            mNumLoading = 0;
        }
        mNumLoading++;
        super.scheduleRefresh();
    }
}
