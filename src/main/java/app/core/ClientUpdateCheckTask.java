/*
 * Runs as a CLIENTUPDATE activity task that checks the stored server client info before it calls
 * enqueue. When the stored version state isn't OK, ClientInfoUtils evaluates it with the ANNOTATED
 * state, and enqueue waits until the click listener given to that call fires. Otherwise, or when
 * there is no activity, enqueue runs at once.
 */
package app.core;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.utils.ClientInfoUtils;

public final class ClientUpdateCheckTask extends ActivityTask {
    public ClientUpdateCheckTask() {
        super(JobType.CLIENTUPDATE, null);
    }

    @Override
    public final void run() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            if (ServerClientInfoStore.loadServerClientInfo(activity).getVersionState() != ClientInfoState.VersionState.OK) {
                ClientInfoUtils.evaluateServersideClientInfo(activity, ClientInfoState.VersionState.ANNOTATED, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        ClientUpdateCheckTask.this.enqueue(new ActivityTask[0]);
                    }
                });
            } else {
                enqueue(new ActivityTask[0]);
            }
        } else {
            enqueue(new ActivityTask[0]);
        }
    }
}
