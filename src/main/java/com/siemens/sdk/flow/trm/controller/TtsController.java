/*
 * Reads an infotainment aloud with Android TextToSpeech, speaking its title and then its text with
 * the HTML markup removed. current tracks the single item in progress. speak flushes anything
 * queued and sets the item's TTS flag; the utterance progress callbacks later clear current and
 * that flag and notify the listener. stop halts the engine and reports onStop, and a speak call
 * over a running item also reports onStop for the old item.
 */
package com.siemens.sdk.flow.trm.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

import java.util.Locale;

/**
 * Reads an infotainment's title and text aloud and reports the state to the listener.
 */
public class TtsController {

    private final TextToSpeech tts;
    private MediaStatusListener listener;
    private Infotainment current;

    public TtsController(Context context) {
        // Uses the application context so the engine does not keep an activity alive. The init
        // status is ignored, so a speak call made before the engine is ready returns an error and
        // goes down the onError path.
        tts = new TextToSpeech(context.getApplicationContext(), status -> { });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Only reports the start when an item is still current; an utterance stopped in
                // the meantime produces no onStart.
                if (listener != null && current != null) listener.onStart(current);
            }

            @Override
            public void onDone(String utteranceId) {
                // current is copied into a local and cleared before the listener runs, so a
                // listener that calls speak from onDone keeps its new item.
                Infotainment done = current;
                current = null;
                if (done != null) {
                    done.setTtsPlaying(false);
                    if (listener != null) listener.onDone(done);
                }
            }

            @Override
            public void onError(String utteranceId) {
                Infotainment failed = current;
                current = null;
                if (failed != null) {
                    failed.setTtsPlaying(false);
                    if (listener != null) listener.onError(failed);
                }
            }
        });
    }

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    public void speak(Infotainment infotainment) {
        if (current != null) {
            current.setTtsPlaying(false);
            if (listener != null) listener.onStop();
        }
        current = infotainment;
        infotainment.setTtsPlaying(true);
        if (infotainment.getLanguage() != null && !infotainment.getLanguage().isEmpty()) {
            tts.setLanguage(new Locale(infotainment.getLanguage()));
        }
        // Example: the title "Museum" with the text "<b>Open</b> daily" gives "Museum. Open
        // daily". A null title drops the prefix, and a null text leaves only "Museum. ".
        String text = (infotainment.getTitle() == null ? "" : infotainment.getTitle() + ". ")
                + (infotainment.getText() == null ? "" : Html.fromHtml(infotainment.getText(), Html.FROM_HTML_MODE_LEGACY).toString());
        if (listener != null) listener.onPrepare(null);
        // The utterance id is the infotainment id as a string; the callbacks ignore it and use
        // current instead. A result other than SUCCESS undoes the state set above.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(infotainment.getId())) != TextToSpeech.SUCCESS) {
            current = null;
            infotainment.setTtsPlaying(false);
            if (listener != null) listener.onError(infotainment);
        }
    }

    public boolean isSpeaking() {
        return current != null;
    }

    public void stop() {
        tts.stop();
        if (current != null) {
            current.setTtsPlaying(false);
            current = null;
            if (listener != null) listener.onStop();
        }
    }
}
