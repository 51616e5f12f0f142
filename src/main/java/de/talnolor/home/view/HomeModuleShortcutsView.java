/*
 * Shows menu entries as shortcuts inside a home module. initView runs the home-shortcut menu
 * configuration into a builder and keeps only action entries as title, icon and tag records. It
 * then inflates the layout and wires a list adapter and a click listener, both of which index into
 * the same entries list. A tap passes the entry's tag to navigationHandler, which must be assigned
 * before any click.
 */
package de.talnolor.home.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.MenuConfigKt;
import de.talnolor.app.menu.NavigationMenuBuilder;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

import app.core.CustomListAdapter;

import java.util.ArrayList;

/**
 * This view just shows several main menu entries as shortcuts.
 */
public class HomeModuleShortcutsView extends HomeModuleView {

    /**
     * Shared by the adapter and the click listener, so a list position is always an index into
     * this list.
     */
    public final ArrayList<ShortcutEntry> entries = new ArrayList<>();
    /**
     * Must be set from outside before the first tap, otherwise ShortcutClickListener throws.
     */
    public MainNavigationHandler navigationHandler;

    /**
     * The id argument is not read.
     */
    public HomeModuleShortcutsView(FragmentActivity activity, int id) {
        super(activity, null, 0);

        initView();
    }

    public final void initView() {
        // Cleared so that a repeated initView does not duplicate entries.
        entries.clear();

        NavigationMenuBuilder builder = new NavigationMenuBuilder();

        MenuConfigKt.homeModuleShortcuts(builder);

        for (NavigationMenuBuilder.BaseEntryBuilder entry : builder.getItems()) {
            // Non-action builder items are skipped, so there can be fewer entries than builder
            // items.
            if (entry instanceof NavigationMenuBuilder.ActionBuilder) {
                entries.add(
                        new ShortcutEntry(
                                entry.getTag(),
                                getContext().getString(((NavigationMenuBuilder.ActionBuilder) entry).getTitle()),
                                ContextCompat.getDrawable(getContext(), ((NavigationMenuBuilder.ActionBuilder) entry).getIcon())
                        )
                );
            }
        }

        // Allows child views to draw outside this view's bounds.
        setClipChildren(false);
        inflateLayout(R.layout.haf_view_home_module_shortcuts);

        CustomListView listView = findViewById(R.id.home_module_shortcuts_list);
        listView.setOnItemClickListener(new ShortcutClickListener());
        listView.setAdapter(new ShortcutsAdapter());
    }

    @Override
    public final int getBackgroundRes() {
        return 0;
    }

    public static final class ShortcutEntry {
        public final CharSequence title;
        public final String tag;
        public final Drawable icon;

        public ShortcutEntry(String tag, @NonNull String title, Drawable icon) {
            this.tag = tag;
            this.title = title;
            this.icon = icon;
        }
    }

    public final class ShortcutsAdapter extends CustomListAdapter {

        @Override
        public final View createView(CustomListView listView) {
            // Rows come from createViewAt; this position-less variant only throws, pointing to the
            // menu configuration.
            throw new IllegalArgumentException("HomeModuleShortcutsView seems to be missing configuration! See MenuConfig.kt");
        }

        @Override
        public final View createViewAt(CustomListView listView, int position) {
            ShortcutEntry entry = entries.get(position);
            // Inflated without attaching; the list view is responsible for adding the row.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_shortcuts_item, listView, false);
            ViewUtils.setText((TextView) view.findViewById(R.id.home_module_shortcuts_item_title), entry.title);
            ViewUtils.setImageDrawable((ImageView) view.findViewById(R.id.home_module_shortcuts_item_icon), entry.icon);
            return view;
        }

        @Override
        public final int getCount() {
            return entries.size();
        }
    }

    public final class ShortcutClickListener implements CustomListView.OnItemClickListener {

        @Override
        public final void onItemClick(ViewGroup parent, View view, int position) {
            if (navigationHandler == null) {
                // Fails loudly instead of ignoring the tap when no handler has been assigned.
                throw new RuntimeException("navigationHandler was null! Did you call init()?");
            }

            navigationHandler.performNavigation(getContext(), entries.get(position).tag);
        }
    }
}
