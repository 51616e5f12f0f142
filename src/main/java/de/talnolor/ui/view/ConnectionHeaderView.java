/*
 * Abstract LinearLayout that inflates the shared header layout, looks up its text views and
 * favourite button, and offers overridable getters for their content. Each text getter ends in
 * null by default and each boolean in false, and several of them chain: getFromText goes to
 * getTrainOrStartTitle and then getFirstStopName, getToText to getTargetTitle and getLastStopName,
 * getDetails to getDateText, and isFavoriteEnabled to isFavoriteAllowed. A subclass can override
 * at any link of a chain, and the outer getters follow it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

/**
 * Header of a connection or stop sequence: from, to, date and a favorite button. Subclasses give the
 * texts; {@link app.core.ConnectionHeaderUpdater} puts them into the views.
 */
public abstract class ConnectionHeaderView extends LinearLayout {
    public TextView titleView;
    public TextView fromView;
    public TextView subtitleView;
    public TextView toView;
    public TextView detailsView;
    public TextView firstExtInfoView;
    public TextView secondExtInfoView;
    public TextView thirdExtInfoView;
    public ImageButton favoriteButton;

    public ConnectionHeaderView(Context context) {
        this(context, null);
    }

    public ConnectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors both end here, so the inflation and view lookups always run.
     */
    public ConnectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain every id looked up below; a missing favourite button would make
        // the setOnClickListener call fail.
        LayoutInflater.from(context).inflate(R.layout.haf_view_connection_header, this, true);
        titleView = findViewById(R.id.conn_header_title);
        fromView = findViewById(R.id.conn_header_from);
        subtitleView = findViewById(R.id.conn_header_subtitle);
        toView = findViewById(R.id.conn_header_to);
        detailsView = findViewById(R.id.conn_header_details);
        firstExtInfoView = findViewById(R.id.conn_header_ext_info_1);
        secondExtInfoView = findViewById(R.id.conn_header_ext_info_2);
        thirdExtInfoView = findViewById(R.id.conn_header_ext_info_3);
        favoriteButton = findViewById(R.id.conn_header_favorite);
        // The listener is fetched at click time, so a subclass can change it without rebinding,
        // and a null listener makes the click do nothing.
        favoriteButton.setOnClickListener(v -> {
            OnClickListener listener = getFavoriteClickListener();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getFromText() {
        return getTrainOrStartTitle();
    }

    public String getFromDescription() {
        return null;
    }

    public String getToText() {
        return getTargetTitle();
    }

    public String getToDescription() {
        return null;
    }

    public String getDetails() {
        return getDateText();
    }

    public String getFirstExtInfo() {
        return null;
    }

    public String getSecondExtInfo() {
        return null;
    }

    public String getThirdExtInfo() {
        return null;
    }

    public String getTrainOrStartTitle() {
        return getFirstStopName();
    }

    public String getTargetTitle() {
        return getLastStopName();
    }

    public String getFirstStopName() {
        return null;
    }

    public String getLastStopName() {
        return null;
    }

    public String getDateText() {
        return null;
    }

    public OnClickListener getFavoriteClickListener() {
        return null;
    }

    public boolean isFavoriteAllowed() {
        return false;
    }

    public boolean isFavorite() {
        return false;
    }

    public boolean isFavoriteEnabled() {
        return isFavoriteAllowed();
    }

    public Drawable getFavoriteIcon() {
        // The icon is chosen again on each call from isFavorite: the active drawable for a
        // favourite, the normal one otherwise.
        return ContextCompat.getDrawable(getContext(), isFavorite() ? R.drawable.haf_ic_fav_active : R.drawable.haf_ic_fav);
    }
}
