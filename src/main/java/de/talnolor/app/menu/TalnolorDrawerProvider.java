/*
 * Builds and runs the side navigation drawer: a RecyclerView whose adapter is wrapped to carry a
 * header view, plus three placeholders that TrmService fills with banners. Entries are built once
 * from SideDrawerBuilder and merged with those kept in DrawerEntryHolder. Clicks either send the
 * entry's PendingIntent or navigate by tag through a MainNavigationHandler. While the drawer is
 * attached, broadcasts refresh push badges and highlights from the push and RSS repositories, and
 * tag-change broadcasts update the selected item; queued entry changes reach the adapter only in
 * applyPendingChanges.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.WindowMetrics;
import de.talnolor.data.rss.RssChannel;
import androidx.window.layout.WindowMetricsCalculator;

import de.talnolor.android.R;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ViewUtils;

import app.core.ExtraViewAdapter;
import app.core.PushAboRepository2;
import app.core.TrmManager;
import app.core.RssRepository;

import java.util.Collections;
import java.util.List;

public class TalnolorDrawerProvider extends TalnolorMenuProvider implements TalnolorDrawerAdapter.OnEntryClickListener {

    /**
     * Created with the provider and kept across activities. It holds the entry list that removals,
     * push updates and applyPendingChanges work on.
     */
    private final TalnolorDrawerAdapter drawerAdapter;
    private View content;

    /**
     * Replaced on every getNavigationMenu call. onEntryClicked uses it to close the drawer, so
     * getNavigationMenu must run before any click.
     */
    private MenuActionDelegate menuDelegate;

    private ViewGroup trmTopPlaceholder;
    private ViewGroup trmBottomPlaceholder;
    private ViewGroup trmLoyaltyPlaceholder;

    public TalnolorDrawerProvider() {
        drawerAdapter = new TalnolorDrawerAdapter(this);
    }

    public void removeAllEntries() {
        List<NavigationMenuEntry> list = drawerAdapter.getEntries();
        // Only queues a removal for each entry now in the adapter; the list stays unchanged until
        // applyPendingChanges.
        for (int i = 0; i < list.size(); i++) {
            NavigationMenuEntry entry = list.get(i);
            removeEntry(entry);
        }
    }

    @Override
    public void updateSelectedItem(String newTag) {
        // Unlike the bottom bar, no feature flag is checked here, and a null tag is passed on to
        // the adapter.
        activeTag = newTag;
        drawerAdapter.setActiveItemTag(newTag);
    }

    public final class PushUpdateReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The refresh is posted to the main looper, and it then moves its queries to a
            // background thread.
            new Handler(Looper.getMainLooper()).post(() -> updatePushMessageStatus(context));
        }

        @Override
        public final void onViewAttachedToWindow(View v) {
            // Refreshes once on attach, since broadcasts sent while the view was detached were not
            // received.
            updatePushMessageStatus(v.getContext());

            LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(this,
                    new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(this);
        }
    }

    @Override
    public int getDrawerWidth(Context context) {
        // An Activity gets the window-based width; any other context gets only the maximum width.
        if (context instanceof Activity) {
            return getDrawerWidth((Activity) context);
        } else {
            return getDrawerMaximumWidth(context);
        }
    }

    private int getDrawerMaximumWidth(Context context) {
        int defaultIncrement = context.getResources().getDimensionPixelSize(R.dimen.haf_android_default_increment);
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(R.dimen.haf_android_drawer_defincr_multiplier, typedValue, true);
        // The maximum is the default increment times a float multiplier, both taken from
        // resources. For example, 56 px times 5.0 gives 280 px. The multiplier resource must hold
        // a float for getFloat.
        return (int) (defaultIncrement * typedValue.getFloat());
    }

    @Override
    public int getDrawerWidth(Activity anchor) {
        WindowMetrics windowMetrics = WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics(anchor);
        // Takes the smaller of the window width minus the action bar height and the maximum. For
        // example, a 1080 px window with a 168 px action bar gives 912, so a 280 px maximum wins.
        return Math.min(windowMetrics.getBounds().width() - ViewUtils.getActionBarHeight(anchor.getWindow().getDecorView()), getDrawerMaximumWidth(anchor));
    }

    @Override
    public View getNavigationMenu(Activity context, MenuActionDelegate newDelegate) {
        menuDelegate = newDelegate;

        // For the same activity the built view is returned, but banners are requested again each
        // time the drawer is asked for.
        if (content != null && content.getContext() == context) {
            showTrmBanners(context);
            return content;
        }

        // A new activity gets a new handler bound to it, a fresh prepareMenu pass and a new view
        // tree.
        navigationDelegate = new MainNavigationHandler(context);

        prepareMenu(context);

        content = LayoutInflater.from(context).inflate(R.layout.haf_nav_drawer_layout, null);

        final RecyclerView recyclerView = content.findViewById(R.id.drawer_list);

        ExtraViewAdapter headerAdapter = new ExtraViewAdapter<>(drawerAdapter);

        View header = LayoutInflater.from(context).inflate(R.layout.haf_drawer_head, recyclerView, false);

        headerAdapter.addHeaderView(header);
        recyclerView.setAdapter(headerAdapter);

        // The top placeholder sits in the list header, so it scrolls with the entries; the bottom
        // and loyalty placeholders belong to the outer layout.
        trmTopPlaceholder = header.findViewById(R.id.trm_nav_banner_placeholder_top);
        trmBottomPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_bottom);
        trmLoyaltyPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_loyalty);

        // Both listeners are added only after content is set, since each helper does nothing while
        // content is null.
        registerForPushUpdates();

        registerForSelectedItemUpdates();

        showTrmBanners(context);

        return content;
    }

    private void showTrmBanners(Activity activity) {
        // The placeholders must have been looked up by getNavigationMenu before banners are added.
        TrmService service = TrmManager.service;

        service.addBanner(activity, trmTopPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_TOP, TrmLocationType.NONE, null);
        service.addBanner(activity, trmBottomPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_BOTTOM, TrmLocationType.NONE, null);
        service.addLoyaltyBanner(activity, trmLoyaltyPlaceholder);
    }

    private void registerForSelectedItemUpdates() {
        if (content != null) {
            content.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
        }
    }

    private void registerForPushUpdates() {
        if (content != null) {
            content.addOnAttachStateChangeListener(new PushUpdateReceiver());
        }
    }

    private static boolean hasRssPush(List<RssChannel> channels) {
        for (RssChannel channel : channels) {
            // Any channel with a non-empty push id counts; an empty list gives false.
            if (!channel.getPushId().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void updatePushMessageStatus(Context context) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            // Active means any push subscription or any RSS channel with push; high priority means
            // there are pending subscriptions. Both DAO queries run off the main thread.
            boolean hasActive = PushAboRepository2.getInstance().getDao().hasAnyAbo()
                    || hasRssPush(RssRepository.getDao(RssRepository.getInstance()).getChannels());
            boolean hasHighPriority = PushAboRepository2.getInstance().getDao().hasPendingAbos();

            AppUtils.runOnUiThread(() -> {
                // Back on the UI thread, both updaters work on the adapter's current list, which
                // is then set again so the drawer redraws with the new badge and highlight state.
                List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
                PushEntryUpdater.getBadgeUpdater().updateEntries(hasHighPriority, hasActive, entries);
                PushEntryUpdater.getHighlightUpdater().updateEntries(hasHighPriority, hasActive, entries);
                drawerAdapter.setEntries(entries);
            });
        });
    }

    @Override
    public void onEntryClicked(Context context, ClickableMenuEntry clickableEntry) {
        // The drawer closes before any action is taken.
        menuDelegate.hideMenu();

        // An entry with a PendingIntent takes priority: its tag is broadcast as selected and the
        // intent is sent, with no handler call and no check whether the tag is already active.
        if (clickableEntry.getOnClickIntent() != null) {
            if (clickableEntry instanceof NavigationMenuEntry) {
                onItemSelected(context, ((NavigationMenuEntry) clickableEntry).getTag());
            }
            handleClickWithPendingIntent(clickableEntry.getOnClickIntent());
        } else if (clickableEntry instanceof NavigationMenuEntry) {
            handleClickByTag(context, ((NavigationMenuEntry) clickableEntry).getTag());
        }

        // activeTag still holds the old value here, because the broadcast from onItemSelected is
        // delivered later. Banners reload and TRM containers are hidden only when the click leaves
        // the current entry.
        if (clickableEntry instanceof NavigationMenuEntry && !((NavigationMenuEntry) clickableEntry).getTag().equals(activeTag)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                showTrmBanners(activity);
                TrmManager.hideContainers(activity);
            }
        }
    }

    private void handleClickWithPendingIntent(PendingIntent clickIntent) {
        try {
            // A cancelled PendingIntent is ignored, so the click only closes the drawer.
            clickIntent.send();
        } catch (PendingIntent.CanceledException ignored) {
        }
    }

    private void handleClickByTag(Context context, String tag) {
        // No navigation happens for a null tag, for the tag already active, or before a handler
        // exists.
        if (tag != null && !tag.equals(activeTag)) {
            if (navigationDelegate != null) {
                navigationDelegate.performNavigation(context, tag);
            }
        }
    }

    @Override
    public void applyPendingChanges() {
        // Changes are applied to the adapter's list, which is then passed back through setEntries
        // so the adapter refreshes.
        List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
        navigationMenuUpdater.applyChanges(entries);
        drawerAdapter.setEntries(entries);
    }

    @Override
    public void prepareMenu(Context context) {
        // The holder is shared, so config entries are built only once for all drawers; later calls
        // just mark the active item.
        if (!DrawerEntryHolder.getInstance().hasConfigEntries()) {
            List<NavigationMenuEntry> entries = SideDrawerBuilder.getEntries(context);

            // Entries already in the holder are merged in, and the result is sorted by the
            // entries' own ordering before it is stored.
            entries.addAll(DrawerEntryHolder.getInstance().getEntries());
            Collections.sort(entries);
            DrawerEntryHolder.getInstance().setEntries(entries);
            DrawerEntryHolder.getInstance().setHasConfigEntries(true);
        }

        drawerAdapter.setActiveItemTag(activeTag);
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<TalnolorDrawerProvider> CREATOR = new Parcelable.Creator<TalnolorDrawerProvider>() {
        @Override
        public TalnolorDrawerProvider createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public TalnolorDrawerProvider[] newArray(int size) {
            return new TalnolorDrawerProvider[0];
        }
    };
}
