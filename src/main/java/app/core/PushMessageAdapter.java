package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import java.util.Objects;

/**
 * RecyclerView list adapter for push messages. Each PrioritizedDateItem is shown with an icon, a
 * header label, a badge and main text, and a tap passes the item's value to an ItemClickListener.
 * The DiffUtil callback treats two items as the same when label, text and date match. It treats
 * their content as unchanged when the priority flag matches, so ListAdapter rebinds only on a
 * priority change.
 */
public final class PushMessageAdapter extends ListAdapter<PrioritizedDateItem<?>, PushMessageAdapter.MessageViewHolder>
{
    public final ItemClickListener listener;

    public PushMessageAdapter(final ItemClickListener listener) {
        super((DiffUtil.ItemCallback)new DiffUtil.ItemCallback<PrioritizedDateItem<?>>() {
            @Override
            public final boolean areContentsTheSame(final PrioritizedDateItem<?> prioritizedDateItem, final PrioritizedDateItem<?> prioritizedDateItem2) {
                // Only the priority is compared. An item whose icon changes alone is not rebound.
                return prioritizedDateItem.getPriority() == prioritizedDateItem2.getPriority();
            }

            @Override
            public final boolean areItemsTheSame(final PrioritizedDateItem<?> prioritizedDateItem, final PrioritizedDateItem<?> prioritizedDateItem2) {
                // Items with null text are never treated as the same, not even with themselves.
                // Text is compared via toString, so differences only in spans are ignored. Once
                // the texts match, both dates are dereferenced and must be non-null.
                return Objects.equals(prioritizedDateItem.getLabel(), prioritizedDateItem2.getLabel()) && prioritizedDateItem.getText() != null && prioritizedDateItem2.getText() != null && Objects.equals(prioritizedDateItem.getText().toString(), prioritizedDateItem2.getText().toString()) && Objects.equals(prioritizedDateItem.getDate().getMillis(), prioritizedDateItem2.getDate().getMillis());
            }
        });
        this.listener = listener;
    }

    /**
     * Gives the view holder the item at a position through ListAdapter's getItem.
     */
    public static Object getItemAt(final PushMessageAdapter adapter, final int position) {
        return adapter.getItem(position);
    }

    @Override
    public final MessageViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated without attaching, because RecyclerView attaches the view itself.
        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.haf_view_push_message, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final MessageViewHolder messageViewHolder, final int position) {
        messageViewHolder.bind(this.getItem(position));
    }

    public interface ItemClickListener
    {
        void onItemClick(final Object item);
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView subscriptionIcon;
        public final TextView headerText;
        public final TextView badgeText;
        public final TextView mainText;

        public MessageViewHolder(final View view) {
            super(view);
            subscriptionIcon = view.findViewById(R.id.image_push_msg_subscr_type);
            headerText = view.findViewById(R.id.text_push_msg_header);
            badgeText = view.findViewById(R.id.text_push_msg_badge);
            mainText = view.findViewById(R.id.text_push_msg_main);
        }

        private void onItemClicked(final View view) {
            // The position is read at click time, so it reflects moves since binding. NO_POSITION,
            // as after removal, makes the click do nothing.
            final int position = this.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(((PrioritizedDateItem<?>) PushMessageAdapter.getItemAt(PushMessageAdapter.this, position)).getValue());
        }

        public final void bind(final PrioritizedDateItem<?> prioritizedDateItem) {
            this.itemView.setOnClickListener(this::onItemClicked);
            ViewUtils.setImageDrawable(this.subscriptionIcon, prioritizedDateItem.getIcon());
            ViewUtils.setText(this.headerText, prioritizedDateItem.getLabel());
            // The badge is visible exactly when the priority flag is true.
            ViewUtils.setVisible(this.badgeText, prioritizedDateItem.getPriority());
            ViewUtils.setText(this.mainText, prioritizedDateItem.getText());
        }
    }
}
