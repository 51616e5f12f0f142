/*
 * Serves as the base for playback status listeners. It shows a cancelable "Loading ..." progress
 * dialog while media prepares and forwards start, done, stop and error events to hooks in
 * subclasses. Each status event is posted through a main-looper Handler, so the dialog and
 * setPlaying run on the UI thread no matter which thread reports the event. onPrepare must run
 * before onStart or onError, because those dismiss the dialog that onPrepare creates.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

public abstract class OnMediaStatusListener implements MediaStatusListener, DialogInterface.OnCancelListener {

    private Context context;
    private ProgressDialog dialog;
    private Handler handler;

    public OnMediaStatusListener(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPrepare(Context context) {
        // The constructor's context takes priority; the one passed here is used only when the
        // listener was built with null.
        if (this.context == null) {
            this.context = context;
        }

        // The dialog is indeterminate and cancelable, so pressing back cancels it and, through the
        // listener set next, reaches onCancel(DialogInterface).
        dialog = ProgressDialog.show(this.context, "", "Loading ...", true, true);
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    public void onStart(final Infotainment infotainment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                setPlaying(infotainment, true);
            }
        });
    }

    @Override
    public void onDone(final Infotainment infotainment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlaying(infotainment, false);
            }
        });
    }

    @Override
    public void onStop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop event names no item, so null tells subclasses to reset the adapter-wide
                // flag.
                setPlaying(null, false);
            }
        });
    }

    @Override
    public void onError(final Infotainment infotainment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlaying(infotainment, false);
                dialog.dismiss();
                showErrorDialog();
            }
        });
    }

    protected abstract void setPlaying(Infotainment infotainment, boolean playing);

    protected abstract void showErrorDialog();

    protected abstract void onCancel();

    protected Context getContext() {
        return context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismisses the cancelled dialog, then lets the subclass stop its controller.
        dialog.dismiss();
        onCancel();
    }
}
