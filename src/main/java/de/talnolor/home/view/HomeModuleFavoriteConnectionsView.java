/*
 * Shows a pager of favorite connections near the current position, with an error text in its place
 * when there is nothing to show. The adapter is created in onAttachedToWindow. onPositionChanged
 * asks it to load nearby favorites and then updateErrorText switches between pager and text.
 * onStateChanged pauses or resumes the adapter's page holder. Each of these methods dereferences
 * adapter, so none of them may run before the view is attached.
 */
package de.talnolor.home.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import app.core.FavoriteConnectionPagerAdapter;
import app.core.HomeScreenFragment;
import app.core.NavigationTarget;

public class HomeModuleFavoriteConnectionsView extends HomeModulePagerView implements PositionListener {
    public HomeScreenFragment container;
    public FrameLayout contentLayout;
    public TextView errorText;
    public NavigationTarget sourceProvider;
    public FavoriteConnectionPagerAdapter adapter;
    public GeoPositioning position;

    public HomeModuleFavoriteConnectionsView(FragmentActivity context, int currentIndex) {
        super(context);
        initView();
    }

    public final void initView() {
        initPager(
                R.layout.haf_view_home_module_favorite_connections,
                R.id.home_module_favorite_connections_pager,
                R.id.home_module_favorite_connections_page_indicator
        );
        contentLayout = findViewById(R.id.home_module_favorite_connections_content);
        errorText = findViewById(R.id.home_module_error_text);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new adapter is created on every attach and replaces the previous one. sourceProvider
        // and container must be set before this point.
        adapter = new FavoriteConnectionPagerAdapter(sourceProvider, container, this::trackPressed);
        setPagerAdapter(adapter);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same rule as the active connection module: the content height is set once, on the first
        // layout pass with a non-zero width.
        if (contentLayout != null && w != 0 && oldw == 0) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = FavoriteConnectionPagerAdapter.measureFavoriteItemHeight(w, getContext());
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    public final void updateErrorText(String error, boolean isFavorableEntriesAvailable) {
        if (isFavorableEntriesAvailable) {
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }
            setPagerVisible(true);
        } else {
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(error);
            }
            setPagerVisible(false);
        }
        // After resetting to the start, a right-to-left layout jumps to the last index. For
        // example, with 3 items the pager shows item 2.
        resetPage(false);
        if (AppUtils.isRtl(getContext())) {
            pager.setCurrentItem(adapter.getItemCount() - 1);
        }
    }

    @Override
    public final void onPositionChanged(GeoPositioning position, PositionState state, boolean ignoreThresholds) {
        this.position = position;
        if (state == PositionState.FOUND) {
            // On a fix, the adapter loads favorites near the position. An empty result shows the
            // "no favorite connections" text instead of the pager.
            boolean hasResults = adapter.loadNearbyFavorites(position, false);
            if (hasResults) {
                updateErrorText("", true);
            } else {
                updateErrorText(getContext().getString(R.string.haf_favorite_connections_no), false);
            }
        } else {
            // A state at ordinal 1 of PositionState gets the GPS-off hint, and every other
            // non-FOUND state gets the not-found text. Reordering the enum changes which message
            // appears.
            int errorResId = state.ordinal() != 1
                    ? R.string.haf_gps_not_found
                    : R.string.haf_gps_off_hint;
            updateErrorText(getContext().getResources().getString(errorResId), false);
        }
    }

    @Override
    public final void onStateChanged(boolean removeReceivers) {
        // removeReceivers true deactivates the page holder. false reactivates it and reloads using
        // the last stored position, which is null if no position update has arrived yet.
        adapter.pageHolder.setActive(!removeReceivers);
        if (!removeReceivers) {
            adapter.loadNearbyFavorites(position, true);
        }
    }

}
