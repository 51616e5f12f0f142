/*
 * Feeds a list view with request profiles plus a synthetic first row for the default profile,
 * which appears only when at least one profile exists. setItems keeps a sorted copy of the
 * profiles, and getCount, getItem and getView map list positions onto that copy shifted by one.
 * Each row is inflated fresh, tagged with its holder and its profile (null for row 0), and wired
 * to the listeners given to the constructor. Row 0 gets neither long-click nor swipe.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter used to display a list of {@link RequestProfile profiles}.
 */
public final class ProfileListAdapter extends BaseAdapter {
    public Context context;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public HorizontalSwipeLayout.SwipeListener swipeListener;
    public String noNameLabel;

    /**
     * Starts empty so getCount reports 0 before setItems is first called.
     */
    public List<RequestProfile> items = Collections.emptyList();

    /**
     * Each ProfileItemListener is stored as a click, long-click and swipe listener, so that type
     * must implement all three interfaces.
     */
    public ProfileListAdapter(Context context, ProfileListFragment.ProfileItemListener clickListener, ProfileListFragment.ProfileItemListener longClickListener, ProfileListFragment.ProfileItemListener swipeListener) {
        this.context = context;
        this.noNameLabel = context.getString(R.string.haf_option_active_profile_noname);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.swipeListener = swipeListener;
    }

    public void setItems(List<RequestProfile> requestProfiles) {
        // A new list is built so later changes to the caller's list don't reach the adapter;
        // sorting uses RequestProfile's natural order.
        items = new ArrayList<>(requestProfiles);
        Collections.sort(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        final int size = items.size();
        // Example: 3 profiles give 4 rows (row 0 default, rows 1 to 3 the profiles); 0 profiles
        // give 0 rows, so no lone default row is shown.
        return (size == 0) ? size : size + 1; // reserve one space for the default profile (leave out if no profiles exist)
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no RequestProfile behind it; row n maps to items[n - 1].
        if (position == 0) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row and builds a new holder.
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_profile_list_item, parent, false);

        ProfileViewHolder holder = new ProfileViewHolder();
        holder.nameText = view.findViewById(R.id.profile_list_item_name);
        holder.descriptionText = view.findViewById(R.id.profile_list_item_description);
        holder.swipeLayout = view.findViewById(R.id.profile_list_item);

        view.setTag(R.id.tag_view_holder, holder);

        // Null for row 0; only the else branch dereferences it.
        final RequestProfile profile = (RequestProfile) getItem(position);
        if (position == 0) {
            // This is the default profile, we do not need to provide an option description for that.
            holder.nameText.setText(R.string.haf_profiles_list_entry_none);
            holder.descriptionText.setText(null);
            holder.descriptionText.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(false);
            view.setOnLongClickListener(null);
        } else {
            // A null or empty name falls back to the label read once in the constructor.
            holder.nameText.setText(TextUtils.isEmpty(profile.name) ? noNameLabel : profile.name);

            ConnectionOptionDescriptionProvider provider = new ConnectionOptionDescriptionProvider(context, profile.params);
            provider.setAlwaysShowProducts(true);
            provider.setShowProfileOptions(true);
            holder.descriptionText.setText(OptionDescriptionView.getDescriptionText(provider, context.getResources()));

            // Swipe-to-delete stays off unless the app config key is set to true.
            boolean swipeable = AppConfig.getInstance().getBoolean("CONN_OPTIONS_PROFILES_SWIPE_TO_DELETE", false);
            holder.swipeLayout.setSwipeEnabled(swipeable);
            holder.swipeLayout.setOnSwipeListener(swipeListener);

            view.setOnLongClickListener(longClickListener);
        }

        view.setOnClickListener(clickListener);
        // Click handlers can read the profile back from this tag; row 0 carries a null tag.
        view.setTag(R.id.tag_profile, profile);
        return view;
    }

    /**
     * Holds the row's views, stored on the row under tag_view_holder.
     */
    public static final class ProfileViewHolder {
        public TextView nameText;
        public TextView descriptionText;
        public HorizontalSwipeLayout swipeLayout;
    }
}
