/*
 * Mirrors text-to-speech state into the campaigns adapter's TTS flags. It shows a short toast when
 * reading fails and stops the TTS controller when the loading dialog is cancelled.
 */
package com.siemens.sdk.flow.trm.listener;

import android.content.Context;
import android.widget.Toast;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public class TtsListener extends OnMediaStatusListener {

    private CampaignsAdapter adapter;
    private TtsController controller;

    public TtsListener(Context context, CampaignsAdapter adapter, TtsController controller) {
        super(context);
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    protected void setPlaying(Infotainment infotainment, boolean playing) {
        // A null item comes from onStop and resets the adapter-wide TTS flag.
        if (infotainment == null) {
            adapter.setTtsPlaying(playing);
        } else {
            adapter.setTtsPlaying(infotainment, playing);
        }
    }

    @Override
    protected void showErrorDialog() {
        // getContext() returns the constructor's context or the one given to onPrepare; the toast
        // is built on that context's application context.
        Toast.makeText(getContext().getApplicationContext(), "Error while reading text,\nplease try again!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancel() {
        controller.stop();
    }
}
