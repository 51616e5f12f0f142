/*
 * Handles a confirm button that deletes a push channel. It dismisses the dialog and asks
 * PushManager to delete the channel for the current user. On success it removes the channel from
 * the local channel database, from PushAboRepository2 and from the adapter's item list, then
 * refreshes the list. A toast reports the outcome, and any exception shows the failure toast.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.UiUtils;

import java.util.ArrayList;

public final class ChannelDeleteClickListener implements DialogInterface.OnClickListener
{
    public final ChannelDeleteDialog adapter;
    public final StringPair2 channel;

    public ChannelDeleteClickListener(final ChannelDeleteDialog adapter, final StringPair2 channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The dialog closes before the delete work starts, so it is gone whatever the result.
        dialogInterface.dismiss();
        final PushChannelAdapter channelRepository = this.adapter.channelRepository;
        StringPair2 channel = this.channel;
        try {
            final boolean deleted = PushManager.deleteChannel(channelRepository.context, PushRegistrationHandler.getInstance().getUserId(channelRepository.context), channel.value);
            if (deleted) {
                final Context context = channelRepository.context;
                ArrayList channels;
                // The query holds the ChannelDatabase class monitor, so it cannot overlap any
                // other block synchronized on that class.
                synchronized (ChannelDatabase.class) {
                    channels = ChannelDatabase.queryChannels(context, "SELECT * FROM channels;");
                }
                // Only the first stored channel whose id matches is deleted. If none matches, the
                // database keeps its rows, but the repository and the list are still updated.
                for (final ChannelModels next : (ArrayList<ChannelModels>) channels) {
                    if (next.getId().equals(channel.value)) {
                        ChannelDatabase.deleteChannel(channelRepository.context, next);
                        break;
                    }
                }
                PushAboRepository2.getInstance().removeChannel(channel.value);
                channelRepository.items.remove(channel);
                channelRepository.notifyDataSetChanged();
            }
            // When deleted is false, only the error toast is shown and no state changes.
            UiUtils.showToast(channelRepository.context, deleted ? R.string.haf_push_channel_delete_successful : R.string.haf_error_push_channel_delete);
        }
        catch (final Exception ex) {
            UiUtils.showToast(channelRepository.context, R.string.haf_error_push_channel_delete);
        }
    }
}
