/*
 * Shows the tutorial dialog at most once per tutorial id, then calls enqueue, either after the
 * dialog is dismissed or straight away.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

import de.talnolor.utils.AppUtils;

public final class TutorialStartTask extends ActivityTask {
    public final boolean force;

    public TutorialStartTask(boolean force) {
        super(JobType.TUTORIAL, null);
        this.force = force;
    }

    @Override
    public final void run() {
        Activity activity = getActivity();
        Badge store = ((ContextResourceProvider) ServiceLocator.services).createBadge("firststart");
        boolean enabled = AppConfig.getInstance().getBoolean("TUTORIAL_ENABLED", false);
        // Unless forced, TUTORIAL_IGNORE_APP_UPDATE switches the tutorial off; otherwise
        // TUTORIAL_ENABLED decides.
        boolean showTutorial = (!this.force && AppConfig.getInstance().getBoolean("TUTORIAL_IGNORE_APP_UPDATE", false)) ? false : enabled;
        boolean shouldShow;
        // The dialog is shown when the stored id differs from TUTORIAL_ID, which defaults to "1".
        // Example: stored "1" and configured "2" shows it and stores "2".
        if (!(store.hasKey("tutorialShown") && store.get("tutorialShown").equals(AppConfig.getInstance().getStringWithDefault("TUTORIAL_ID", "1"))) && showTutorial) {
            store.put("tutorialShown", AppConfig.getInstance().getStringWithDefault("TUTORIAL_ID", "1"));
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        if (shouldShow && activity != null) {
            AppUtils.runOnUiThread(() -> {
                Dialog d = new TutorialDialog(activity);
                // enqueue waits for the dialog to be dismissed.
                d.setOnDismissListener(dialog -> TutorialStartTask.this.enqueue());
                d.show();
            });
        } else {
            enqueue();
        }
    }
}
