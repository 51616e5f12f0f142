/*
 * Closes the held PushHelpActivity by calling finish whenever the view it is set on is clicked.
 */
package app.core;

import android.view.View;

public final class FinishOnClickListener implements View.OnClickListener {
    public final PushHelpActivity activity;

    public FinishOnClickListener(PushHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
