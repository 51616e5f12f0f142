/*
 * Lists a subscription's channels as checkbox rows. Each row inflates a checkbox layout, shows the
 * channel's name, and is bound through BindingUtils to the Boolean LiveData the view model returns
 * for that channel, tied to the given lifecycle owner.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the subscription in {@link PushAboViewModel2}, one checkbox each, bound to the
 * channel's toggle.
 */
public final class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    private final PushAboViewModel2 viewModel;
    private final LifecycleOwner owner;
    private final List<ChannelModels> channels;

    public ChannelListAdapter(PushAboViewModel2 viewModel, LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.owner = owner;
        // Copied once here, so later changes to the view model's channel list are not shown and
        // the item count stays fixed.
        this.channels = new ArrayList<>(viewModel.getChannels2());
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root view must be a CheckBox, or this cast throws.
        return new ChannelViewHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_push_checkbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelModels channel = channels.get(position);
        holder.checkBox.setText(channel.getName());
        MutableLiveData<Boolean> toggle = viewModel.getChannelToggle(channel);
        // A channel without a toggle still shows its name but is left unbound.
        if (toggle != null) {
            BindingUtils.bindCompoundButton(holder.checkBox, owner, toggle);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ChannelViewHolder(CheckBox itemView) {
            super(itemView);
            checkBox = itemView;
        }
    }
}
