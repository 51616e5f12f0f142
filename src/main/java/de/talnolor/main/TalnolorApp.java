/*
 * When this activity is resumed, a launch aimed at its own class does not start a new instance.
 * The intent is stored with setIntent and, if the activity has started, handled in place. Every
 * other launch takes the normal path.
 */
package de.talnolor.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.core.TalnolorBaseActivity;

public class TalnolorApp extends TalnolorBaseActivity {

    @Override
    public final void startActivity(Intent intent, Bundle options) {
        if (intent != null && resumed) {
            ComponentName target = intent.getComponent();
            if (target != null) {
                ComponentName thisActivity = new ComponentName(this, getClass());
                // Only class names are compared, so a target with the same class name matches even
                // if its package differs.
                if (thisActivity.getClassName().equals(target.getClassName())) {
                    startedFromIntent = false;
                    setIntent(intent);
                    // If started is not set, the intent is only stored and handleIntent is not
                    // called here.
                    if (started.get()) {
                        handleIntent();
                    }
                    return;
                }
            }
        }
        super.startActivity(intent, options);
    }
}
