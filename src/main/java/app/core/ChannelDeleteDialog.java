/*
 * Asks the user to confirm deleting a push channel. Only the Yes button carries a
 * ChannelDeleteClickListener bound to this object and the chosen channel, while No just closes the
 * dialog.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class ChannelDeleteDialog {

    public final Context context;
    public final PushChannelAdapter channelRepository;

    public ChannelDeleteDialog(Context context, PushChannelAdapter channelRepository) {
        this.context = context;
        this.channelRepository = channelRepository;
    }

    /**
     * Builds and shows a new dialog on every call, so nothing is kept between confirmations.
     */
    public final void confirmDelete(final StringPair2 channel) {
        new AlertDialog.Builder(this.context)
                .setMessage(this.context.getString(R.string.haf_push_confirm_channel_delete))
                .setPositiveButton(R.string.haf_yes, new ChannelDeleteClickListener(this, channel))
                .setNegativeButton(R.string.haf_no, null).show();

    }
}
