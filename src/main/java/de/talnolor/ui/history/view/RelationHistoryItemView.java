/*
 * Shared base for relation history rows. Both constructors inflate the layout named by the
 * subclass, findViews adds the progress marker, icon and download duration views, and
 * setHistoryItem fills the icon and download time for offline items. Subclasses supply the layout
 * and the icon through the two abstract methods, while setLoading toggles the progress marker.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.data.CalendarTime;
import app.common.data.history.HistoryItem;
import app.common.data.history.OfflineHistoryItem;
import app.core.RequestParams2;
import app.common.data.request.offline.OfflineDownload;
import app.common.util.TimeTextUtils;
import app.common.util.ViewUtils;

import de.talnolor.android.R;

public abstract class RelationHistoryItemView extends HistoryItemView<RequestParams2> {

    public View progressView;
    public ImageView imageView;
    public TextView downloadDurationView;
    public boolean loading;

    public RelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResId runs inside the superclass constructor, before subclass field
        // initializers run, so implementations must return a constant and must not read their own
        // fields, as both shown subclasses do.
        setLayout(getLayoutResId());
    }

    public RelationHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayout(getLayoutResId());
    }

    public abstract int getLayoutResId();

    @Override
    public void findViews() {
        super.findViews();
        progressView = findViewById(R.id.progress_load_marker);
        imageView = (ImageView) findViewById(R.id.image_history_item);
        downloadDurationView = (TextView) findViewById(R.id.text_history_item_download_duration);
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams2> item) {
        super.setHistoryItem(item);

        // Items that are not OfflineHistoryItem leave the icon and download duration unchanged.
        if (historyItem instanceof OfflineHistoryItem) {
            OfflineDownload download = ((OfflineHistoryItem) historyItem).getDownload();
            // Whether a download exists becomes the synced flag; for example, a connection row
            // with a download gets the sync connection icon, and one without gets the offline
            // icon.
            Drawable drawable = ContextCompat.getDrawable(getContext(), getIconResId(download != null));
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
            final String descriptionStr;
            if (download == null) {
                descriptionStr = null;
            } else {
                // The download time is formatted against a CalendarTime created for the current
                // moment.
                descriptionStr = TimeTextUtils.formatTime(getContext(), new CalendarTime(), download.downloadTime, true);
            }
            // A null text clears the duration when there is no download.
            ViewUtils.setText(downloadDurationView, descriptionStr);
        }
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        // INVISIBLE rather than GONE keeps the marker's space in the layout, so the row does not
        // shift when loading toggles.
        progressView.setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    public abstract int getIconResId(boolean synced);
}
