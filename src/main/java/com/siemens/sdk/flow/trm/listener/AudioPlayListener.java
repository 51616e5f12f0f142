/*
 * Mirrors audio playback state into the campaigns adapter. The base class posts each status event
 * to the main thread and then calls setPlaying, which this class routes to the adapter's audio
 * flags. Cancelling the loading dialog stops the media player controller.
 */
package com.siemens.sdk.flow.trm.listener;

import android.content.Context;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class AudioPlayListener extends OnMediaStatusListener {

    private CampaignsAdapter adapter;
    private MediaPlayerController controller;

    public AudioPlayListener(Context context, CampaignsAdapter adapter, MediaPlayerController controller) {
        super(context);
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    protected void setPlaying(Infotainment infotainment, boolean playing) {
        if (infotainment == null) {
            adapter.setAudioPlaying(playing);
        } else {
            adapter.setAudioPlaying(infotainment, playing);
        }
    }

    @Override
    protected void showErrorDialog() {
    }

    @Override
    protected void onCancel() {
        controller.stop();
    }
}
