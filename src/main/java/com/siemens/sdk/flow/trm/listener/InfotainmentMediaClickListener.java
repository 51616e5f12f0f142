/*
 * Toggles text-to-speech or audio playback for an infotainment item when one of its buttons is
 * tapped. The item's own playing flags decide between stopping and starting. Before either kind
 * starts, both controllers are stopped, so earlier speech or audio does not keep running alongside
 * it.
 */
package com.siemens.sdk.flow.trm.listener;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class InfotainmentMediaClickListener implements CampaignsAdapter.OnInfotainmentMediaClickListener {

    private TtsController ttsController;
    private MediaPlayerController mediaPlayerController;

    public InfotainmentMediaClickListener(TtsController ttsController, MediaPlayerController mediaPlayerController) {
        this.ttsController = ttsController;
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onTtsClicked(Infotainment infotainment) {
        // If this item is already speaking, the tap only stops speech; otherwise any audio is
        // stopped first and speech is restarted for this item.
        if (infotainment.isTtsPlaying()) {
            ttsController.stop();
        } else {
            mediaPlayerController.stop();
            ttsController.stop();
            ttsController.speak(infotainment);
        }
    }

    @Override
    public void onAudioClicked(Infotainment infotainment) {
        if (infotainment.isAudioPlaying()) {
            mediaPlayerController.stop();
        } else {
            // The media player is stopped here even though this item is not playing, because
            // another item's audio may still be running.
            mediaPlayerController.stop();
            ttsController.stop();
            play(infotainment);
        }
    }

    private void play(Infotainment infotainment) {
        mediaPlayerController.play(infotainment);
    }
}
