/*
 * Shows each channel pair as one row with its key as the visible name. The list is kept by
 * reference, so whoever changes it must tell the adapter. A row's delete button opens a
 * ChannelDeleteDialog that is given this adapter along with the pair bound to that row.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.List;

/**
 * The other push channels of the user (name, channel id), each with a delete button that asks
 * through {@link ChannelDeleteDialog} before the channel is deleted.
 */
public final class PushChannelAdapter extends RecyclerView.Adapter<PushChannelAdapter.ChannelViewHolder> {

    public final Context context;
    public final List<StringPair2> items;

    public PushChannelAdapter(Context context, List<StringPair2> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView adds the item view itself.
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_push_channel_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        StringPair2 channel = items.get(position);
        holder.name.setText(channel.key);
        // Each click makes a new dialog for the pair captured at bind time; when the row is
        // rebound, the listener is replaced with one for the new pair.
        holder.delete.setOnClickListener(v -> new ChannelDeleteDialog(context, this).confirmDelete(channel));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the name text and the delete button once per item view, so binding does not search
     * the view tree again.
     */
    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View delete;

        ChannelViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_region_channel_name);
            delete = itemView.findViewById(R.id.button_delete_region_channel);
        }
    }
}
