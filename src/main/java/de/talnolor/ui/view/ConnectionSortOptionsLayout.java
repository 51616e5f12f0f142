/*
 * Shows up to four sort-mode buttons for a connection overview in a single grid row and applies
 * the mode the user picks. updateSortOptions wraps a group configuration in a SortModeConfig, sets
 * the column count from the number of modes, hands the config to an attached SortOptionsAdapter
 * and decides visibility. The adapter reads and writes the current sort type through the shared
 * ConnectionSortSettings, which keeps it in memory or, when persistent, in storage under
 * connectionSortMode. A click stores the new type, re-sorts and redraws the overview screen
 * through the listener, and rebinds every button so the highlight moves.
 */
package de.talnolor.ui.view;

import app.core.AppConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import core.app.base.ConnectionSortSettings;
import core.app.base.config.ConfigProperties;
import core.app.base.config.ServerInfo;
import core.app.ui.connection.SortModeConfig;
import core.app.ui.connection.overview.ConnectionOverviewScreen;
import core.app.ui.connection.overview.SortOptionClickHandler;
import app.core.ResourceLookup;
import core.app.util.TextHelper;
import de.talnolor.utils.ViewUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;

public class ConnectionSortOptionsLayout extends RecyclerView
{
    public GridLayoutManager layoutManager;

    public ConnectionSortOptionsLayout(Context context)
    {
        super(context);
        initViews();
    }

    public final void initViews()
    {
        // Starts with one column; updateSortOptions changes the count once modes are known.
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ConnectionSortOptionsLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public void updateSortOptions(ConnectionGroupConfiguration sortConfig)
    {
        SortModeConfig sortingConfig = new SortModeConfig(sortConfig);
        // The column count is clamped to 1 through 4: no modes give 1, three modes give 3, six
        // modes give 4, which matches getItemCount's cap of four buttons and keeps them in one
        // row.
        layoutManager.setSpanCount(Math.min(Math.max(sortingConfig.getSortModes().size(), 1), 4));
        // Only a SortOptionsAdapter receives the new config; any other adapter keeps its data.
        if (getAdapter() instanceof SortOptionsAdapter)
        {
            SortOptionsAdapter adapter = (SortOptionsAdapter) getAdapter();
            adapter.sortConfig = sortingConfig;
            adapter.notifyDataSetChanged();
        }

        // Visible only when all hold: tabbed group display, OVERVIEW_SHOW_SORT_BUTTONS set, at
        // least two modes, and an adapter with items. A single mode therefore hides the buttons.
        ViewUtils.setVisible(this, (MainConfig.getInstance().getGroupDisplayMode() == MainConfig.GroupDisplayMode.TABBED_GROUPS &&
                ((ConfigProperties) AppConfig.getInstance().properties).getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) &&
                sortingConfig.getSortModes().size() >= 2 &&
                getAdapter() != null &&
                getAdapter().getItemCount() > 0));
    }

