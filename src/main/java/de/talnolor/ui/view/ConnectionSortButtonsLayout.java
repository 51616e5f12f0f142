/*
 * Lays out the available connection sort modes as one row of toggle buttons and passes a tap on to
 * the view model. setViewModel builds a SortOptionsAdapter over viewModel.groupState.sortModes and
 * sets the grid's span count to the item count, so each option gets its own column. It hides the
 * whole row when there is at most one option. Each bound button is selected when its mode's type
 * equals the sort type stored in AppPreferences. A click sets the view model's sort type, logs a
 * tracking event and rebinds every item.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

import app.core.ConnectionGroupViewModel;

public class ConnectionSortButtonsLayout extends androidx.recyclerview.widget.RecyclerView {

    /**
     * Created by initLayout in every constructor, and setViewModel later changes its span count.
     */
    public GridLayoutManager layoutManager;

    public ConnectionSortButtonsLayout(Context context) {
        super(context);
        initLayout();
    }

    public ConnectionSortButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ConnectionSortButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public final void initLayout() {
        layoutManager = new GridLayoutManager(getContext(), 1 /* number of columns will be updated when new Adapter is set */);
        setLayoutManager(layoutManager);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setViewModel(@NonNull ConnectionGroupViewModel viewModel) {
        SortOptionsAdapter adapter = new SortOptionsAdapter(getContext(), viewModel);
        setAdapter(adapter);
        layoutManager.setSpanCount(adapter.getItemCount()); // all sort options side by side in one row
        // only show if there is more than one sort option available
        ViewUtils.setVisible(this, adapter.getItemCount() > 1);
    }

    public static final class SortOptionsAdapter extends Adapter<RecyclerView.ViewHolder> {

        public final ConnectionGroupViewModel viewModel;
        public Context context;

        public SortOptionsAdapter(Context context, ConnectionGroupViewModel viewModel) {
            this.context = context;
            this.viewModel = viewModel;
        }

        @NonNull
        @Override
        public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflated layout's root has to be a TextView, because it is cast to one and
            // SortOptionViewHolder takes a TextView.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_togglebutton_sort_option, parent, false);
            return new SortOptionViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((SortOptionViewHolder) holder).bind(position);
        }

        @Override
        public final int getItemCount() {
            // The adapter keeps no copy of the list, so the count and the bound contents follow
            // groupState.sortModes at call time; for example, three modes give three cells and,
            // through setViewModel, three columns.
            return viewModel.groupState.sortModes.size();
        }

        public final class SortOptionViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public SortOptionViewHolder(TextView view) {
                super(view);
                if (view instanceof TextView) {
                    this.textView = view;
                }
            }

            public final void bind(int index) {
                // The index is the adapter position, so the button order matches the order of the
                // sortModes list.
                ConnectionSortMode content = viewModel.groupState.sortModes.get(index);
                WebContentUtils.setHtmlText(this.textView, content.getName());
                // The accessibility label puts the mode name, passed through linkifyHtml, into a
                // format string instead of using the HTML text directly.
                textView.setContentDescription(context.getString(R.string.haf_conn_sortmode_accessibility, WebContentUtils.linkifyHtml(context, content.getName(), true)));
                // Selection comes from the stored preference, not from the view model, so after a
                // tap the highlight depends on setSortType having changed that preference before
                // the rebind.
                textView.setSelected(AppPreferences.getInstance().getConnectionSortType() == content.getType());
                textView.setOnClickListener(v -> {
                    viewModel.setSortType(content.getType());
                    // The mode's enum name is sent lowercased with underscores turned into
                    // hyphens, so a constant named A_B is sent as a-b.
                    Webbug.trackEvent("tripplanner-overview-sortmode-used",
                            new Webbug.Attribute("type", content.getType().name().toLowerCase().replaceAll("_", "-")));
                    // Rebinds all buttons, not only the tapped one, so the option that was
                    // selected before loses its highlight too.
                    notifyDataSetChanged();
                });
            }
        }
    }
}
