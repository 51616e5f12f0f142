/*
 * ViewPager2 adapter that shows one page per nearby favorite connection on the home screen.
 * loadNearbyFavorites either rebuilds the page list from the favorites near a position or, when
 * the shared helper is inactive, asks each existing page to run its search again. createFragment
 * hands back the stored fragment instances rather than new ones. measureFavoriteItemHeight is a
 * separate static helper that works out how tall one page will be at a given width.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryUtils;
import de.talnolor.data.history.NearbyFavoriteItem;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class FavoriteConnectionPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds the page fragments in display order; loadNearbyFavorites swaps in a new list, and
     * getItemCount and createFragment read whichever list is current.
     */
    public AbstractList fragments;
    public final boolean isRtl;
    public final TextItem2.ActionListener listener;
    /**
     * One helper is shared by every page fragment, and its active flag decides whether
     * loadNearbyFavorites rebuilds the pages or only refreshes them.
     */
    public final ConnectionSearchHelper pageHolder;
    public final NavigationTarget owner;

    public FavoriteConnectionPagerAdapter(NavigationTarget mainNavigator, HomeScreenFragment homeScreenFragment, TextItem2.ActionListener actionListener) {
        super(homeScreenFragment);
        this.fragments = new ArrayList();
        this.pageHolder = new ConnectionSearchHelper();
        this.listener = actionListener;
        this.owner = mainNavigator;
        this.isRtl = AppUtils.isRtl(homeScreenFragment.requireContext());
    }

    /**
     * Height of one favorite page at the given width: the header's natural height, plus the
     * divider height, plus the connection view's height measured at exactly that width.
     */
    public static int measureFavoriteItemHeight(int width, Context context) {
        // Inflated with no parent, so the layout is used only for measuring and is never attached
        // to a view.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_favorite_connection_page, null);
        ConnectionOverviewHeaderView connectionOverviewHeaderView = (ConnectionOverviewHeaderView) linearLayout.findViewById(R.id.favorite_connection_header);
        int headerHeight;
        if (connectionOverviewHeaderView != null) {
            connectionOverviewHeaderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headerHeight = connectionOverviewHeaderView.getMeasuredHeight();
        } else {
            headerHeight = 0;
        }
        // The divider dimension is a float and is added before the int cast, so a 1.5 divider and
        // a 40 header give 41.
        int measuredHeight = (int) (context.getResources().getDimension(R.dimen.haf_divider_height_normal) + headerHeight);
        ConnectionView connectionView = (ConnectionView) linearLayout.findViewById(R.id.favorite_connection_content);
        if (connectionView != null) {
            connectionView.setVisibility(View.VISIBLE);
            // Fills the view with a placeholder connection, two fixed travel-info lines and no
            // walk info, so the measured height does not depend on any real result.
            connectionView.setConnection(null, HandlerRegistry.placeholderConnection);
            connectionView.setTravelInfosFixLinesCount(2);
            connectionView.setWalkInfoVisible(false);
            connectionView.setLayoutDirection(connectionView.getLayoutDirection());
            // MeasureSpec.EXACTLY pins the width. The height is left unbounded.
            connectionView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight += connectionView.getMeasuredHeight();
        }
        return measuredHeight;
    }

    @Override
    public final Fragment createFragment(int i) {
        // Returns the stored fragment at that position, so fragments must already be in the list
        // before the pager asks for them.
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    public final synchronized boolean loadNearbyFavorites(GeoPositioning geoPositioning, boolean pendingSearch) {
        // Active helper: builds a new page per favorite. Inactive helper: keeps the pages and
        // reloads each one.
        if (this.pageHolder.getActive()) {
            this.fragments = new Vector();
            // Passes 3000 and 10 to getNearbyFavorites and makes one page for each item it
            // returns.
            for (NearbyFavoriteItem nearbyFavoriteItem : HistoryUtils.getNearbyFavorites(geoPositioning, 3000, 10)) {
                ConnectionRequestParams favorite = (ConnectionRequestParams) nearbyFavoriteItem.getData();
                // Keeps only the favorite's start and target, with null as the third argument.
                ConnectionRequestParams request = new ConnectionRequestParams(favorite.getStart(), favorite.getTarget(), null);
                FavoriteConnectionFragment favoriteConnectionFragment = new FavoriteConnectionFragment(this.owner, request, this.listener, this.pageHolder, pendingSearch);
                // Right-to-left layouts show the pages in reverse order
                if (this.isRtl) {
                    this.fragments.add(0, favoriteConnectionFragment);
                } else {
                    this.fragments.add(favoriteConnectionFragment);
                }
            }
            notifyDataSetChanged();
        } else {
            // Reruns each page's search with its pending flag, then clears the flag so only the
            // first reload carries it.
            Iterator it = this.fragments.iterator();
            while (it.hasNext()) {
                FavoriteConnectionFragment fragment = (FavoriteConnectionFragment) it.next();
                if (fragment != null) {
                    fragment.loader.request(fragment.request, fragment.new SearchCallback(), fragment.getContext(), fragment.pendingSearch);
                    fragment.pendingSearch = false;
                }
            }
        }
        // True when at least one page exists, including pages kept from an earlier load.
        return this.fragments.size() > 0;
    }
}