    public ConnectionSortOptionsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static class SortOptionsAdapter extends RecyclerView.Adapter
    {
        /**
         * Shared settings instance, so the type chosen here is the one other users of
         * ConnectionSortSettings see.
         */
        public ConnectionSortSettings sortSettings;
        public SortModeConfig sortConfig;

        public Context context;
        /**
         * onOptionClicked casts this to SortOptionClickHandler, so any listener set here must be
         * one.
         */
        public SortOptionsListener listener;

        public SortOptionsAdapter(Context context, ConnectionGroupConfiguration sortConfig)
        {
            this.context = context;
            sortSettings = ConnectionSortSettings.getInstance();
            this.sortConfig = new SortModeConfig(sortConfig);
        }

        /**
         * Resolves the current type in two stages. The stored type, read from storage when
         * persistent or from memory otherwise, is kept only if one of the configured modes has it.
         * Otherwise the fallback is the configuration's initial mode or TIME_DEPARTURE when groups
         * are enabled, and TIME_AUTO when they are not. The fallback is written back to the
         * settings. For example, a stored type missing from the current modes is replaced and
         * overwritten on the next bind.
         */
        public ConnectionSortType getSortType()
        {
            ConnectionSortType type = null;
            if (sortSettings.persistent)
            {
                try
                {
                    // valueOf throws for a missing or unknown stored name; the catch leaves type
                    // null, and the fallback below applies.
                    type = ConnectionSortType.valueOf(sortSettings.storage.get("connectionSortMode"));
                }
                catch (Exception ignored)
                {
                }
            }
            else
            {
                type = sortSettings.sortType;
            }

            if (type != null)
            {
                boolean isPresent = false;
                for (ConnectionSortMode mode : sortConfig.getSortModes())
                {
                    if (mode.getType() == type)
                    {
                        isPresent = true;
                        break;
                    }
                }

                if (isPresent)
                {
                    return type;
                }
            }

            type = (sortConfig.groupsEnabled
                    ? sortConfig.configuration.getInitialSortMode() != null
                            ? sortConfig.configuration.getInitialSortMode()
                            : new ConnectionSortMode(ConnectionSortType.TIME_DEPARTURE)
                    : new ConnectionSortMode(ConnectionSortType.TIME_AUTO)).getType();

            // Written back so later calls and other readers find a valid type without resolving it
            // again.
            sortSettings.sortType = type;
            if (sortSettings.persistent)
            {
                sortSettings.storage.put("connectionSortMode", type.name());
            }

            return type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The root of the inflated layout must be a TextView for this cast to succeed.
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.haf_view_togglebutton_sort_option, parent, false);

            return new SortOptionViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            ((SortOptionViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount()
        {
            // With no config there are no buttons; otherwise at most four, matching the column
            // clamp in updateSortOptions.
            return Math.min(sortConfig != null ? sortConfig.getSortModes().size() : 0, 4);
        }

        public class SortOptionViewHolder extends RecyclerView.ViewHolder
        {
            public TextView textView;

            /**
             * If the item is not a TextView, textView stays null.
             */
            public SortOptionViewHolder(@NonNull View itemView)
            {
                super(itemView);
                if (itemView instanceof TextView)
                {
                    textView = (TextView) itemView;
                }
            }

            public void bind(int position)
            {
                // Positions stay below four because getItemCount caps the count, so only the first
                // four modes get buttons.
                ConnectionSortMode sortMode = sortConfig.getSortModes().get(position);

                String buttonText = null;
                // A server-supplied mode name is used only when connection groups come from server
                // info and the mode has a name. Otherwise the label comes from the mode's string
                // resource, with the raw name as fallback.
                if (((ConfigProperties) MainConfig.getInstance().properties).getBoolean("SRVINFO_CONNECTION_GROUPS", false)
                        && ServerInfo.getInstance().connectionGroups != null && sortMode.getName() != null)
                {
                    buttonText = sortMode.getName();
                }
                else
                {
                    buttonText = ResourceLookup.getString(context, sortMode.getNameId(), null);
                    if (buttonText == null)
                    {
                        buttonText = sortMode.getName();
                    }
                }

                TextHelper.setText(textView, buttonText);

                // The spoken description wraps the accessible form of the label in the sort-mode
                // accessibility string.
                textView.setContentDescription(
                    context.getString(R.string.haf_conn_sortmode_accessibility,
                        TextHelper.toAccessibleText(context, buttonText, true)));

                // Selection is recomputed on each bind through getSortType, so a bind can also
                // write a fallback type to the settings.
                textView.setSelected(getSortType() == sortMode.getType());
                textView.setOnClickListener(l -> onOptionClicked(sortMode, l));
            }

            private void onOptionClicked(ConnectionSortMode option, View v)
            {
                ConnectionSortType type = option.getType();
                // Saved the same way getSortType writes its fallback, so the next bind sees this
                // type as the current one.
                sortSettings.sortType = type;
                if (sortSettings.persistent)
                {
                    sortSettings.storage.put("connectionSortMode", type.name());
                }

                // Without a listener, the type is still stored, but the overview is not re-sorted
                // or refreshed.
                if (listener != null)
                {
                    SortOptionClickHandler clickHandler = (SortOptionClickHandler) listener;
                    ConnectionOverviewScreen.applySorting(clickHandler.screen);
                    ConnectionOverviewScreen.updateViews(clickHandler.screen);
                    clickHandler.screen.resultList.refresh();
                }

                // Rebinds all buttons so that only the clicked one shows as selected.
                notifyDataSetChanged();
            }
        }

        public interface SortOptionsListener
        {
        }
    }
}
