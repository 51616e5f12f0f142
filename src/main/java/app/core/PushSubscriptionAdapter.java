/*
 * Renders a tree of push subscription nodes in a RecyclerView: group headers, subscription
 * entries, add buttons and spacers, picked by view type. areItemsTheSame and areContentsTheSame
 * compare old and new nodes, matching headers by title, add items by label and entries by their
 * own isSameItem and isContentSame. Each holder's bind ignores nodes of the wrong class. Tapping
 * an entry toggles its expanded state, collapses any other expanded entry of the same group, and
 * then notifies the group's listener and the adapter's ExpandListener. The other entry buttons
 * pass the entry's value to the entry's own listener.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PushSubscriptionAdapter extends TreeAdapter {
    /**
     * May be null; onExpandClick checks it before use.
     */
    public final PushSubscriptionAdapter.ExpandListener listener;

    public PushSubscriptionAdapter(PushSubscriptionAdapter.ExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Types: 1 header, 2 subscription entry, 3 add button, 4 spacer; any other type gets an
        // empty plain View.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_header, parent, false));
            case 2:
                return new SubscriptionViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_entry, parent, false));
            case 3:
                return new AddButtonViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_footer, parent, false));
            case 4:
                return new TreeViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_spacer, parent, false));
            default:
                return new TreeViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public final boolean areItemsTheSame(Node oldItem, Node newItem) {
        // The same instance always matches; nodes of different type never do.
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem.type != newItem.type) {
            return false;
        }
        // Objects.equals is used, so two headers with null titles count as the same item.
        if (oldItem instanceof PushGroupAdapter && newItem instanceof PushGroupAdapter) {
            return Objects.equals(((PushGroupAdapter) oldItem).title, ((PushGroupAdapter) newItem).title);
        }
        if (oldItem instanceof AddItem && newItem instanceof AddItem) {
            return Objects.equals(((AddItem) oldItem).label, ((AddItem) newItem).label);
        }
        if (oldItem instanceof PushListItemModel && newItem instanceof PushListItemModel) {
            return oldItem.isSameItem(newItem);
        }
        // Mixed node classes, or classes not handled above, are never the same item.
        return false;
    }

    @Override
    public final boolean areContentsTheSame(Node oldItem, Node newItem) {
        if (oldItem instanceof PushGroupAdapter || oldItem instanceof AddItem) {
            // We already know the items are the same by comparing their text, so contents must be the same, too
            return true;
        }
        // Entries delegate to their own content check; any other pair reports changed content.
        if (oldItem instanceof PushListItemModel && newItem instanceof PushListItemModel) {
            return oldItem.isContentSame(newItem);
        }
        return false;
    }

    public static final class HeaderViewHolder extends TreeViewHolder {
        public final TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.text_title);
        }

        @Override
        public void bind(Node item) {
            if (!(item instanceof PushGroupAdapter)) {
                return;
            }
            PushGroupAdapter adapter = (PushGroupAdapter) item;
            titleText.setText(adapter.getTitle());
            // Marks the title as an accessibility heading so screen readers can move between
            // groups.
            ViewCompat.setAccessibilityHeading(titleText, true);
        }
    }

    /**
     * Inner, not static, so the click handlers can reach the enclosing adapter's ExpandListener.
     */
    public final class SubscriptionViewHolder extends TreeViewHolder {
        public final View container;
        public final ImageView typeImage;
        public final TextView departureText;
        public final TextView arrivalText;
        public final TextView subText;
        public final Button messagesButton;
        public final Button detailsButton;
        public final OptionDescriptionView optionsDescription;
        public final OptionDescriptionView flagDescription;
        public final TextView badgeText;
        public final View expandedArea;
        public final ImageView expandImage;
        public final Button alternativesButton;
        public final Button editButton;
        public final Button deleteButton;
        public final View divider;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_subscr);
            typeImage = itemView.findViewById(R.id.image_subscr_type);
            departureText = itemView.findViewById(R.id.text_subscr_departure);
            arrivalText = itemView.findViewById(R.id.text_subscr_arrival);
            subText = itemView.findViewById(R.id.text_subscr_sub);
            optionsDescription = itemView.findViewById(R.id.options_description);
            flagDescription = itemView.findViewById(R.id.flag_description);
            badgeText = itemView.findViewById(R.id.text_subscr_badge);
            expandImage = itemView.findViewById(R.id.image_subscr_expand);
            expandedArea = itemView.findViewById(R.id.container_subscr_expanded_area);
            messagesButton = itemView.findViewById(R.id.btn_subscr_messages);
            detailsButton = itemView.findViewById(R.id.btn_subscr_details);
            alternativesButton = itemView.findViewById(R.id.btn_subscr_alternatives);
            editButton = itemView.findViewById(R.id.btn_subscr_edit);
            deleteButton = itemView.findViewById(R.id.btn_subscr_delete);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bind(Node item) {
            if (!(item instanceof PushListItemModel)) {
                return;
            }
            PushListItemModel listItem = (PushListItemModel) item;
            // Listeners are reset on every bind because RecyclerView reuses holders; the handlers
            // read the node through getNodeAt when clicked, not the item passed here.
            container.setOnClickListener(this::onExpandClick);
            container.setContentDescription(listItem.getSummary());
            // A "missing" background colour when there is no icon, the normal background
            // otherwise.
            typeImage.setBackgroundColor(listItem.getIcon() == null ? ContextCompat.getColor(itemView.getContext(), R.color.online_image_background_missing) : ContextCompat.getColor(itemView.getContext(), R.color.online_image_background));
            typeImage.setImageDrawable(listItem.getIcon());
            ViewUtils.setTextAndVisibility(departureText, listItem.getTitle());
            ViewUtils.setTextAndVisibility(arrivalText, listItem.getAddressLine());
            ViewUtils.setTextAndVisibility(subText, listItem.getSecondaryLine());
            int statusStyle = listItem.getStatusRes();
            // Status 0 and 1 choose a text style; any other value leaves the current text
            // appearance unchanged, which may be the one from a previous bind.
            switch (statusStyle) {
                case 0: subText.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_Sub); break;
                case 1: subText.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_SubRss); break;
            }
            // getIconRes and getInfoRes are passed straight through as visibility values.
            flagDescription.setVisibility(listItem.getIconRes());
            flagDescription.setDescriptionText(listItem.getSubtitle());
            optionsDescription.setVisibility(listItem.getInfoRes());
            optionsDescription.setDescriptionText(listItem.getDescription());
            ViewUtils.setVisible(badgeText, listItem.hasUnread());
            badgeText.setBackgroundResource(listItem.getBadgeRes());
            // The selected flag drives the expand icon, the expanded area's enabled state and its
            // visibility together.
            expandImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), listItem.isSelected() ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand));
            expandedArea.setEnabled(listItem.isSelected());
            ViewUtils.setVisible(expandedArea, listItem.isSelected());
            // Each button's visibility comes from its own item flag; which listener callback a
            // button invokes is fixed in the handlers below.
            ViewUtils.setVisible(messagesButton, listItem.isClickable());
            messagesButton.setOnClickListener(this::onMessagesClick);
            ViewUtils.setVisible(detailsButton, listItem.isConnectionItem());
            detailsButton.setOnClickListener(this::onDetailsClick);
            ViewUtils.setVisible(alternativesButton, listItem.showsAlternatives());
            alternativesButton.setOnClickListener(this::onAlternativesClick);
            ViewUtils.setVisible(editButton, listItem.showsNotice());
            editButton.setOnClickListener(this::onEditClick);
            ViewUtils.setVisible(deleteButton, listItem.showsDelete());
            deleteButton.setOnClickListener(this::onDeleteClick);
            ViewUtils.setVisible(divider, listItem.isEnabled());
        }

        private void onExpandClick(View v) {
            // Toggles selected on the node found at this position at click time.
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                final boolean selected = !item.selected;
                item.selected = selected;

                if (item.tag != null) {
                    // A non-null tag is cast to the group's ItemCallback; any other tag type
                    // throws ClassCastException here.
                    PushGroupAdapter<?>.ItemCallback callback = (PushGroupAdapter<?>.ItemCallback) item.tag;
                    ArrayList<PushListItemModel<?>> changedItems = new ArrayList<>();
                    changedItems.add(item);

                    // Example: entries A (expanded) and B in one group; tapping B selects B,
                    // clears A, and reports [B, A] as changed.
                    if (selected) {
                        // collapse all other expanded entries of the group
                        for (Node other : callback.adapter.children) {
                            if (other != item && other instanceof PushListItemModel && ((PushListItemModel) other).selected) {
                                ((PushListItemModel) other).selected = false;
                                changedItems.add(((PushListItemModel) other));
                            }
                        }

                        // Expanding notifies onGroupChanged, collapsing only onRefresh; in both
                        // cases onItemsChanged follows with the toggled item first.
                        callback.adapter.listener.onGroupChanged(callback.adapter);
                    } else {
                        callback.adapter.listener.onRefresh();
                    }

                    callback.adapter.listener.onItemsChanged(changedItems);
                }
            }

            // Runs even when the node is not a PushListItemModel or has no tag.
            ExpandListener listener = PushSubscriptionAdapter.this.listener;
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound to a position.
                listener.onExpandChanged(getAdapterPosition());
            }
        }

        /**
         * Each button handler passes item.getValue() to the entry's listener and does nothing when
         * the entry has none; messages calls onEdit, details onDelete, alternatives onShare, edit
         * onClick, delete onLongClick.
         */
        private void onMessagesClick(View v) {
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                if (item.listener != null) {
                    item.listener.onEdit(item.getValue());
                }
            }
        }

        private void onDetailsClick(View v) {
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                if (item.listener != null) {
                    item.listener.onDelete(item.getValue());
                }
            }
        }

        private void onAlternativesClick(View v) {
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                if (item.listener != null) {
                    item.listener.onShare(item.getValue());
                }
            }
        }

        private void onEditClick(View v) {
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                if (item.listener != null) {
                    item.listener.onClick(item.getValue());
                }
            }
        }

        private void onDeleteClick(View v) {
            if (getNodeAt() instanceof PushListItemModel) {
                PushListItemModel item = (PushListItemModel) getNodeAt();
                if (item.listener != null) {
                    item.listener.onLongClick(item.getValue());
                }
            }
        }
    }

    public static final class AddButtonViewHolder extends TreeViewHolder {
        public final Button addButton;

        public AddButtonViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.button_add);
        }

        @Override
        public void bind(Node item) {
            if (!(item instanceof AddItem)) {
                return;
            }
            // Both the label and the click action come from the AddItem, so the adapter itself
            // holds no add logic.
            addButton.setText(((AddItem) item).label);
            addButton.setOnClickListener(((AddItem) item).clickListener);
        }
    }

    /**
     * Receives the adapter position of an entry whose expanded state was just toggled.
     */
    public interface ExpandListener {
        void onExpandChanged(int position);
    }
}
