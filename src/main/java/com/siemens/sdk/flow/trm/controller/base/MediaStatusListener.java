package com.siemens.sdk.flow.trm.controller.base;

import android.content.Context;

import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Playback state of an infotainment's audio or read-out text.
 */
public interface MediaStatusListener {

    void onPrepare(Context context);

    void onStart(Infotainment infotainment);

    void onDone(Infotainment infotainment);

    void onStop();

    void onError(Infotainment infotainment);
}
