/*
 * Fills a history row for a stored connection relation from its ConnectionRequestParams.
 * setHistoryItem lets the base class set the icon and download time first, then writes the start
 * and target names and a one-line options summary, clears the time text and sets the content
 * description. When connection profiles are enabled and one is active, the summary can be replaced
 * by the active profile's name. onItemAction stores the request into the relation history again,
 * and getIconResId picks a synced or offline connection icon for the base class.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.common.base.AppConfig;
import app.common.data.history.History;
import app.common.data.history.HistoryItem;
import app.core.RequestParams2;
import app.common.data.request.connection.ConnectionRequestParams;
import app.common.profiles.connection.ConnectionProfile;
import app.common.profiles.connection.ConnectionProfileManager;
import app.common.profiles.connection.ConnectionProfiles;
import app.common.util.ViewUtils;
import app.common.util.options.OptionsDescriptionProvider;
import app.common.util.options.OptionsUiLoader;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public class ConnectionRelationHistoryItemView extends RelationHistoryItemView {
    public TextView fromView;
    public TextView toView;
    public TextView optionsView;
    public TextView timeView;

    public ConnectionRelationHistoryItemView(Context context) {
        this(context, null);
    }

    public ConnectionRelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionRelationHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_connection_relation_history_item;
    }

    @Override
    public void findViews() {
        super.findViews();
        fromView = (TextView) findViewById(R.id.text_history_item_from);
        toView = (TextView) findViewById(R.id.text_history_item_to);
        optionsView = (TextView) findViewById(R.id.text_history_item_options);
        timeView = (TextView) findViewById(R.id.text_history_item_time);
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams2> item) {
        super.setHistoryItem(item);

        // The item's data must be a ConnectionRequestParams; any other request type makes this
        // cast throw ClassCastException.
        ConnectionRequestParams conn = (ConnectionRequestParams) historyItem.getData();

        Location from = conn.start;
        // If the start (or, below, the target) is null, the view is not touched and keeps whatever
        // text it already had.
        if (from != null) {
            ViewUtils.setText(fromView, from.getName());
        }
        Location to = conn.target;
        if (to != null) {
            ViewUtils.setText(toView, to.getName());
        }

        Context context = getContext();
        ConnectionProfileManager profileHolder = null;
        // The profile manager is only looked up when the main config reports connection profiles;
        // otherwise it stays null and the generic options description is always used.
        if (MainConfig.getInstance().hasConnectionProfiles()) {
            profileHolder = ConnectionProfiles.getManager();
        }

        // The synced flag comes from the request config and is passed to the description provider
        // for both generic description paths below.
        boolean synced = AppConfig.getRequestConfig().isActive(conn);

        String optionsStr;
        // With no manager or no active profile, the summary is built from the connection options
        // definition in the raw resource, applied to this request.
        if (profileHolder == null || profileHolder.getActiveProfile() == null) {
            optionsStr = OptionsDescriptionProvider.create(context, OptionsUiLoader.load(context, R.raw.haf_gui_connection_options), conn, synced).getDescription();
        } else {
            optionsStr = "";
            if (profileHolder != null) {
                ConnectionProfile profile = profileHolder.getActiveProfile();
                if (profile != null) {
                    ConnectionRequestParams cbProfile = profile.requestParams;
                    // the active profile is only shown if option 335 of profile and request match
                    if (!cbProfile.getOption(335).equals(conn.getOption(335))) {
                        // When the profile and the request differ in this option, the request's
                        // own options are described, just as when no profile is active.
                        optionsStr = OptionsDescriptionProvider.create(context, OptionsUiLoader.load(context, R.raw.haf_gui_connection_options), conn, synced).getDescription();
                    } else {
                        String profileName = profile.name;
                        // An empty profile name is replaced by a fallback string before it is
                        // inserted into the format string, so the label never shows a blank name.
                        if (profileName.isEmpty()) {
                            profileName = context.getString(R.string.haf_option_active_profile_noname);
                        }
                        optionsStr = context.getString(R.string.haf_option_active_profile_format, profileName);
                    }
                }
            }
        }
        // The summary is parsed as HTML, so both the options description and the profile format
        // string may carry markup.
        ViewUtils.setText(optionsView, Html.fromHtml(optionsStr));
        // Passing null clears the time text, since relation entries show no time.
        ViewUtils.setText(timeView, null);

        // The accessibility description is built by the static helper of
        // ConnectionRequestHistoryItemView from the whole history item.
        setContentDescription(ConnectionRequestHistoryItemView.createContentDescription(getContext(), historyItem));
    }

    @Override
    public void onItemAction() {
        RequestParams2 request = historyItem.getData();
        // Selecting the row stores its request into the relation history again.
        History.getRelationHistory().store(request);
    }

    @Override
    public int getIconResId(final boolean synced) {
        // The base class passes true when an offline download exists, which gives the sync icon;
        // otherwise the offline icon is used.
        return synced ? R.drawable.haf_ic_sync_conn : R.drawable.haf_ic_offline_conn;
    }

    @Override
    public void onActionButtonClick(View view) {}
}
